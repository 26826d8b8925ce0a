/*
 * Supplies the data behind a customer's follow-up stage editing: the stage edit switch, the full
 * stage catalog, the customer's current stage and reason, the agent list and the source list, plus
 * stage updates and a duplicate-name check. Most loaders store their result in a field the getters
 * expose and then call the matching view method, whose default is a no-op. The agent and source
 * lists are cached and refetched only when forced or when nothing usable is cached. The creator
 * and modifier lists fall back to the full agent list while empty.
 */
package com.sytenix.clink.presenter;

import android.text.TextUtils;

import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink.model.CustomerStageInfo;
import com.sytenix.clink.model.PromoteInfo;
import com.sytenix.clink.model.request.UpdateCustomerPhaseRequest;
import com.sytenix.clink.model.response.AgentListResponse;
import com.sytenix.clink.model.response.AuthTokenResponse;
import com.sytenix.clink.model.response.CustomerNameIsRepeatResponse;
import com.sytenix.clink.model.response.CustomerPhaseDisplaySettingResponse;
import com.sytenix.clink.model.response.CustomerPhaseResponse;
import com.sytenix.clink.model.response.CustomerStageInfoResponse;
import com.sytenix.clink.model.response.PromoteInfoListResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.customer.view.impl.CustomerSearchOptions;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;

import java.util.ArrayList;

/**
 * 跟进进度（客户阶段）
 */
public class CustomerStagePresenter extends SytenixPresenter<CustomerStagePresenter.CustomerStageView> {

    /**
     * Placeholder text treated like an empty name, so it never reaches the duplicate check.
     */
    private static final String EMPTY = "无";

    /**
     * 进度设置中的客户阶段是否允许编辑
     */
    private boolean allowEditPhase = false;

    /**
     * 全部阶段
     */
    private CustomerPhaseInfo customerPhaseInfo = null;

    /**
     * 关联查询客户阶段
     */
    private CustomerStageInfo customerStageInfo = null;

    /**
     * 所有坐席
     */
    private ArrayList<WorkOrderAgentResult> agents = null;

    /**
     * 创建人
     */
    private ArrayList<WorkOrderAgentResult> creatorAgents = new ArrayList<>();

    /**
     * 修改人
     */
    private ArrayList<WorkOrderAgentResult> modifierAgents = new ArrayList<>();

    /**
     * Source list cache; null until the first successful load.
     */
    private ArrayList<PromoteInfo> promoteInfos = null;

    public CustomerStagePresenter(CustomerStageView mView) {
        super(mView);
    }

    public boolean isAllowEditPhase() {
        return allowEditPhase;
    }

    public CustomerPhaseInfo getCustomerPhaseInfo() {
        return customerPhaseInfo;
    }

    public CustomerStageInfo getCustomerStageInfo() {
        return customerStageInfo;
    }

    /**
     * 获取阶段设置总开关
     */
    public void getCustomerPhaseDisplaySetting() {
        // A network error reports false to the view but leaves the stored allowEditPhase value as
        // it was.
        request(service.getCustomerPhaseDisplaySetting(), new BaseObserver<CustomerPhaseDisplaySettingResponse>() {
            @Override
            public void success(CustomerPhaseDisplaySettingResponse customerPhaseDisplaySettingResponse) {
                allowEditPhase = customerPhaseDisplaySettingResponse.isOpen();
                mView.allowEditPhase(allowEditPhase);
            }

            @Override
            public void error(Throwable throwable) {
                mView.allowEditPhase(false);
            }
        });
    }

    /**
     * 获取全部阶段的接口
     */
    public void customerPhaseList() {
        // Stores the result without checking the success flag and shares it with the
        // CustomerSearchOptions singleton. On error the view gets null, and both stored copies are
        // left unchanged.
        request(service.customerPhaseList(), new BaseObserver<CustomerPhaseResponse>() {
            @Override
            public void success(CustomerPhaseResponse customerPhaseResponse) {
                customerPhaseInfo = customerPhaseResponse.getResult();
                CustomerSearchOptions.getInstance().setCustomerPhaseInfo(customerPhaseInfo);
                mView.customerPhaseInfo(customerPhaseInfo);
            }

            @Override
            public void error(Throwable throwable) {
                mView.customerPhaseInfo(null);
            }
        });
    }

    /**
     * 根据客户id，关联查询
     *
     * @param id 客户id
     */
    public void getPhaseAndReasonById(int id) {
        // Same pattern for one customer: the stored stage info is replaced by whatever the
        // response carries. On error the view gets null while the field keeps its old value.
        request(service.getPhaseAndReasonById(id), new BaseObserver<CustomerStageInfoResponse>() {
            @Override
            public void success(CustomerStageInfoResponse customerStageInfoResponse) {
                customerStageInfo = customerStageInfoResponse.getResult();
                mView.customerStageInfo(customerStageInfo);
            }

            @Override
            public void error(Throwable throwable) {
                mView.customerStageInfo(null);
            }
        });
    }

