/*
 * Supplies the customer search form. It fetches the CRM form definition once with fieldType 0,
 * caches it in forms, and rebuilds the search beans through CustomerSearchFormUtil on every
 * getCustomerDetail call. It also stores the filter selections (promotion info, stage status,
 * failure reason, creator and modifier agents), which the view sets and reads back through the
 * accessors.
 */
package com.sytenix.clink2.ui.customer.present;

import com.sytenix.clink.model.PromoteInfo;
import com.sytenix.clink.model.StageFailureReason;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.ui.common.CustomerSearchFormUtil;
import com.sytenix.clink2.ui.common.model.FormFieldModel;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.customer.view.CustomerScanHandle;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;

import java.util.List;

import rx.Observer;

public class CustomerSearchPresenter extends BasePresenter<CustomerScanHandle> {
    private CustomerModel model = new CustomerModel();
    /**
     * Null until the first successful fetch. An error leaves it null, so the next call retries the
     * request.
     */
    private List<FormFieldResult> forms;

    /**
     * These selections are only stored here; nothing in this class reads them.
     */
    private PromoteInfo promoteInfo;
    private StageStatus stageStatus;
    private StageFailureReason stageFailureReason;
    private WorkOrderAgentResult creatorAgent;
    private WorkOrderAgentResult modifierAgent;

    public CustomerSearchPresenter(CustomerScanHandle mView) {
        super(mView);
    }

    /**
     * isReset is passed both to parseSearchForm and on to onData.
     */
    public void getCustomerDetail(final boolean isReset) {
        if (forms == null) {
            new FormFieldModel().getFormFieldForCRM(0, new Observer<List<FormFieldResult>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    mView.error("");
                }

                @Override
                public void onNext(List<FormFieldResult> forms) {
                    // Qualified with the outer class because the callback parameter of the same
                    // name hides the field.
                    CustomerSearchPresenter.this.forms = forms;
                    mView.onData(CustomerSearchFormUtil.parseSearchForm(forms, isReset),
							isReset);
                }
            });
        } else {
            // Reuses the cached definition with no request, but still parses a fresh bean list for
            // each call.
            mView.onData(CustomerSearchFormUtil.parseSearchForm(forms, isReset), isReset);
        }
    }

    public PromoteInfo getPromoteInfo() {
        return promoteInfo;
    }

    public void setPromoteInfo(PromoteInfo promoteInfo) {
        this.promoteInfo = promoteInfo;
    }

    public StageStatus getStageStatus() {
        return stageStatus;
    }

    public void setStageStatus(StageStatus stageStatus) {
        this.stageStatus = stageStatus;
    }

    public StageFailureReason getStageFailureReason() {
        return stageFailureReason;
    }

    public void setStageFailureReason(StageFailureReason stageFailureReason) {
        this.stageFailureReason = stageFailureReason;
    }

    public WorkOrderAgentResult getCreatorAgent() {
        return creatorAgent;
    }

    public void setCreatorAgent(WorkOrderAgentResult creatorAgent) {
        this.creatorAgent = creatorAgent;
    }

    public WorkOrderAgentResult getModifierAgent() {
        return modifierAgent;
    }

    public void setModifierAgent(WorkOrderAgentResult modifierAgent) {
        this.modifierAgent = modifierAgent;
    }
}
