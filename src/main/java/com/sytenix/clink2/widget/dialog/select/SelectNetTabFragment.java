/*
 * One tab of the employee/employee-group picker. It loads the full list of agents or queues
 * through WorkOrderCreatePresenter, shows it with a search filter, and keeps a single selected id.
 * initData creates the presenter and starts the first load. Results arrive through agentList or
 * queueList, which store them, show them all and rebuild the adapter rows. A tap replaces
 * selectIds with the tapped id and reports (handlerType, id) to the parent dialog, which can call
 * clear to drop the selection when the other tab is used. Pull-to-refresh reloads the same list.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderCreatePresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderCreateHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectNetTabFragment extends BaseFragment<WorkOrderCreatePresenter> implements WorkOrderCreateHandle,
        OnRefreshListener {


    @BindView(R.id.dialog_list_tab_item_edittext)
    EditText mEdittext;
    @BindView(R.id.dialog_list_tab_item_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.dialog_list_tab_item_refresh)
    SmartRefreshLayout mRefresh;

    private SelectDialogAdapter selectDialogAdapter;
    private BaseBean baseBean = new CommonItemBean();

    /**
     * The most recently loaded list, replaced as a whole by onData; the search filter always reads
     * from it.
     */
    private List<? extends SearchResult> mResults = new ArrayList<>();

    /**
     * The filtered subset in display order; the rows in baseBean.items are built from it
     * one-to-one.
     */
    private List<SearchResult> mShowResults = new ArrayList<>();

    /**
     * The tap listener clears this list before adding, so it holds at most one id.
     * updateDialogList uses it to re-mark that row after filtering or reloading.
     */
    private List<Integer> selectIds = new ArrayList<>();

    private String hintText;
    private String title;
    private int handlerType;

    private SelectNetTabDialogFragment parent;


    /**
     * With this constructor, parent stays null and the tap listener returns early, so taps are
     * ignored.
     */
    public SelectNetTabFragment() {
    }

    SelectNetTabFragment(SelectNetTabDialogFragment parent, String title, int handlerType, String hintText) {
        this.parent = parent;
        this.title = title;
        this.handlerType = handlerType;
        this.hintText = hintText;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.dialog_list_tab_item;
    }

    @Override
    protected void initView() {
        mRefresh.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);

        selectDialogAdapter = new SelectDialogAdapter(baseBean, true);
        selectDialogAdapter.setOnItemClickListener(position -> {
            if (parent == null) {
                return;
            }
            selectIds.clear();
            // The id comes from baseBean.items, which is rebuilt together with mShowResults, so
            // the position always refers to a row that is currently shown.
            int id = baseBean.items.get(position).id;
            selectIds.add(id);
            parent.updateSelectedId(handlerType, id);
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
                mShowResults.clear();
                // Null, empty or whitespace-only text shows every loaded result.
                if (s == null || "".equals(s.toString().trim())) {
                    mShowResults.addAll(mResults);
                } else {
                    for (SearchResult model : mResults) {
                        // 名称（小写）加员工号或员工组号参与匹配
                        String showName;
                        if (model instanceof WorkOrderAgentResult) {
                            // Matching text is the lowercased name followed by the code in
                            // parentheses. For example, name "Alice" with cno "1001" gives
                            // "alice(1001)", which the queries "ali", "1001" or "ce(10" all match.
                            showName = String.format("%s(%s)", model.getName().toLowerCase(),
                                    ((WorkOrderAgentResult) model).getCno());
                        } else if (model instanceof WorkOrderQueueResult) {
                            showName = String.format("%s(%s)", model.getName().toLowerCase(),
                                    ((WorkOrderQueueResult) model).getQno());
                        } else {
                            showName = model.getName().toLowerCase();
                        }
                        if (showName.contains(s.toString().trim().toLowerCase())) {
                            mShowResults.add(model);
                        }
                    }
                }
                // baseBean is only ever a CommonItemBean, so the rows are rebuilt after every text
                // change.
                if (baseBean instanceof CommonItemBean) {
                    // 增加筛选列表
                    updateDialogList(baseBean);
                }

            }
        });

    }

    @Override
    public void initData() {
        // The presenter must exist before refresh, which does nothing while mPresenter is null.
        mPresenter = new WorkOrderCreatePresenter(this);
        refresh();
    }

    public void refresh() {
        if (mPresenter == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The group type loads queues; any other handler type loads agents.
        if (WorkOrderHandleType.STAFF_GROUP.getType() == handlerType) {
            mPresenter.getAllQueue(currentTimeMillis);
        } else {
            mPresenter.getAllAgent(currentTimeMillis);
        }


    }

    /**
     * Replaces the loaded data, shows all of it, and stops the refresh spinner before rebuilding
     * the rows.
     */
    private void onData(BaseBean baseBean, List<? extends SearchResult> results) {
        mResults = results;
        mShowResults.clear();
        mShowResults.addAll(mResults);
        mRefresh.finishRefresh();

        updateDialogList(baseBean);

    }

    /**
     * Builds one row per shown result: the label is "name(code)", or just the name when the code
     * is null or empty, and the row is marked if its id is in selectIds. Example: shown results [A
     * id 3, B id 7] with selectIds [7] give the rows "A" and "B", with B selected and the position
     * set {1}.
     */
    private void updateDialogList(BaseBean baseBean) {
        baseBean.items.clear();
        // Takes a local reference to the field; the null check below guards this reference.
        List<Integer> selectIds = this.selectIds;
        HashSet<Integer> selectPosition = new HashSet<>();
        for (int i = 0; i < mShowResults.size(); i++) {
            SearchResult model = mShowResults.get(i);
            String code = "";
            if (model instanceof WorkOrderAgentResult) {
                code = ((WorkOrderAgentResult) model).getCno();
            } else if (model instanceof WorkOrderQueueResult) {
                code = ((WorkOrderQueueResult) model).getQno();
            }
            boolean isSelected = false;
            if (selectIds != null) {
                isSelected = selectIds.contains(model.getId());
            }
            String showName;
            if (TextUtils.isEmpty(code)) {
                showName = model.getName();
            } else {
                showName = String.format("%s(%s)", model.getName(), code);
            }
            BaseBean.Selectable selectable = new BaseBean.Selectable(showName, isSelected);
            if (isSelected) {
                selectPosition.add(i);
            }
            selectable.id = model.getId();
            baseBean.items.add(selectable);
        }
        baseBean.isItemsChange = true;
        // The positions are indexes in the current filtered order, so the adapter highlights the
        // selected item wherever it now appears.
        selectDialogAdapter.resetPostion(selectPosition);

        selectDialogAdapter.notifyDataSetChanged();

    }

    @Override
    public void onData(List<? extends BaseBean> data) {

    }

    /**
     * Agent results go through the same path as queue results.
     */
    @Override
    public void agentList(ArrayList<WorkOrderAgentResult> agents) {

        onData(baseBean, agents);


    }

    @Override
    public void orgList(ArrayList<OrgInfo> infos) {

    }

    @Override
    public void queueList(ArrayList<WorkOrderQueueResult> queues) {
        onData(baseBean, queues);
    }

    @Override
    public void onWorkflow(List<WorkOrderWorkflowResult> workflows) {

    }

    @Override
    public void roleList(ArrayList<RoleInfo> roles) {

    }

    @Override
    public void error(String message) {
        // Stops the spinner so a failed load does not leave it running, then shows the message.
        mRefresh.finishRefresh();
        toast(message, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull gesture reloads the list for this tab's handler type.
        refresh();
    }

    @Override
    public void onComplete() {

    }

    /**
     * Called by the parent when the other tab is chosen. It unmarks the current rows and empties
     * selectIds, so later rebuilds do not mark the old choice again, then resets the adapter with
     * an empty position set and redraws.
     */
    public void clear() {
        for (BaseBean.Selectable selectable : baseBean.items) {
            if (selectable.isSelected) {
                selectable.isSelected = false;
            }
        }
        selectIds.clear();
        selectDialogAdapter.resetPostion(new HashSet<>());
        selectDialogAdapter.notifyDataSetChanged();
    }
}
