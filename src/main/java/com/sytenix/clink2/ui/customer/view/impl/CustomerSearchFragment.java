/*
 * Customer search form. It shows form items supplied by CustomerSearchPresenter and lets the user
 * pick a stage, a failure reason, a creator, a modifier and a promote source from network-loaded
 * selection dialogs. When a dialog needs data, getNetData remembers the form item in
 * currentBaseBean and asks CustomerStagePresenter to load the matching list. The
 * customerPhaseInfo, agentList and promoteList callbacks rebuild the open dialog's items and mark
 * the current choice. onDialogSelected maps the picked position back into that presenter's cached
 * lists and stores the choice in CustomerSearchPresenter. The search button builds the search from
 * the form items and those five choices, then closes the activity.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink.model.PromoteInfo;
import com.sytenix.clink.model.Stage;
import com.sytenix.clink.model.StageFailureReason;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink.presenter.CustomerStagePresenter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.common.CustomerSearchFormUtil;
import com.sytenix.clink2.ui.customer.present.CustomerScanPresenter;
import com.sytenix.clink2.ui.customer.present.CustomerSearchPresenter;
import com.sytenix.clink2.ui.customer.view.CustomerScanHandle;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;
import com.sytenix.clink2.widget.dialog.select.SelectNetDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 搜索fragment
 */

