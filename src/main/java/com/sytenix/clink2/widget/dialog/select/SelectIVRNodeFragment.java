/*
 * Shows the IVR nodes handed over by the parent dialog as a searchable list and reports the tapped
 * node back through parent.childSelected. Each time the fragment resumes, it reloads totalResults
 * from parent.getSelectedParent(), filters them into showResults using the current search text,
 * and rebuilds the adapter rows. Typing in the search box runs the same filter again over
 * totalResults. Adapter position i always stands for showResults.get(i), so the two lists are
 * rebuilt together. Pull-to-refresh is switched off.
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
import com.sytenix.clink2.ui.tel.bean.IVRNodeResult;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectIVRNodeFragment extends BaseFragment {

    @BindView(R.id.dialog_list_tab_item_edittext)
    EditText mEdittext;
    @BindView(R.id.dialog_list_tab_item_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.dialog_list_tab_item_refresh)
    SmartRefreshLayout mRefresh;

    private SelectDialogAdapter selectDialogAdapter;
    /**
     * The adapter reads its rows from this bean; updateDialogList empties and refills its items
     * list in place rather than replacing the bean.
     */
    private BaseBean baseBean = new CommonItemBean();

    private List<IVRNodeResult> totalResults = new ArrayList<>();
    /**
     * Holds the filtered nodes in display order; the click listener relies on its indexes matching
     * adapter positions.
     */
    private List<IVRNodeResult> showResults = new ArrayList<>();

    private String hintText;

    private SelectIVRNodeDialogFragment parent;


    /**
     * With this constructor, parent stays null, so onResume returns before loading anything and
     * the list stays empty.
     */
    public SelectIVRNodeFragment() {
    }

    SelectIVRNodeFragment(SelectIVRNodeDialogFragment parent, String hintText) {
        this.parent = parent;
        this.hintText = hintText;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.dialog_list_tab_item;
    }

    @Override
    protected void initView() {
        // Only pull-to-refresh is disabled; the node list comes from the parent, not from a
        // reload.
        mRefresh.setEnableRefresh(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);

        selectDialogAdapter = new SelectDialogAdapter(baseBean, true);
        selectDialogAdapter.setOnItemClickListener(position -> {
            // The position indexes showResults, which is valid because updateDialogList builds one
            // row per entry in the same order.
            parent.childSelected(showResults.get(position));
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
                showResults.clear();
                // Null, empty or whitespace-only text restores the full list without filtering.
                if (s == null || "".equals(s.toString().trim())) {
                    showResults.addAll(totalResults);
                } else {
                    for (IVRNodeResult model : totalResults) {
                        // Case-insensitive substring match on the trimmed query; for example, a
                        // node named "Main Menu" matches the input " menu ".
                        if (getShowName(model).toLowerCase().contains(s.toString().trim().toLowerCase())) {
                            showResults.add(model);
                        }
                    }
                }
                // The field is only ever assigned a CommonItemBean, so the rows are rebuilt after
                // every text change.
                if (baseBean instanceof CommonItemBean) {
                    // 增加筛选列表
                    updateDialogList();
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Rebuilds every row from showResults as an unselected item carrying the node id, then asks
     * the adapter to redraw the whole list.
     */
    private void updateDialogList() {
        baseBean.items.clear();

        for (int i = 0; i < showResults.size(); i++) {
            IVRNodeResult model = showResults.get(i);
            String showName = getShowName(model);
            BaseBean.Selectable selectable = new BaseBean.Selectable(showName, false);
            selectable.id = model.getId();
            baseBean.items.add(selectable);
        }
        selectDialogAdapter.notifyDataSetChanged();

    }

    /**
     * The single place that decides the label used both for display and for matching.
     */
    private String getShowName(IVRNodeResult model) {
        return model.getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (parent == null) {
            return;
        }
        // Resets the adapter's remembered selection before the lists are refilled, so a highlight
        // from the previous visit does not land on a different node.
        selectDialogAdapter.resetPostion(null);
        totalResults.clear();
        showResults.clear();

        List<IVRNodeResult> selectedParent = parent.getSelectedParent();

        if (selectedParent != null && selectedParent.size() > 0) {
            totalResults.addAll(selectedParent);
            // Applies whatever text is already in the search box, so the rows shown on return
            // match the box contents.
            String query = mEdittext.getText().toString().trim().toLowerCase();
            for (IVRNodeResult model : totalResults) {
                if (query.isEmpty() || getShowName(model).toLowerCase().contains(query)) {
                    showResults.add(model);
                }
            }
        } else {
            // A null or empty node list from the parent shows a short toast and leaves both lists
            // empty.
            ToastUtils.showShortToast(getContext(), "未查询到数据");
        }
        // Runs in both branches so that the empty case also removes rows left over from an earlier
        // visit.
        updateDialogList();

    }
}
