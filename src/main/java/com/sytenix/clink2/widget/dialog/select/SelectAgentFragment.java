/*
 * The agent-list page of the two-step picker, with a case-insensitive search box. Each onResume
 * copies the agents of the queue chosen in the parent dialog into totalResults, filters them by
 * the current query into showResults, and rebuilds baseBean's items for SelectDialogAdapter.
 * Typing filters totalResults again by the same rule. Row positions index showResults, so a tap
 * maps to the filtered agent, which is passed back through childSelected.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 座席选择列表
 */
public class SelectAgentFragment extends BaseFragment {

    @BindView(R.id.dialog_list_tab_item_edittext)
    EditText mEdittext;
    @BindView(R.id.dialog_list_tab_item_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.dialog_list_tab_item_refresh)
    SmartRefreshLayout mRefresh;

    /**
     * Backing data for the adapter; its items are rebuilt from showResults on every refresh.
     */
    private BaseBean baseBean = new CommonItemBean();
    private SelectDialogAdapter selectDialogAdapter;
    /**
     * All agents of the chosen queue; showResults below is the subset matching the search text.
     */
    private List<WorkOrderAgentResult> totalResults = new ArrayList<>();
    private List<WorkOrderAgentResult> showResults = new ArrayList<>();
    private SelectAgentDialogFragment parent;
    private String hintText;

    /**
     * This constructor leaves parent null, so onResume returns early and nothing loads.
     */
    public SelectAgentFragment() {

    }

    SelectAgentFragment(SelectAgentDialogFragment parent, String hintText) {
        this.parent = parent;
        this.hintText = hintText;
    }


    @Override
    public void initData() {

    }

    @Override
    protected void initView() {
        // Pull-to-refresh is off; data comes only from the parent dialog.
        mRefresh.setEnableRefresh(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        selectDialogAdapter = new SelectDialogAdapter(baseBean, true);
        // The position indexes showResults, which updateDialogList mirrors into baseBean.items row
        // by row.
        selectDialogAdapter.setOnItemClickListener(position -> parent.childSelected(showResults.get(position)));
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
                // Blank or whitespace-only text shows every agent.
                if (s == null || "".equals(s.toString().trim())) {
                    showResults.addAll(totalResults);
                } else {
                    // For example, the query " li " matches "Lisa(1001)" because the query is
                    // trimmed and both sides are lowercased; digits of the agent number match too.
                    for (WorkOrderAgentResult agentResult : totalResults) {
                        // 不区分大小写匹配
                        if (getShowName(agentResult).toLowerCase().contains(s.toString().trim().toLowerCase())) {
                            showResults.add(agentResult);
                        }
                    }
                }
                if (baseBean instanceof CommonItemBean) {
                    updateDialogList();
                }
            }
        });
    }

    private void updateDialogList() {
        // Items are replaced rather than appended, and each one starts unselected.
        baseBean.items.clear();
        for (int i = 0; i < showResults.size(); i++) {
            WorkOrderAgentResult agent = showResults.get(i);
            String showName = getShowName(agent);
            BaseBean.Selectable selectable = new BaseBean.Selectable(showName, false);
            // Each row carries its agent id as well as the display text.
            selectable.id = agent.getId();
            baseBean.items.add(selectable);
        }

        selectDialogAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the text that rows show and that search matches against. Name Tom with number 2001
     * gives "Tom(2001)"; with an empty number it is just the name.
     */
    private String getShowName(WorkOrderAgentResult agentResult) {
        String agentNo = agentResult.getCno();
        if (!TextUtils.isEmpty(agentNo)) {
            return String.format("%s(%s)", agentResult.getName(), agentNo);
        } else {
            return agentResult.getName();
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.dialog_list_tab_item;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (parent == null) {
            return;
        }
        // Resets the adapter's selection before reloading, since the chosen queue may have
        // changed.
        selectDialogAdapter.resetPostion(null);
        totalResults.clear();
        showResults.clear();
        List<WorkOrderAgentResult> selectResults = parent.getSelectedParent();
        if (selectResults == null || selectResults.size() <= 0) {
            ToastUtils.showShortToast(getContext(), "未查询到数据");
        } else {
            totalResults.addAll(selectResults);
            // Applies any query left in the box from an earlier visit, using the same
            // trim-and-lowercase rule as the text watcher.
            String query = mEdittext.getText().toString().trim().toLowerCase();
            for (WorkOrderAgentResult agentResult : totalResults) {
                if (query.isEmpty() || getShowName(agentResult).toLowerCase().contains(query)) {
                    showResults.add(agentResult);
                }
            }
        }
        // Runs even when nothing was found, so the list is emptied rather than left stale.
        updateDialogList();
    }
}