public class CustomerSearchFragment extends CommonListFragment<CustomerSearchPresenter>
        implements
        CustomerScanHandle,
        CustomerStagePresenter.CustomerStageView {

    /**
     * Both buttons are routed to onViewClicked by the binding class.
     */
    @BindView(R.id.activity_customer_search_reset)
    public View reset;

    @BindView(R.id.activity_customer_search_search)
    public View search;

    /**
     * Loads and caches the phase info, agents and promote sources; onDialogSelected indexes into
     * these same cached lists, so they must match what the dialog showed.
     */
    private CustomerStagePresenter mCustomerStagePresenter;

    @Override
    protected void initView() {
        super.initView();
        // Set after super.initView so the base setup runs first.
        mToolbar.setTitle("搜索");
    }

    @Override
    public void initData() {
        super.initData();
        // Both presenters exist only from here on; every other method that uses them depends on
        // initData having run.
        mPresenter = new CustomerSearchPresenter(this);
        mCustomerStagePresenter = new CustomerStagePresenter(this);
        // The flag passed here is false, while the reset button passes true.
        mPresenter.getCustomerDetail(false);//获取表单明细
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.activity_customer_search;
    }

    @OnClick({R.id.activity_customer_search_reset, R.id.activity_customer_search_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_customer_search_reset://重置
                // Reset clears all five dialog choices held by the presenter before reloading the
                // form details.
                mPresenter.setStageStatus(null);
                mPresenter.setStageFailureReason(null);
                mPresenter.setCreatorAgent(null);
                mPresenter.setModifierAgent(null);
                mPresenter.setPromoteInfo(null);
                mPresenter.getCustomerDetail(true);//获取表单明细
                break;
            case R.id.activity_customer_search_search://搜索
                try {
                    //构造表单
                    CustomerSearchFormUtil.createSearch(itemBeans, mPresenter.getStageStatus(), mPresenter.getStageFailureReason(), mPresenter.getCreatorAgent(), mPresenter.getModifierAgent(), mPresenter.getPromoteInfo());
                    // Reached only when createSearch did not throw.
                    finishActivity();
                } catch (NumberFormatException e) {
                    // A NumberFormatException gets the formatted data-format message with the
                    // exception text filled in; any other exception shows its raw message.
                    ToastUtils.showShortToast(requireContext(),
                            getString(R.string.data_format_error, e.getMessage()));
                } catch (Exception e) {
                    ToastUtils.showShortToast(requireContext(), e.getMessage());
                }
                break;
        }
    }

    @Override
    public void error(String msg) {

    }

    @Override
    public void onData(List<? extends BaseBean> list) {
        // Replaces the whole list rather than appending, then redraws every row.
        itemBeans.clear();
        itemBeans.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onData(List<? extends BaseBean> list, boolean isRequester) {
        onData(list);
        if(!isRequester){
            // When isRequester is false, the five choices are copied from the
            // CustomerSearchOptions singleton into the presenter, so the dialogs will mark those
            // items as selected.
            mPresenter.setStageStatus(CustomerSearchOptions.getInstance().getPhase());
            mPresenter.setStageFailureReason(CustomerSearchOptions.getInstance().getPhaseReason());
            mPresenter.setCreatorAgent(CustomerSearchOptions.getInstance().getCreatorAgent());
            mPresenter.setModifierAgent(CustomerSearchOptions.getInstance().getModifierAgent());
            mPresenter.setPromoteInfo(CustomerSearchOptions.getInstance().getPromoteInfo());
        }

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onComplete(int i, String s) {

    }

    @Override
    public void onQueue(List<WorkOrderQueueResult> list) {

    }

    /**
     * The form item whose dialog last asked for network data; the callbacks and onDialogSelected
     * read its tag. It stays null until getNetData runs, and the callbacks do nothing while it is
     * null.
     */
    private BaseBean currentBaseBean;

    @Override
    protected void getNetData(BaseBean bean, long timeDelayed) {
        super.getNetData(bean, timeDelayed);
        currentBaseBean = bean;
        // Stage and failure reason share one request; once the phase info is cached it is handed
        // straight to customerPhaseInfo with no new request.
        if (CustomerScanPresenter.Type.phase.text.equals(bean.tag) || CustomerScanPresenter.Type.phaseReason.text.equals(bean.tag)) {
            if (mCustomerStagePresenter.getCustomerPhaseInfo() == null) {
                mCustomerStagePresenter.customerPhaseList();
            } else {
                customerPhaseInfo(mCustomerStagePresenter.getCustomerPhaseInfo());
            }
        } else if (CustomerScanPresenter.Type.creator.text.equals(bean.tag) || CustomerScanPresenter.Type.modifier.text.equals(bean.tag)) {
            // Passes false here; pull-to-refresh in the dialog passes true for the same call.
            mCustomerStagePresenter.getAllAgentForCRM(false);//获取全部坐席
        } else if (CustomerScanPresenter.Type.promoteSource.text.equals(bean.tag)) {
            mCustomerStagePresenter.promoteList(false);//客户来源
        }
    }

    /**
     * 获取所有阶段和失败原因
     */
    @Override
    public void customerPhaseInfo(CustomerPhaseInfo customerPhaseInfo) {
        // For the phase tag the stage list is used directly; for any other tag (the failure-reason
        // dialog) the reason list is copied in only if it is non-empty, otherwise the dialog gets
        // an empty list.
        if (currentBaseBean != null && customerPhaseInfo != null) {
            ArrayList<Stage> stages = new ArrayList<>();
            if (CustomerScanPresenter.Type.phase.text.equals(currentBaseBean.tag)) {
                stages = customerPhaseInfo.getStageList();
            } else {
                if (customerPhaseInfo.getCustomerPhaseReasonList() != null && customerPhaseInfo.getCustomerPhaseReasonList().size() > 0) {
                    stages.addAll(customerPhaseInfo.getCustomerPhaseReasonList());//添加失败原因
                }
            }
            updatePhaseDialogList(currentBaseBean, stages);
        }
    }

    @Override
    public void agentList(final ArrayList<WorkOrderAgentResult> agents) {
        // A null agent list is ignored and the dialog is left unchanged.
        if (currentBaseBean != null && agents != null) {
            updateAgentDialogList(currentBaseBean, agents);
        }
    }

    @Override
    public void promoteList(final ArrayList<PromoteInfo> promoteInfos) {
        if (currentBaseBean != null && promoteInfos != null) {
            updatePromoteList(currentBaseBean, promoteInfos);
        }
    }

    /**
     * 更新坐席列表
     */
    private void updateAgentDialogList(BaseBean bean, ArrayList<WorkOrderAgentResult> agents) {
        // loadFinish runs whenever the dialog is a SelectNetDialog, so loading stops even if the
        // items are not rebuilt. The rebuild happens only when the dialog is still showing and its
        // tag matches mTag.
        if (mDialog instanceof SelectNetDialog) {
            SelectNetDialog netDialog = (SelectNetDialog) mDialog;
            netDialog.loadFinish();
            if (mTag == netDialog.getTag() && netDialog.isShowing()) {
                bean.items.clear();
                boolean isSelect;
                // Indexes of rebuilt items that match the current choice; for example, if the
                // chosen creator's id equals that of the third agent, positions becomes {2}.
                HashSet<Integer> positions = new HashSet<>();
                for (int i = 0; i < agents.size(); i++) {
                    WorkOrderAgentResult agent = agents.get(i);
                    // The creator dialog compares against the stored creator agent and any other
                    // tag against the modifier agent, by id; with no stored choice nothing is
                    // marked.
                    isSelect = (CustomerScanPresenter.Type.creator.text.equals(bean.tag)
                            ? mPresenter.getCreatorAgent() == null ? false : mPresenter.getCreatorAgent().getId() == agent.getId()
                            : mPresenter.getModifierAgent() == null ? false : mPresenter.getModifierAgent().getId() == agent.getId());
                    BaseBean.Selectable selectable
                            = new BaseBean.Selectable(agent.getShowContent(), isSelect);
                    selectable.id = agent.getId();
                    selectable.obj = agent;
                    if (isSelect) {
                        positions.add(i);
                    }
                    bean.items.add(selectable);
                }
                // Marks the item list of the form entry as replaced.
                bean.isItemsChange = true;
                // Gives the dialog the new selected indexes so its checked state matches the
                // rebuilt items.
                netDialog.resetPostion(positions); //修正选中位置
                netDialog.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新阶段和失败原因列表
     */
    private void updatePhaseDialogList(BaseBean bean, ArrayList<Stage> stages) {
        if (mDialog instanceof SelectNetDialog) {
            SelectNetDialog netDialog = (SelectNetDialog) mDialog;
            netDialog.loadFinish();
            if (mTag == netDialog.getTag() && netDialog.isShowing()) {
                bean.items.clear();
                boolean isSelect;
                HashSet<Integer> positions = new HashSet<>();
                for (int i = 0; i < stages.size(); i++) {
                    Stage stage = stages.get(i);
                    // StageStatus entries are compared with the stored stage status and all other
                    // Stage entries with the stored failure reason, so one method serves both
                    // dialogs.
                    isSelect = (stage instanceof StageStatus) ? (mPresenter.getStageStatus() == null ? false : mPresenter.getStageStatus().getId() == stage.getId())
                            : (mPresenter.getStageFailureReason() == null ? false : mPresenter.getStageFailureReason().getId() == stage.getId());
                    BaseBean.Selectable selectable
                            = new BaseBean.Selectable(stage.getName(), isSelect);
                    selectable.id = stage.getId();
                    selectable.obj = stage;
                    if (isSelect) {
                        positions.add(i);
                    }
                    bean.items.add(selectable);
                }
                bean.isItemsChange = true;
                netDialog.resetPostion(positions); //修正选中位置
                netDialog.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Same rebuild as for agents, but for promote sources, matched by id against the stored
     * promote info.
     */
    private void updatePromoteList(BaseBean bean, ArrayList<PromoteInfo> promoteInfos) {
        if (mDialog instanceof SelectNetDialog) {
            SelectNetDialog netDialog = (SelectNetDialog) mDialog;
            netDialog.loadFinish();
            if (mTag == netDialog.getTag() && netDialog.isShowing()) {
                bean.items.clear();
                boolean isSelect;
                HashSet<Integer> positions = new HashSet<>();
                for (int i = 0; i < promoteInfos.size(); i++) {
                    PromoteInfo info = promoteInfos.get(i);
                    isSelect = (mPresenter.getPromoteInfo() == null ? false : mPresenter.getPromoteInfo().getId() == info.getId());
                    BaseBean.Selectable selectable
                            = new BaseBean.Selectable(info.getName(), isSelect);
                    selectable.id = info.getId();
                    selectable.obj = info;
                    if (isSelect) {
                        positions.add(i);
                    }
                    bean.items.add(selectable);
                }
                bean.isItemsChange = true;
                netDialog.resetPostion(positions); //修正选中位置
                netDialog.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDialogCreate(final BaseBean bean, SelectDialog mDialog) {
        // Pull-to-refresh reloads the same list the dialog shows, passing true for agents and
        // promote sources. Keyword search is enabled only for the creator and modifier dialogs.
        if (mDialog instanceof SelectNetDialog) {
            final SelectNetDialog netDialog = (SelectNetDialog) mDialog;
            netDialog.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (CustomerScanPresenter.Type.phase.text.equals(bean.tag) || CustomerScanPresenter.Type.phaseReason.text.equals(bean.tag)) {
                        mCustomerStagePresenter.customerPhaseList();
                    } else if (CustomerScanPresenter.Type.modifier.text.equals(bean.tag) || CustomerScanPresenter.Type.creator.text.equals(bean.tag)) {
                        mCustomerStagePresenter.getAllAgentForCRM(true);
                    } else if (CustomerScanPresenter.Type.promoteSource.text.equals(bean.tag)) {
                        mCustomerStagePresenter.promoteList(true);
                    }
                }
            });
            netDialog.supportSearch(CustomerScanPresenter.Type.modifier.text.equals(bean.tag) || CustomerScanPresenter.Type.creator.text.equals(bean.tag));
            // Agent search filters the cached agent list locally; no request is made while typing.
            netDialog.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ArrayList<WorkOrderAgentResult> filterAgents = new ArrayList<>();
                    // If agents are not loaded yet, filterAgents stays empty and the dialog is
                    // cleared.
                    if (mCustomerStagePresenter.getAgents() == null) {
                    } else if (s == null || "".equals(s.toString().trim())) {
                        filterAgents.addAll(mCustomerStagePresenter.getAgents());
                    } else {
                        for (WorkOrderAgentResult agent : mCustomerStagePresenter.getAgents()) {
                            if (agent.filterKeywords(s.toString().trim().toLowerCase()))
                                filterAgents.add(agent);
                        }
                    }
                    // The filtered list is stored as the creator or modifier list, chosen by the
                    // current tag, so positions picked later index the filtered list the dialog is
                    // showing.
                    if (CustomerScanPresenter.Type.creator.text.equals(currentBaseBean.tag)) {
                        mCustomerStagePresenter.setCreatorAgents(filterAgents);
                        updateAgentDialogList(bean, filterAgents);
                    }else if(CustomerScanPresenter.Type.modifier.text.equals(currentBaseBean.tag)){
                        mCustomerStagePresenter.setModifierAgents(filterAgents);
                        updateAgentDialogList(bean, filterAgents);
                    }

                }
            });
        }
    }

    @Override
    protected void onDialogSelected(BaseBean bean, SelectDialog dialog, HashSet<Integer> selectedPositions) {
        // Does nothing unless a SelectNetDialog returned at least one position.
        if (dialog instanceof SelectNetDialog && selectedPositions != null && selectedPositions.size() > 0) {
            for (Integer position : selectedPositions) {
                if (position == null) {
                    continue;
                }
                try {
                    // The position indexes the cached list for the current tag, which is the same
                    // list used to build the dialog, and the element is cast to the type that tag
                    // expects.
                    if (CustomerScanPresenter.Type.phase.text.equals(currentBaseBean.tag)) {
                        if (mCustomerStagePresenter.getCustomerPhaseInfo() != null) {
                            Stage stage = mCustomerStagePresenter.getCustomerPhaseInfo().getStageList().get(position.intValue());
                            mPresenter.setStageStatus((StageStatus) stage);
                        }
                    } else if (CustomerScanPresenter.Type.phaseReason.text.equals(currentBaseBean.tag)) {
                        if (mCustomerStagePresenter.getCustomerPhaseInfo() != null) {
                            Stage stage = mCustomerStagePresenter.getCustomerPhaseInfo().getCustomerPhaseReasonList().get(position.intValue());
                            mPresenter.setStageFailureReason((StageFailureReason) stage);
                        }
                    } else if (CustomerScanPresenter.Type.creator.text.equals(currentBaseBean.tag)) {
                        if (mCustomerStagePresenter.getCreatorAgents() != null) {
                            WorkOrderAgentResult agent = (WorkOrderAgentResult) mCustomerStagePresenter.getCreatorAgents().get(position.intValue());
                            mPresenter.setCreatorAgent(agent);
                        }
                    } else if (CustomerScanPresenter.Type.modifier.text.equals(currentBaseBean.tag)) {
                        if (mCustomerStagePresenter.getModifierAgents() != null) {
                            WorkOrderAgentResult agent = (WorkOrderAgentResult) mCustomerStagePresenter.getModifierAgents().get(position.intValue());
                            mPresenter.setModifierAgent(agent);
                        }
                    } else if (CustomerScanPresenter.Type.promoteSource.text.equals(currentBaseBean.tag)) {
                        if (mCustomerStagePresenter.getPromoteInfos() != null) {
                            PromoteInfo info = (PromoteInfo) mCustomerStagePresenter.getPromoteInfos().get(position.intValue());
                            mPresenter.setPromoteInfo(info);
                        }
                    }
                } catch (Exception e) {

                }
                // only the first selected position is applied
                break;
            }
        }
    }
}
