/*
 * ButterKnife binding for SelectAgentFragment. The constructor looks up the search box, list and
 * refresh layout in the inflated view and assigns them to the fragment's fields; the lookup fails
 * if an id is missing or has another type. unbind nulls those fields and may run only once.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class SelectAgentFragment_ViewBinding implements Unbinder {
  private SelectAgentFragment target;

  public SelectAgentFragment_ViewBinding(SelectAgentFragment target, View source) {
    this.target = target;

    target.mEdittext = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_edittext, "field 'mEdittext'", EditText.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.dialog_list_tab_item_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SelectAgentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.mEdittext = null;
    target.mRecyclerview = null;
    target.mRefresh = null;
  }
}
