/*
 * Shows the IVR page of the node dialog: a search box over a single-select list whose rows come
 * from showResults. showResults starts as the two synthetic entries, all and frequently, followed
 * by every IVR. Each text change rebuilds it from totalResults. updateDialogList turns showResults
 * into BaseBean rows in the same order, so an adapter position indexes showResults directly when a
 * tap is passed to the parent dialog's parentSelected.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.ui.tel.bean.IVRResult;

import java.util.ArrayList;
import java.util.List;

public class SelectIVRFragment extends BaseFragment {

    @BindView(R.id.dialog_list_tab_item_edittext)
    EditText mEdittext;
    @BindView(R.id.dialog_list_tab_item_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.dialog_list_tab_item_refresh)
    SmartRefreshLayout mRefresh;

    private SelectIVRNodeDialogFragment parent;
    private String hintText;

    private IVRResult all;
    private IVRResult frequently;

    /**
     * The same list object the dialog fills; no copy is made here.
     */
    private List<IVRResult> totalResults;
    private List<IVRResult> showResults = new ArrayList<>();

    private SelectDialogAdapter selectDialogAdapter;
    private BaseBean baseBean = new CommonItemBean();

    SelectIVRFragment(SelectIVRNodeDialogFragment parent, String hintText, IVRResult all, IVRResult frequently, List<IVRResult> totalResults) {
        this.parent = parent;
        this.hintText = hintText;
        this.all = all;
        this.frequently = frequently;
        this.totalResults = totalResults;
        showResults.add(all);
        showResults.add(frequently);
        showResults.addAll(totalResults);
    }

    /**
     * Leaves parent and totalResults null, so taps and searches return early and showResults stays
     * empty.
     */
    public SelectIVRFragment() {
    }

    @Override
    protected void initView() {
        // Pull-to-refresh is turned off; the refresh wrapper in the layout plays no part in
        // loading.
        mRefresh.setEnableRefresh(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerview.setLayoutManager(layoutManager);
        // Single-select mode: tapping a row clears the previously selected one.
        selectDialogAdapter = new SelectDialogAdapter(baseBean, true);
        selectDialogAdapter.setOnItemClickListener(position -> {
            if (parent == null) {
                return;
            }
            parent.parentSelected(showResults.get(position));
        });
        mRecyclerview.setAdapter(selectDialogAdapter);

        mEdittext.setHint(hintText);
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (totalResults == null) {
                    return;
                }
                showResults.clear();
                // A blank or whitespace-only query restores the full list, with the two synthetic
                // entries first.
                if (s == null || "".equals(s.toString().trim())) {
                    showResults.add(all);
                    showResults.add(frequently);
                    showResults.addAll(totalResults);
                } else {
                    // Otherwise only real IVRs are kept, by a trimmed, case-insensitive substring
                    // match on the name. For example, the query " Sales " keeps "SalesLine" and
                    // drops both all and frequently.
                    for (IVRResult result : totalResults) {
                        if (getShowName(result).toLowerCase().contains(s.toString().trim().toLowerCase())) {
                            showResults.add(result);
                        }
                    }
                }
                if (baseBean instanceof CommonItemBean) {
                    updateDialogList();
                }
            }
        });
    }

    @Override
    public void initData() {
        updateDialogList();
    }

    /**
     * Every rebuilt row starts unselected. The loop stops at the first null entry, so rows after
     * it are not shown. Needs the selectDialogAdapter that initView creates.
     */
    private void updateDialogList() {
        baseBean.items.clear();
        for (int index = 0; index < showResults.size(); index++) {
            IVRResult result = showResults.get(index);
            if (result == null) {
                return;
            }
            String name = getShowName(result);
            BaseBean.Selectable item = new BaseBean.Selectable(name, false);
            item.id = result.getId();
            baseBean.items.add(item);
        }
        selectDialogAdapter.notifyDataSetChanged();
    }

    private String getShowName(IVRResult result) {
        return result.getName();
    }

    /**
     * Clears the adapter's selected indices before rebuilding, so no row is marked when the user
     * returns to this page.
     */
    public void reset() {
        selectDialogAdapter.resetPostion(null);
        updateDialogList();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.dialog_list_tab_item;
    }
}
