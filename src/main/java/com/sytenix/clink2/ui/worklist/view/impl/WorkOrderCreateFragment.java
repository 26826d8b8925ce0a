/*
 * Drives the screen for creating a work order from a list of form items. initData reads the
 * customer and source work order from the launching intent, then builds the presenter and asks it
 * for the form. Presenter callbacks either refill the item list (onData) or feed selection dialogs
 * (onWorkflow, agentList, queueList, roleList, orgList). Picks are stored in id lists that
 * getOperatorList chooses by item tag, and picking a workflow reloads the form from the first
 * form. Clicking the toolbar text submits the static scanBeans and selectedHandlerIds; onComplete
 * marks the work order list for refresh and closes the screen.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.sytenix.clink.model.ItemInfo;
import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink.view.dialog.HierarchySelectDialog;
import com.sytenix.clink.view.dialog.SingleScrollSelectDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.multi_2.Multi2Bean;
import com.sytenix.clink2.list.sign.SignBean;
import com.sytenix.clink2.list.work_order.WorkOrderValueBean;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderCreatePresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderCreateHandle;
import com.sytenix.clink2.util.HandlerDialogUtil;
import com.sytenix.clink2.widget.SytenixSignatureView;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;
import com.sytenix.clink2.widget.dialog.select.SelectNetDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class WorkOrderCreateFragment extends CommonListFragment<WorkOrderCreatePresenter> implements WorkOrderCreateHandle, View.OnClickListener {

    public static final String TITLE_WORKFLOW = "新增工单";
    public static final String KEY_CUSTOMER_NAME = "KEY_CUSTOMER_NAME";
    public static final String KEY_CUSTOMER_ID = "KEY_CUSTOMER_ID";
    public static final String KEY_SOURCE_WORK_ORDER = "KEY_SOURCE_WORK_ORDER";

    /**
     * -1 means no source work order; onClick passes the value on to commitCreate unchanged.
     */
    private int mSourceWorkOrder = -1;
    /**
     * Holds the full result list last delivered for the open network dialog; mShowResults holds
     * the filtered subset, and dialog positions index into that subset, not into this list.
     */
    private List<?> mResults = new ArrayList<>();
    private List<Object> mShowResults = new ArrayList<>();

    /**
     * Set in onDialogSelected when a workflow is picked and cleared in onDetach; it is static, so
     * it outlives this instance until detach.
     */
    public static WorkOrderValueBean workOrderBean;
    
    /**
     * getOperatorList maps a tag to one of these lists. selectedHandlerIds is shared by the staff,
     * staffGroup, role and org tags and by the hierarchy dialog callbacks, so a pick of one
     * handler kind replaces any other.
     */
    private List<Integer> selectedWorkflowIds = new ArrayList<>();
    private List<Integer> selectedFocusIds = new ArrayList<>();
    private List<Integer> selectedHandlerIds = new ArrayList<>();
    /**
     * Set by the handler scroll dialog when the picked text matches a WorkOrderHandleType.
     */
    private WorkOrderHandleType selectedHandlerType = null;

    /**
     * A copy of the first list given to onData; it is not replaced later, so each workflow form
     * load starts from the original items.
     */
    private List<BaseBean> initBeans;
    private String customerName;
    private int customerId;

    /**
     * A static alias of itemBeans set in onData; onClick submits it, and onDetach clears it.
     */
    private static List<BaseBean> scanBeans;
    /**
     * Set in onCreateCustomDialog before a hierarchy list is requested, so the later dialog
     * callback writes into the row that opened it.
     */
    private int selectedBaseBeanPosition;
    /**
     * The item whose dialog data was last requested; onWorkflow fills that item's dialog.
     */
    private BaseBean baseBean;
    private List<Integer> linkWorkOrderIds;

    @BindView(R.id.tsvSign)
    SytenixSignatureView svSign;

    @Override
    public void initData() {
        super.initData();
        Intent data = getActivityIntent();
        if(data != null){
            customerName = data.getStringExtra(KEY_CUSTOMER_NAME);
            customerId = data.getIntExtra(KEY_CUSTOMER_ID, -1);
            // -1 is the default for a missing customer id; a real id is pre-added to the selected
            // set that dialogViewUtil.getSelected(4) returns.
            if(customerId != -1){
                dialogViewUtil.getSelected(4).add(customerId);
            }
            mSourceWorkOrder = data.getIntExtra(KEY_SOURCE_WORK_ORDER, -1);
        }

        // Created after the intent is read so that createWordOrder receives the customer name.
        mPresenter = new WorkOrderCreatePresenter(this);
        mToolbar.setTitle(mName);
        mPresenter.createWordOrder(customerName);
        // The text view is shown and wired to onClick, which submits only when the clicked view's
        // id is activity_common_list_text.
        mText.setVisibility(View.VISIBLE);
        mText.setOnClickListener(this);
    }

    @Override
    public void onEvent(int event, BaseBean bean, int position) {
        super.onEvent(event, bean, position);
        switch (event) {
            // signature event
            case 9:
                if(bean instanceof SignBean){
                    // A finished signature stores its file path in the SignBean and refreshes that
                    // item; show and hide need no action here.
                    svSign.show(new SytenixSignatureView.OnSignatureListener() {
                        @Override
                        public void onSign(String path) {
                            ((SignBean) bean).setSignPath(path);
                            adapter.notifyItemValueChanged(bean);
                        }

                        @Override
                        public void onHide() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
                }
                break;
            default:
        }
    }

    @Override
    public void error(String error) {
        toast(error, true);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.activity_common_list;
    }

    @Override
    public void onData(List<? extends BaseBean> list) {
        // Only the first call captures initBeans; later loads, such as a workflow's form, leave it
        // unchanged.
        if(initBeans == null){
            initBeans = new ArrayList<>();
            initBeans.addAll(list);
        }
        itemBeans.clear();
        itemBeans.addAll(list);
        // scanBeans refers to the same list object, so later edits to itemBeans are what onClick
        // submits.
        scanBeans = itemBeans;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void getNetData(BaseBean bean, long id) {
        // Records the bean so onWorkflow can fill its dialog. The tag picks the request: workflow,
        // focus or staff, staffGroup, or linkWorkOrder. The handler tag and unknown tags send
        // nothing.
        baseBean = bean;
        WorkOrderCreatePresenter.Type type = WorkOrderCreatePresenter.Type.getTypeByText(bean.tag);
        if(type == null){
            return;
        }
        switch (type){
            case workflow:
                mPresenter.getWorkList(id);
                break;
            case focus:
            case staff:
                mPresenter.getAllAgent(id);
                break;
            case staffGroup:
                mPresenter.getAllQueue(id);
                break;
            case linkWorkOrder:
                mPresenter.getAllWorkOrder(id);
                break;
            case handler:
                break;
            default:
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The statics are cleared here so that a later instance does not see this screen's items
        // or workflow.
        scanBeans = null;
        workOrderBean = null;
    }

    /**
     * 座席列表
     */
    @Override
    public void agentList(ArrayList<WorkOrderAgentResult> list) {
        // On a pick, the label "name(cno)" is built, for example "A(1001)". selectedHandlerIds is
        // reduced to that one id, and the label is written to both sides of every entry of the
        // Multi2Bean row whose value tag is not handler. The row is then refreshed; if the row is
        // not a Multi2Bean, only the id list changes.
        HandlerDialogUtil.genStaffSelectDialog(requireContext(),
                list,
                selected -> {
                    String s = String.format("%s(%s)", selected.getBoundData().getName(),
                            selected.getBoundData().getCno());

                    selectedHandlerIds.clear();
                    selectedHandlerIds.add(selected.getBoundData().getId());

                    BaseBean baseBean = itemBeans.get(selectedBaseBeanPosition);
                    if(baseBean instanceof Multi2Bean){
                        Multi2Bean multi = (Multi2Bean) baseBean;
                        Map<BaseBean, Multi2Bean> entrys = multi.entrys;
                        for (Map.Entry<BaseBean, Multi2Bean> entry : entrys.entrySet()) {
                            if (!WorkOrderCreatePresenter.Type.handler.text
                                    .equals(entry.getValue().tag)) {
                                entry.getKey().content = s;
                                entry.getValue().content = s;
                            }
                        }
                        multi.entrys = entrys;
                        itemBeans.set(selectedBaseBeanPosition, multi);
                        adapter.notifyItemChanged(selectedBaseBeanPosition);
                    }
                }).show(getChildFragmentManager());
    }

    /**
     * 队列列表
     */
    @Override
    public void queueList(ArrayList<WorkOrderQueueResult> list) {
        // Works like agentList, but the label uses the queue number, as in "name(qno)", and the id
        // list receives the queue id.
        HandlerDialogUtil.genStaffGroupSelectDialog(requireContext(),
                list,
                selected -> {
                    String s = String.format("%s(%s)", selected.getBoundData().getName(),
                            selected.getBoundData().getQno());

                    selectedHandlerIds.clear();
                    selectedHandlerIds.add(selected.getBoundData().getId());

                    BaseBean baseBean = itemBeans.get(selectedBaseBeanPosition);
                    if(baseBean instanceof Multi2Bean){
                        Multi2Bean multi = (Multi2Bean) baseBean;
                        Map<BaseBean, Multi2Bean> entrys = multi.entrys;
                        for (Map.Entry<BaseBean, Multi2Bean> entry : entrys.entrySet()) {
                            if (!WorkOrderCreatePresenter.Type.handler.text
                                    .equals(entry.getValue().tag)) {
                                entry.getKey().content = s;
                                entry.getValue().content = s;
                            }
                        }
                        multi.entrys = entrys;
                        itemBeans.set(selectedBaseBeanPosition, multi);
                        adapter.notifyItemChanged(selectedBaseBeanPosition);
                    }
                }).show(getChildFragmentManager());
    }

    @Override
    public void roleList(ArrayList<RoleInfo> list) {
        // Works like agentList, but the label is the bare role name and the id comes from
        // getRoleIdInt.
        HandlerDialogUtil.genRoleSelectDialog(requireContext(),
                list,
                selected -> {
                    String s = selected.getBoundData().getName();

                    selectedHandlerIds.clear();
                    selectedHandlerIds.add(selected.getBoundData().getRoleIdInt());

                    BaseBean baseBean = itemBeans.get(selectedBaseBeanPosition);
                    if(baseBean instanceof Multi2Bean){
                        Multi2Bean multi = (Multi2Bean) baseBean;
                        Map<BaseBean, Multi2Bean> entrys = multi.entrys;
                        for (Map.Entry<BaseBean, Multi2Bean> entry : entrys.entrySet()) {
                            if (!WorkOrderCreatePresenter.Type.handler.text
                                    .equals(entry.getValue().tag)) {
                                entry.getKey().content = s;
                                entry.getValue().content = s;
                            }
                        }
                        multi.entrys = entrys;
                        itemBeans.set(selectedBaseBeanPosition, multi);
                        adapter.notifyItemChanged(selectedBaseBeanPosition);
                    }
                }).show(getChildFragmentManager());
    }

    @Override
    public void orgList(ArrayList<OrgInfo> list) {
        // Works like agentList, but the label is the bare org name and the id comes from
        // getOrgIdInt.
        HandlerDialogUtil.genOrgSelectDialog(requireContext(),
                list,
                selected -> {
                    String s = selected.getBoundData().getName();

                    selectedHandlerIds.clear();
                    selectedHandlerIds.add(selected.getBoundData().getOrgIdInt());

                    BaseBean baseBean = itemBeans.get(selectedBaseBeanPosition);
                    if(baseBean instanceof Multi2Bean){
                        Multi2Bean multi = (Multi2Bean) baseBean;
                        Map<BaseBean, Multi2Bean> entrys = multi.entrys;
                        for (Map.Entry<BaseBean, Multi2Bean> entry : entrys.entrySet()) {
                            if (!WorkOrderCreatePresenter.Type.handler.text
                                    .equals(entry.getValue().tag)) {
                                entry.getKey().content = s;
                                entry.getValue().content = s;
                            }
                        }
                        multi.entrys = entrys;
                        itemBeans.set(selectedBaseBeanPosition, multi);
                        adapter.notifyItemChanged(selectedBaseBeanPosition);
                    }
                }).show(getChildFragmentManager());
    }

    /**
     * Builds the tree depth-first: each OrgInfo becomes an unselected node under parent, and
     * recursion stops at a null or empty children list.
     */
    private void fillOrgNode(HierarchySelectDialog.HierarchyNode<OrgInfo> parent, ArrayList<OrgInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            OrgInfo info = list.get(i);
            HierarchySelectDialog.HierarchyNode<OrgInfo> node = new HierarchySelectDialog.HierarchyNode<>(info, false, parent);
            parent.addChildren(node);
            if (info.getChildren() != null && info.getChildren().size() > 0) {
                fillOrgNode(node, info.getChildren());
            }
        }
    }

    @Override
    public void onWorkflow(List<WorkOrderWorkflowResult> list) {
        onData(baseBean, list);
    }

    private void onData(BaseBean bean, List<?> list) {
        // Replaces the full list and resets the filter to show everything before rebuilding the
        // dialog rows.
        mResults = list;
        mShowResults.clear();
        mShowResults.addAll(mResults);
        updateDialogList(bean);
    }

    private void updateDialogList(BaseBean bean) {
        // Rebuilds only when the current dialog is a showing SelectNetDialog whose tag is the same
        // object as mTag, so results for any other dialog are dropped.
        if(!(mDialog instanceof SelectNetDialog)) return;
        SelectNetDialog dialog = (SelectNetDialog) mDialog;
        if(mTag != dialog.getTag() || !dialog.isShowing()) return;
        bean.items.clear();
        List<Integer> list = getOperatorList(bean);
        HashSet<Integer> hashSet = new HashSet<>();
        for(int i = 0; i < mShowResults.size(); i ++){
            Object o = mShowResults.get(i);
            // Stops at the first element that is not a SearchResult, so any later elements get no
            // row.
            if(!(o instanceof SearchResult)) break;
            SearchResult result = ((SearchResult)o);
            String no = "";
            if(result instanceof WorkOrderAgentResult){
                no = ((WorkOrderAgentResult)result).getCno();
            }else if(result instanceof WorkOrderQueueResult){
                no = ((WorkOrderQueueResult)result).getQno();
            }
            // For example, if the stored ids are [7] and the result at index 2 has id 7, that row
            // starts checked and index 2 goes into hashSet.
            boolean isSelected = list != null && list.contains(result.getId());
            // For example, name "Sales" with qno "0001" gives "Sales(0001)"; an empty number gives
            // just "Sales".
            String text = TextUtils.isEmpty(no) ? result.getName() : String.format("%s(%s)", result.getName(), no);
            BaseBean.Selectable selectable = new BaseBean.Selectable(text, isSelected);
            if(isSelected){
                hashSet.add(i);
            }
            selectable.id = result.getId();
            bean.items.add(selectable);
        }
        bean.isItemsChange = true;
        // Passes the dialog the positions of rows that are already selected, so its checks match
        // the stored ids after filtering.
        dialog.resetPostion(hashSet);
        dialog.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDialogCreate(final BaseBean bean, SelectDialog dialog) {
        if(!(dialog instanceof SelectNetDialog)) return;
        SelectNetDialog selectDialog = (SelectNetDialog) dialog;
        // Refilters on every edit. The trimmed query is lowercased and matched as a substring of
        // the lowercased name plus "(cno)" or "(qno)". For example, " Sa " matches "sales(0001)".
        // An empty or blank query restores every result, and only CommonItemBean dialogs are
        // redrawn.
        selectDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mShowResults.clear();
                if(s != null && !"".equals(s.toString().trim())){
                    for(Object o : mResults){
                        if(!(o instanceof SearchResult)) break;
                        SearchResult result = ((SearchResult)o);
                        String name;
                        if(result instanceof WorkOrderAgentResult) {
                            name = String.format("%s(%s)",
                                    result.getName().toLowerCase(),
                                    ((WorkOrderAgentResult)result).getCno());
                        } else if(result instanceof WorkOrderQueueResult) {
                            name = String.format("%s(%s)",
                                    result.getName().toLowerCase(),
                                    ((WorkOrderQueueResult)result).getQno());
                        } else {
                            name = result.getName().toLowerCase();
                        }
                        if(name.contains(s.toString().trim().toLowerCase())){
                            mShowResults.add(result);
                        }
                    }
                } else {
                    mShowResults.addAll(mResults);
                }
                if(bean instanceof CommonItemBean){
                    updateDialogList(bean);
                }
            }
        });
    }

    @Override
    protected void onDialogSelected(BaseBean bean, SelectDialog dialog, HashSet<Integer> selected) {
        if(dialog instanceof SelectNetDialog){
            List<Integer> list = getOperatorList(bean);
            if(list == null) {
                super.onDialogSelected(bean, dialog, selected);
                return;
            }
            list.clear();
            for(Integer position : selected){
                Object o = mShowResults.get(position);
                if(!(o instanceof SearchResult)) break;
                SearchResult result = ((SearchResult)o);
                int id = result.getId();
                list.add(id);
                // Each picked workflow records workOrderBean only when the result is a
                // WorkOrderWorkflowResult, and then requests its form by id.
                if(WorkOrderCreatePresenter.Type.workflow.text.equals(bean.tag)){
                    // The copy lets the presenter build the new form without changing initBeans.
                    List<BaseBean> linkList = new ArrayList<>(initBeans);
                    if(result instanceof WorkOrderWorkflowResult) {
                        WorkOrderWorkflowResult workflowResult = (WorkOrderWorkflowResult) result;
                        workOrderBean = new WorkOrderValueBean();
                        workOrderBean.tag = workflowResult.getName();
                        workOrderBean.id = workflowResult.getId();
                        workOrderBean.type = workflowResult.getType();
                        workOrderBean.state = workflowResult.getState();
                    }
                    mPresenter.getForm(linkList, id);
                }
            }
        }
        super.onDialogSelected(bean, dialog, selected);
    }

    private List<Integer> getOperatorList(BaseBean bean) {
        // Returns null for the handler tag, for tags without a case such as linkWorkOrder, and for
        // unknown tags; callers treat null as having no id list.
        WorkOrderCreatePresenter.Type type = WorkOrderCreatePresenter.Type.getTypeByText(bean.tag);
        if(type == null){
            return null;
        }
        List<Integer> list = null;
        switch (type){
            case workflow:
                list = selectedWorkflowIds;
                break;
            case focus:
                list = selectedFocusIds;
                break;
            case staff:
            case staffGroup:
            case role:
            case org:
                list = selectedHandlerIds;
                break;
            case handler:
                break;
            default:
        }
        return list;
    }

    @Override
    public void onComplete() {
        // Marks the work order list to reload before this screen closes.
        WorkOrderFragment.isNeedUpdate = true;
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_common_list_text) {
            // The loading indicator is shown before the submit. RESULT_OK is set right after
            // commitCreate is called, before onComplete arrives.
            showLoading();
            int srcWo = -1;
            if(mSourceWorkOrder != -1)
                srcWo = mSourceWorkOrder;
            mPresenter.commitCreate(scanBeans, selectedHandlerIds, dialogViewUtil, srcWo);
            setActivityResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected List<BaseBean> getBaseBeans() {
        // Returns the live item list, not a copy.
        return itemBeans;
    }

    @Override
    protected void onCreateCustomDialog(BaseBean bean, int position) {
        // A scroll-select item opens the handler picker only for the handler tag. A hierarchy item
        // records itself and its position first, because the list callbacks use them, then
        // requests the list that matches its tag.
        switch (bean.event) {
            case DIALOG_SCROLL_SELECT:
                if(WorkOrderCreatePresenter.Type.handler.text.equals(bean.tag)){
                    createHandlerSelectDialog(bean, position);
                }
                break;
            case DIALOG_HIERARCHY:
                baseBean = bean;
                selectedBaseBeanPosition = position;
                if(WorkOrderCreatePresenter.Type.staff.text.equals(bean.tag)){
                    mPresenter.agentList();
                }else if(WorkOrderCreatePresenter.Type.staffGroup.text.equals(bean.tag)){
                    mPresenter.queueList();
                }else if(WorkOrderCreatePresenter.Type.org.text.equals(bean.tag)){
                    mPresenter.orgList();
                }else if(WorkOrderCreatePresenter.Type.role.text.equals(bean.tag)){
                    mPresenter.roleList();
                }
                break;
        }
    }

    private void createHandlerSelectDialog(BaseBean bean, int position) {
        // Every Selectable is unchecked before the picker opens, so at most the newly picked one
        // ends up checked.
        ArrayList items = bean.items;
        ArrayList<ItemInfo> orders = new ArrayList<>();
        for(Object o : items){
            BaseBean.Selectable selectable = (BaseBean.Selectable) o;
            orders.add(new ItemInfo(selectable.text));
            selectable.isSelected = false;
        }
        // A pick clears selectedHandlerIds, so any staff, queue, role or org chosen earlier is
        // dropped. The handler type whose toString equals the picked text is then recorded and
        // marked. If no type matches, nothing is marked and the ids stay cleared.
        SingleScrollSelectDialog dialog = new SingleScrollSelectDialog(orders, (item, which) -> {
            selectedHandlerIds.clear();
            for(WorkOrderHandleType type : WorkOrderHandleType.values()){
                BaseBean.Selectable selectable = (BaseBean.Selectable) items.get(which);
                if(type.toString().equals(selectable.text)){
                    selectedHandlerType = type;
                    selectable.isSelected = true;
                    adapter.notifyItemChanged(position);
                    break;
                }
            }
        });
        dialog.show(getChildFragmentManager());
    }
}
