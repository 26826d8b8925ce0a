/*
 * Shows a search form for work orders as a list of editable rows, pre-filled from the shared
 * WorkOrderSearchOptions singleton, and writes the edited values back to it when Search is tapped.
 * getListData builds the rows and keeps references to each bean so setSearchOptions can read them
 * later. The workflow, queue and agent rows open network-backed selection dialogs: getNetData asks
 * the presenter for candidates, onAgent/onQueue/onWorklist hand the results to onData, the
 * dialog's text watcher filters them, and onDialogSelected stores the chosen object in
 * workflowResult, queueResult or agentResult. Reset rebuilds the rows empty and clears the
 * singleton.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.select_tag.SelectTagBean;
import com.sytenix.clink2.list.select_time.SelectTimeBean;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderCreatePresenter;
import com.sytenix.clink2.ui.worklist.present.WorkOrderScanPresenter;
import com.sytenix.clink2.ui.worklist.present.WorkOrderSearchPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderSearchHandle;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;
import com.sytenix.clink2.widget.dialog.select.SelectNetDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderSearchFragment extends CommonListFragment<WorkOrderSearchPresenter> implements WorkOrderSearchHandle {

    @BindView(R.id.activity_work_order_search_reset)
    TextView reset;
    @BindView(R.id.activity_work_order_search_search)
    TextView search;

    /**
     * Row beans are recreated on every getListData call, so these fields always point at the rows
     * currently in itemBeans.
     */
    private CommonItemBean orderIdBean;
    private CommonItemBean themeBean;
    private CommonItemBean customerNameBean;
    private CommonItemBean workflowBean;
    private CommonItemBean queueBean;
    private CommonItemBean agentBean;
    private SelectTagBean levelBean;
    private CommonItemBean tagsBean;
    private SelectTimeBean selectTimeBean;

    /**
     * Objects picked in the selection dialogs, or loaded from searchOptions; setSearchOptions
     * compares these, not the row text, against the stored options.
     */
    private WorkOrderWorkflowResult workflowResult;
    private WorkOrderQueueResult queueResult;
    private WorkOrderAgentResult agentResult;

    private WorkOrderSearchOptions searchOptions;
    /**
     * Unfiltered candidates from the latest presenter callback; mSelectedResults is the subset
     * matching the dialog's filter text.
     */
    private List<? extends SearchResult> mResults;
    private List<SearchResult> mSelectedResults = new ArrayList<>();

    /**
     * Maps a dialog row position to the result shown there, rebuilt by updateDialogList so a
     * selected position can be turned back into its result object.
     */
    private Map<Integer, SearchResult> map = new LinkedHashMap<>();

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.activity_work_order_search;
    }

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setTitle("搜索");
    }

    @Override
    public void initData() {
        super.initData();
        mPresenter = new WorkOrderSearchPresenter(this);
        searchOptions = WorkOrderSearchOptions.getInstance();
        ArrayList<BaseBean> listData = getListData(false);
        this.itemBeans.addAll(listData);
        adapter.notifyDataSetChanged();
    }

    /**
     * With isReset false, each row is filled from searchOptions; with true, rows are left empty
     * and the workflow, queue and agent fields are not touched, so the caller must clear them
     * itself.
     */
    private ArrayList<BaseBean> getListData(boolean isReset) {
        ArrayList<BaseBean> list = new ArrayList<>();

        orderIdBean = new CommonItemBean();
        orderIdBean.tag = WorkOrderScanPresenter.Type.orderId.text;
        orderIdBean.event = WorkOrderScanPresenter.Type.orderId.event;
        orderIdBean.isInt = true;
        orderIdBean.isNotStartWithZero = true;
        orderIdBean.isEdit = true;
        orderIdBean.isFirst = true;
        if (!isReset) {
            // An order id of -1 in the options stands for "no id", shown as an empty field.
            orderIdBean.content = searchOptions.getOrderId() != -1 ? String.valueOf(searchOptions.getOrderId()) : "";
        }
        list.add(orderIdBean);

        themeBean = new CommonItemBean();
        themeBean.tag = WorkOrderScanPresenter.Type.theme.text;
        themeBean.event = WorkOrderScanPresenter.Type.theme.event;
        themeBean.isEdit = true;
        if (!isReset) {
            themeBean.content = searchOptions.getTheme();
        }
        list.add(themeBean);

        customerNameBean = new CommonItemBean();
        customerNameBean.tag = WorkOrderScanPresenter.Type.customerName.text;
        customerNameBean.event = WorkOrderScanPresenter.Type.customerName.event;
        customerNameBean.isEdit = true;
        if (!isReset) {
            customerNameBean.content = searchOptions.getCustomerName();
        }
        list.add(customerNameBean);

        workflowBean = new CommonItemBean();
        workflowBean.tag = WorkOrderScanPresenter.Type.workflow.text;
        workflowBean.event = WorkOrderScanPresenter.Type.workflow.event;
        workflowBean.isEdit = true;
        if (!isReset) {
            workflowResult = searchOptions.getWorkflowResult();
            if (workflowResult != null) {
                workflowBean.content = workflowResult.getName();
            }
        }
        list.add(workflowBean);

        queueBean = new CommonItemBean();
        queueBean.tag = WorkOrderCreatePresenter.Type.staffGroup.text;
        queueBean.event = BaseBean.Event.DIALOG_NET_SINGLE;
        queueBean.isEdit = true;
        if (!isReset) {
            queueResult = searchOptions.getQueueResult();
            if (queueResult != null) {
                queueBean.content = queueResult.getName();
            }
        }
        list.add(queueBean);

        agentBean = new CommonItemBean();
        agentBean.tag = WorkOrderCreatePresenter.Type.staff.text;
        agentBean.event = BaseBean.Event.DIALOG_NET_SINGLE;
        agentBean.isEdit = true;
        if(!isReset) {
            agentResult = searchOptions.getAgentResult();
            if (agentResult != null) {
                agentBean.content = agentResult.getName();
            }
        }
        list.add(agentBean);

        levelBean = new SelectTagBean();
        levelBean.tag = WorkOrderScanPresenter.Type.level.text;
        levelBean.event = WorkOrderScanPresenter.Type.level.event;
        for (WorkOrderDetailResult.Level level : WorkOrderDetailResult.Level.values()) {
            // Marks only the level whose code equals the stored level, so a stored -1 or an
            // unknown code leaves every level unselected.
            boolean b = !isReset && level.code == searchOptions.getLevel();
            levelBean.items.add(new BaseBean.Selectable(level.text, b));
        }
        if (!isReset) {
            WorkOrderDetailResult.Level level = WorkOrderDetailResult.Level.getByCode(searchOptions.getLevel());
            if (level != null) {
                levelBean.content = level.text;
            }
        }
        list.add(levelBean);

        tagsBean = new CommonItemBean();
        tagsBean.tag = WorkOrderCreatePresenter.Type.tags.text;
        tagsBean.event = BaseBean.Event.DIALOG_NET_SINGLE;
        // Only tagsBean sets clickEvent and netKey.
        tagsBean.clickEvent = 5;
        tagsBean.netKey = WorkOrderCreatePresenter.Type.tags.netKey;
        tagsBean.isEdit = true;
        if (!isReset && !TextUtils.isEmpty(searchOptions.getTag())) {
            tagsBean.content = searchOptions.getTag();
            tagsBean.contentColor = searchOptions.getTagColor();
        }
        list.add(tagsBean);

        selectTimeBean = new SelectTimeBean();
        selectTimeBean.tag = WorkOrderScanPresenter.Type.time.text;
        selectTimeBean.event = WorkOrderScanPresenter.Type.time.event;
        selectTimeBean.isEnd = true;
        if (!isReset) {
            selectTimeBean.start = searchOptions.getStartTime();
            selectTimeBean.end = searchOptions.getEndTime();
            selectTimeBean.selectedIndex = searchOptions.getTimeSelectedIndex();
        }
        // One selectable item per SelectTimeBean.Type, in enum order, so selectedIndex refers to a
        // position in that order.
        for (SelectTimeBean.Type value : SelectTimeBean.Type.values()) {
            selectTimeBean.items.add(new BaseBean.Selectable(value.tag, false));
        }
        // A selectedIndex of -1 means no preset time range was chosen, so no item is marked.
        if (!isReset && selectTimeBean.selectedIndex != -1) {
            selectTimeBean.items.get(selectTimeBean.selectedIndex).isSelected = true;
        }
        list.add(selectTimeBean);
        return list;
    }

    @OnClick({R.id.activity_work_order_search_reset, R.id.activity_work_order_search_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_work_order_search_reset:
                // The three result fields are nulled before the rows are rebuilt because
                // getListData(true) leaves them as they are; without this, a later search would
                // re-send the old selections.
                this.itemBeans.clear();
                workflowResult = null;
                queueResult = null;
                agentResult = null;
                this.itemBeans.addAll(getListData(true));
                adapter.notifyDataSetChanged();
                WorkOrderSearchOptions.getInstance().clear();
                break;
            case R.id.activity_work_order_search_search:
                // Options are written before the activity closes so WorkOrderFragment.isNeedUpdate
                // is already set when the list screen resumes.
                setSearchOptions();
                finishActivity();
                break;
        }
    }

    /**
     * Copies each row into searchOptions only when it differs from the stored value and records
     * whether anything changed.
     */
    private void setSearchOptions() {
        int orderId;
        try {
            // An empty, null or non-numeric field throws NumberFormatException and falls back to
            // -1, e.g. "" gives -1, matching how initData shows -1 as empty.
            orderId = Integer.parseInt(orderIdBean.content);
        } catch (NumberFormatException e) {
            orderId = -1;
        }
        boolean isUpdate = false;
        if (searchOptions.getOrderId() != orderId) {
            searchOptions.setOrderId(orderId);
            isUpdate = true;
        }
        if (!TextUtils.equals(searchOptions.getTheme(), themeBean.content)) {
            searchOptions.setTheme(themeBean.content);
            isUpdate = true;
        }
        if (!TextUtils.equals(searchOptions.getCustomerName(), customerNameBean.content)) {
            searchOptions.setCustomerName(customerNameBean.content);
            isUpdate = true;
        }
        // The same object is skipped at once; otherwise a change is recorded when exactly one side
        // is null or the ids differ, so a fresh object with the same id counts as unchanged.
        if (workflowResult != searchOptions.getWorkflowResult()) {
            if (workflowResult == null || searchOptions.getWorkflowResult() == null
                    || workflowResult.getId() != searchOptions.getWorkflowResult().getId()) {
                searchOptions.setWorkflowResult(workflowResult);
                isUpdate = true;
            }
        }
        if (queueResult != searchOptions.getQueueResult()) {
            if (queueResult == null || searchOptions.getQueueResult() == null
                    || queueResult.getId() != searchOptions.getQueueResult().getId()) {
                searchOptions.setQueueResult(queueResult);
                isUpdate = true;
            }
        }
        if (agentResult != searchOptions.getAgentResult()) {
            if (agentResult == null || searchOptions.getAgentResult() == null
                    || agentResult.getId() != searchOptions.getAgentResult().getId()) {
                searchOptions.setAgentResult(agentResult);
                isUpdate = true;
            }
        }
        // Text that matches no level maps to -1; the level is always written, and the old value is
        // kept only to detect a change.
        WorkOrderDetailResult.Level level = WorkOrderDetailResult.Level.getByText(levelBean.content);
        int oldLevel = searchOptions.getLevel();
        searchOptions.setLevel(level != null ? level.code : -1);
        if (oldLevel != searchOptions.getLevel()) {
            isUpdate = true;
        }
        if (!TextUtils.equals(tagsBean.content, searchOptions.getTag())) {
            searchOptions.setTag(tagsBean.content);
            // The colour is stored only together with a changed tag text.
            searchOptions.setTagColor(tagsBean.contentColor);
            isUpdate = true;
        }
        // Start and end are compared with !=, and selectedIndex is saved only inside this branch,
        // so a different preset choice with the same start and end is not stored.
        if (searchOptions.getStartTime() != selectTimeBean.start || searchOptions.getEndTime() != selectTimeBean.end) {
            searchOptions.setStartTime(selectTimeBean.start);
            searchOptions.setEndTime(selectTimeBean.end);
            searchOptions.setTimeSelectedIndex(selectTimeBean.selectedIndex);
            isUpdate = true;
        }

        // Tells the work order list whether the search criteria changed, so it can skip a reload
        // when nothing did.
        WorkOrderFragment.isNeedUpdate = isUpdate;

    }

    @Override
    protected void getNetData(BaseBean baseBean, long netId) {
        if (TextUtils.equals(this.agentBean.tag, baseBean.tag)) {
            mPresenter.getAllAgentForOrder(netId);
        } else if (TextUtils.equals(this.queueBean.tag, baseBean.tag)) {
            mPresenter.getAllQueueForOrder(netId);
        } else {
            mPresenter.getAllWorklist(netId);
        }
    }

    @Override
    public void onAgent(List<WorkOrderAgentResult> agentResults) {
        onData(agentBean, agentResults);
    }

    @Override
    public void onQueue(List<WorkOrderQueueResult> workflowResults) {
        onData(queueBean, workflowResults);
    }

    @Override
    public void onWorklist(List<WorkOrderWorkflowResult> worklistResults) {
        onData(workflowBean, worklistResults);
    }

    /**
     * A new result set resets the filter to show every candidate before refreshing the dialog.
     */
    private void onData(CommonItemBean bean, List<? extends SearchResult> searchResults) {
        mResults = searchResults;
        mSelectedResults.clear();
        mSelectedResults.addAll(mResults);
        updateDialogList(bean);
    }

    /**
     * Does nothing unless the open dialog is a SelectNetDialog for the current mTag and is
     * showing, so late network replies for a closed or different dialog are dropped.
     */
    private void updateDialogList(CommonItemBean bean) {
        if (mDialog instanceof SelectNetDialog) {
            SelectNetDialog dialog = ((SelectNetDialog) mDialog);
            if (mTag != dialog.getTag() || !dialog.isShowing()) {
                return;
            }
            bean.items.clear();
            map.clear();
            // Items and map are rebuilt together, so position i in the dialog always maps to
            // mSelectedResults.get(i); e.g. if the filter leaves B and D, positions 0 and 1 map to
            // B and D.
            for (int i = 0; i < mSelectedResults.size(); i++) {
                SearchResult searchResult = mSelectedResults.get(i);
                bean.items.add(new BaseBean.Selectable(searchResult.getName(), false));
                map.put(i, searchResult);
            }
            dialog.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDialogCreate(final BaseBean baseBean, SelectDialog dialog) {
        if (dialog instanceof SelectNetDialog) {
            SelectNetDialog netDialog = (SelectNetDialog) dialog;
            netDialog.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mSelectedResults.clear();
                    if (s == null || "".equals(s.toString().trim())) {
                        mSelectedResults.addAll(mResults);
                    } else {
                        for (SearchResult result : mResults) {
                            if (result.getName().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                                mSelectedResults.add(result);
                            }
                        }
                    }
                    if (baseBean instanceof CommonItemBean) {
                        updateDialogList((CommonItemBean) baseBean);
                    }
                }
            });
        }
    }

    @Override
    protected void onDialogSelected(BaseBean baseBean, SelectDialog selectDialog, HashSet<Integer> selected) {
        int selectItem = -1;
        for (Integer pos : selected) {
            selectItem = pos;
            break;
        }
        // An empty selection clears the stored result for that row; the tags row is not handled
        // here.
        if (selectItem == -1) {
            if (TextUtils.equals(agentBean.tag, baseBean.tag)) {
                agentResult = null;
            } else if (TextUtils.equals(queueBean.tag, baseBean.tag)) {
                queueResult = null;
            } else if (TextUtils.equals(workflowBean.tag, baseBean.tag)) {
                workflowResult = null;
            }
            return;
        }
        if (TextUtils.equals(agentBean.tag, baseBean.tag)) {
            // Positions are resolved through map, which reflects the filtered list last shown in
            // the dialog.
            agentResult = (WorkOrderAgentResult) map.get(selectItem);
        } else if (TextUtils.equals(queueBean.tag, baseBean.tag)) {
            queueResult = (WorkOrderQueueResult) map.get(selectItem);
        } else if (TextUtils.equals(workflowBean.tag, baseBean.tag)) {
            workflowResult = (WorkOrderWorkflowResult) map.get(selectItem);
        }
    }
}
