/*
 * Shows a searchable list of agent queues inside a select dialog and reports the tapped queue to
 * its parent dialog. The full list and a fixed first "all" entry come in through the constructor
 * and seed showResults. Typing in the search box refilters showResults, and updateDialogList
 * rebuilds the adapter's rows from it in the same order. That shared order is what lets a tapped
 * row position map back to a queue.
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
import com.sytenix.clink2.ui.customer.model.bean.AgentQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.ArrayList;
import java.util.List;

public class SelectQueueFragment extends BaseFragment {

    @BindView(R.id.dialog_list_tab_item_edittext)
    EditText mEdittext;
    @BindView(R.id.dialog_list_tab_item_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.dialog_list_tab_item_refresh)
    SmartRefreshLayout mRefresh;
    /**
     * Hint shown in the search box; it is applied in initView.
     */
    private String hintText;
    private SelectDialogAdapter selectDialogAdapter;
    /**
     * Row model shared with the adapter; updateDialogList clears and refills its items on every
     * rebuild.
     */
    private BaseBean baseBean = new CommonItemBean();
    /**
     * Entries currently listed, in row order; click positions index into this list.
     */
    private List<AgentQueueResult> showResults = new ArrayList<>();
    private List<AgentQueueResult> totalResults;
    /**
     * 第一项（全部）数据
     */
    private AgentQueueResult all;
    /**
     * Receives the chosen queue; when null, taps are ignored.
     */
    private SelectAgentDialogFragment parent;

    public SelectQueueFragment() {
    }

    /**
     * The first row is always the "all" entry, followed by totalResults in their given order;
     * totalResults must be non-null because addAll is called on it.
     */
    SelectQueueFragment(SelectAgentDialogFragment parent, String hintText, AgentQueueResult all, List<AgentQueueResult> totalResults) {
        this.parent = parent;
        this.hintText = hintText;
        this.all = all;
        this.totalResults = totalResults;
        showResults.add(all);
        showResults.addAll(totalResults);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.dialog_list_tab_item;
    }

    @Override
    protected void initView() {
        mRefresh.setEnableRefresh(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        selectDialogAdapter = new SelectDialogAdapter(baseBean, true);

        // The position is used straight as an index into showResults, so it stays correct only
        // while the rows mirror that list one to one.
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
                // A blank or whitespace-only query restores the "all" entry plus every queue; any
                // other query drops the "all" entry.
                if (s == null || "".equals(s.toString().trim())) {
                    showResults.add(all);
                    showResults.addAll(totalResults);
                } else {
                    for (AgentQueueResult bean : totalResults) {
                        String showName = getShowName(bean);
                        // Case-insensitive substring match on the display label, so for name
                        // "Sales" and qno "101" the label is "Sales(101)", and typing "101" or
                        // "sal" keeps that queue.
                        if (showName.toLowerCase().contains(s.toString().trim().toLowerCase())) {
                            showResults.add(bean);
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

    private void updateDialogList() {
        // Rows are rebuilt from scratch rather than diffed, and notifyDataSetChanged then redraws
        // the whole list.
        baseBean.items.clear();
        String showName;
        for (int i = 0; i < showResults.size(); i++) {
            AgentQueueResult bean = showResults.get(i);
            // A null entry ends the rebuild at once, so no later entry gets a row and the adapter
            // is not notified.
            if (bean == null) {
                return;
            }
            showName = getShowName(bean);
            // Each row starts unselected and carries the queue id.
            BaseBean.Selectable selectable = new BaseBean.Selectable(showName, false);
            selectable.id = bean.getId();

            baseBean.items.add(selectable);
        }
        selectDialogAdapter.notifyDataSetChanged();
    }

    /**
     * Accepts AgentQueueResult values, so they are WorkOrderQueueResult instances; the label is
     * the name alone when qno is empty, otherwise "name(qno)".
     */
    private String getShowName(WorkOrderQueueResult bean) {
        String showName;
        String qno = bean.getQno();
        if (TextUtils.isEmpty(qno)) {
            showName = bean.getName();
        } else {
            showName = String.format("%s(%s)", bean.getName(), qno);
        }
        return showName;
    }

    /**
     * Rebuilds from the current showResults, so an active search filter stays in effect after the
     * reset.
     */
    public void reset() {
        selectDialogAdapter.resetPostion(null);
        updateDialogList();
    }
}