    /**
     * 修改进度，修改跟踪阶段
     *
     * @param customerId 客户id
     * @param phaseId    阶段id
     * @param reasonId   阶段原因id
     */
    public void updateCustomerPhase(int customerId, int phaseId, Integer reasonId) {
        // reasonId may be null and is handed to the request unchanged; the view only learns
        // whether the update succeeded.
        UpdateCustomerPhaseRequest updateCustomerPhaseRequest = new UpdateCustomerPhaseRequest(customerId, phaseId, reasonId);
        request(service.updateCustomerPhase(updateCustomerPhaseRequest.getRequestBody()), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult httpCommonResult) {
                mView.updateCustomerPhase(httpCommonResult.isSusccess());
            }

            @Override
            public void error(Throwable throwable) {
                mView.updateCustomerPhase(false);
            }
        });
    }

    /**
     * 获取所有坐席
     *
     * @param isForceRefresh 是否强制刷新
     */
    public void getAllAgentForCRM(boolean isForceRefresh) {
        // Requests only when forced or never loaded; a network error hands the view the previous
        // cache, which is null before any success.
        if (isForceRefresh || agents == null) {
            request(service.getAllAgentForCRM(), new BaseObserver<AgentListResponse>() {
                @Override
                public void success(AgentListResponse agentListResponse) {
                    agents = (ArrayList<WorkOrderAgentResult>) agentListResponse.getResult();
                    mView.agentList(agents);
                }

                @Override
                public void error(Throwable e) {
                    mView.agentList(agents);
                }
            });
        } else {
            mView.agentList(agents);
        }
    }

    public ArrayList<WorkOrderAgentResult> getAgents() {
        return agents;
    }

    /**
     * An empty creator list means no narrower selection, so the full agent list, possibly null, is
     * returned instead; getModifierAgents works the same way.
     */
    public ArrayList<WorkOrderAgentResult> getCreatorAgents() {
        if (creatorAgents.size() == 0) {
            return agents;
        } else {
            return creatorAgents;
        }
    }

    public ArrayList<WorkOrderAgentResult> getModifierAgents() {
        if (modifierAgents.size() == 0) {
            return agents;
        } else {
            return modifierAgents;
        }
    }

    /**
     * Setting an empty list restores the fallback to the full agent list.
     */
    public void setCreatorAgents(ArrayList<WorkOrderAgentResult> creatorAgents) {
        this.creatorAgents = creatorAgents;
    }

    public void setModifierAgents(ArrayList<WorkOrderAgentResult> modifierAgents) {
        this.modifierAgents = modifierAgents;
    }

    public ArrayList<PromoteInfo> getPromoteInfos() {
        return promoteInfos;
    }

    /**
     * 获取客户来源列表
     *
     * @param isForceRefresh 是否强制刷新
     */
    public void promoteList(boolean isForceRefresh) {
        // Refetches when forced or when the cache is null or empty. Loading takes two requests.
        // First, an auth call, whose observer is built with the
        // HttpConstants.openNewArchitecture() flag, returns a base URL and a token. The source
        // list is then read from that base URL plus a fixed path asking for promoteType SOURCE,
        // sent with the token.
        if (isForceRefresh || promoteInfos == null || promoteInfos.size() == 0) {
            request(service.authToken(), new BaseObserver<AuthTokenResponse>(HttpConstants.openNewArchitecture()) {
                @Override
                public void success(AuthTokenResponse authTokenResponse) {
                    // An unsuccessful auth response ends here with no view callback, and so does
                    // an unsuccessful list response below; both network errors report the current
                    // cache instead.
                    if (authTokenResponse.isSusccess()) {
                        request(service.promoteList(authTokenResponse.getResult().getPromoteUrl() + "/api/promote/promote/config/list?promoteType=SOURCE",
                                authTokenResponse.getResult().getAuthToken()), new BaseObserver<PromoteInfoListResponse>() {
                            @Override
                            public void success(PromoteInfoListResponse promoteInfoListResponse) {
                                if (promoteInfoListResponse.isSuccess()) {
                                    promoteInfos = (ArrayList<PromoteInfo>) promoteInfoListResponse.getData();
                                    mView.promoteList(promoteInfos);
                                }
                            }

                            @Override
                            public void error(Throwable e) {
                                mView.promoteList(promoteInfos);
                            }
                        });
                    }
                }

                @Override
                public void error(Throwable e) {
                    mView.promoteList(promoteInfos);
                }
            });
        } else {
            mView.promoteList(promoteInfos);
        }
    }

    /**
     * 检测客户名字是否重复
     *
     * @param bean 要操作的对象
     */
    public void checkCustomerNameRepeat(BaseBean bean, Integer customerId, String customerName) {
        // An empty or placeholder name is reported as not repeated, without a request.
        if (TextUtils.isEmpty(customerName) || EMPTY.equals(customerName)) {
            mView.isNameRepeat(bean, false);
            return;
        }
        request(service.checkNameRepeat(customerId, customerName), new BaseObserver<CustomerNameIsRepeatResponse>() {
            @Override
            public void success(CustomerNameIsRepeatResponse customerNameIsRepeatResponse) {
                // Any failure also reports not repeated, so a caller cannot distinguish a unique
                // name from a failed check. The bean is echoed so the view knows which item the
                // answer belongs to.
                if (customerNameIsRepeatResponse.isSusccess()) {
                    mView.isNameRepeat(bean, customerNameIsRepeatResponse.isRepeat());
                } else {
                    mView.isNameRepeat(bean, false);
                }
            }

            @Override
            public void error(Throwable throwable) {
                mView.isNameRepeat(bean, false);
            }
        });
    }

    /**
     * Every callback has an empty default, so each view overrides only the results it uses.
     */
    public interface CustomerStageView extends BaseView {

        default void allowEditPhase(boolean isAllow) {
        }

        default void customerPhaseInfo(CustomerPhaseInfo customerPhaseInfo) {
        }

        default void customerStageInfo(CustomerStageInfo customerStageInfo) {
        }

        default void updateCustomerPhase(boolean isSuccess) {
        }

        default void agentList(ArrayList<WorkOrderAgentResult> agents) {
        }

        default void promoteList(ArrayList<PromoteInfo> promoteInfos) {
        }

        default void isNameRepeat(BaseBean bean, boolean isRepeat) {
        }

    }

}
