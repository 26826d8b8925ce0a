/*
 * Builds paged work-order list requests for one of three tabs (to-claim, to-handle, all), turns
 * them into rows for the view, and also claims a work order for a task. The tab type is fixed at
 * construction and picks both the query parameters and the row titles. workOrderList merges every
 * cached search filter into the query map, adds tab-specific handler and status keys, then
 * flattens each returned work order into one row per task status. The offset field is shared
 * between calls: a refresh resets it, and each successful page advances it by the number of work
 * orders received, not by the number of rows.
 */
package com.sytenix.clink.presenter;

import android.text.TextUtils;

import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink.model.search.SearchValue;
import com.sytenix.clink.tools.SearchManager;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.list.workorder.WorkOrderBaseItemBean;
import com.sytenix.clink2.list.workorder.order1.WorkOrderItemBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.mine.model.MineModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderScanPresenter;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderFragment;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.form.model.SelectBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderListPresenter extends SytenixPresenter<WorkOrderListPresenter.WorkOrderListView> {
    public static final int TYPE_TO_GET = 1;//待领取
    public static final int TYPE_TO_HANDLE = 2;//待处理
    public static final int TYPE_ALL = 3;//全部

    private int type = TYPE_TO_GET;

    private static final int LIMIT = 20;

    /**
     * Paging cursor counted in work orders. It is reset only by a refresh and advanced only in a
     * successful response, so a non-refresh call continues after the last page received.
     */
    private int offset = 0;

    public WorkOrderListPresenter(WorkOrderListView view, int type) {
        super(view);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Pass true to reload from the first page, false to append the next LIMIT work orders. The
     * result always arrives through onWorklistData, with null data on failure.
     */
    public void workOrderList(final boolean isRefresh) {
        mView.hideEmpty();
        if (isRefresh) {
            offset = 0;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("limit", LIMIT);
        map.put("offset", offset);

        // These flags record which kind of handler the search filter whose title matches the
        // handler text selected; at most one is set, from the runtime class of the first selected
        // entry.
        String handlerId = "";
        boolean isStaff = false;
        boolean isStaffGroup = false;
        boolean isOrg = false;
        boolean isRole = false;
        HashMap<String, SearchValue> searchValueHashMap = SearchManager.getManager().getCacheSearchValue();
        if (searchValueHashMap != null) {
            for (SearchValue searchValue : searchValueHashMap.values()) {
                if (WorkOrderScanPresenter.Type.handler.text.equals(searchValue.getTitle())) {
                    ArrayList<SelectBean.Selector> selectors = (ArrayList<SelectBean.Selector>) searchValue.getValue();
                    // Only the first selected entry is read, so any further selections have no
                    // effect on the handler keys.
                    SelectBean.Selector selector = selectors.get(0);
                    if (selector instanceof WorkOrderAgentResult) {
                        handlerId = ((WorkOrderAgentResult) selector).getId() + "";
                        isStaff = true;
                    } else if (selector instanceof WorkOrderQueueResult) {
                        handlerId = ((WorkOrderQueueResult) selector).getId() + "";
                        isStaffGroup = true;
                    } else if (selector instanceof OrgInfo) {
                        handlerId = ((OrgInfo) selector).getOrgIdInt() + "";
                        isOrg = true;
                    } else if (selector instanceof RoleInfo) {
                        handlerId = ((RoleInfo) selector).getRoleIdInt() + "";
                        isRole = true;
                    }
                }
                // Every cached search value, including the handler one, writes its own keys into
                // the map first, so the tab-specific puts below overwrite any keys they share.
                searchValue.buildQueryMap(map);
            }
        }

        User user = StateManager.getInstance().getUser();
        if (type == TYPE_TO_GET) {
            //待领取
            map.put("needMeClaim", 1);
            map.put("handleStatus", WorkOrderBaseItemBean.HandleStatus.available.code);
            // The to-claim tab discards any handlerId a search value wrote and sends the chosen
            // queue, org or role id under its own key instead; a staff selection adds nothing
            // here.
            map.remove("handlerId");

            if (isStaffGroup) {
                map.put("handleQueueId", handlerId);
            } else if (isOrg) {
                map.put("orgId", handlerId);
            } else if (isRole) {
                map.put("roleId", handlerId);
            }
        } else if (type == TYPE_TO_HANDLE) {
            //待处理
            map.put("handlerType", WorkOrderHandleType.STAFF.getType());
            map.put("handleStatus", WorkOrderBaseItemBean.HandleStatus.processing.code);
            // The current user's id is sent only when a user exists and the id is non-zero;
            // otherwise no handlerId is added by this branch.
            if(user != null && user.getUserId() !=0) {
                map.put("handlerId", user.getUserId());
            }
        }
        else {
            // The all tab sends the handler type matching the selector's class plus the id under
            // the key for that type; with no handler filter, no handler keys are added here.
            if (isStaff) {
                map.put("handlerType", WorkOrderHandleType.STAFF.getType());
                if (!TextUtils.isEmpty(handlerId)) {
                    map.put("handlerId", handlerId);
                }
            } else if (isStaffGroup) {
                map.put("handlerType", WorkOrderHandleType.STAFF_GROUP.getType());
                if (!TextUtils.isEmpty(handlerId)) {
                    map.put("handleQueueId", handlerId);
                }
            } else if (isOrg) {
                map.put("handlerType", WorkOrderHandleType.ORG.getType());
                if (!TextUtils.isEmpty(handlerId)) {
                    map.put("orgId", handlerId);
                }
            } else if (isRole) {
                map.put("handlerType", WorkOrderHandleType.ROLE.getType());
                if (!TextUtils.isEmpty(handlerId)) {
                    map.put("roleId", handlerId);
                }
            }

        }
        // A default end time of now is added only when no search value supplied one.
        if (!map.containsKey("endTime")) {
            map.put("endTime", DateFormat.dateFromat4(System.currentTimeMillis()));
        }
        request(service.getWorkOrderList(map), new BaseObserver<HttpCommonResult<HttpPageResult<List<WorkOrderResult>>>>() {
            @Override
            public void success(HttpCommonResult<HttpPageResult<List<WorkOrderResult>>> result) {
                // An empty result is reported to the view the same way as a network error, with
                // null data and a total of 0.
                if (result.getResult() == null) {
                    mView.onWorklistData(null, 0);
                    return;
                }
                ArrayList<WorkOrderItemBean> arrayList = new ArrayList<>();
                List<WorkOrderResult> workOrderResults = result.getResult().getData();
                // size counts work orders in the page, not the rows built from them.
                int size = workOrderResults.size();
                for (WorkOrderResult workOrderResult : workOrderResults) {
                    List<WorkOrderResult.StatusBean> statusBeans = workOrderResult.getStatus();
                    if (statusBeans != null) {
                        // Each status becomes its own row, added from the last status to the
                        // first. For example, a page of 20 orders where one order has 3 statuses
                        // yields 22 rows.
                        for (int i=statusBeans.size() -1;i >= 0;i--) {
                            WorkOrderResult.StatusBean statusBean = statusBeans.get(i);
                            WorkOrderItemBean workOrderItemBean = getCommonWorkOrderListBean(workOrderResult);
                            workOrderItemBean.handleStatus = WorkOrderBaseItemBean.HandleStatus.getByCode(statusBean.getHandleStatus());
                            workOrderItemBean.hasTask = true;
                            workOrderItemBean.taskId = statusBean.getTaskId();
                            workOrderItemBean.taskName = statusBean.getTaskName();
                            workOrderItemBean.handler = statusBean.getHandlerName();
                            // Every row carries the page's order count so that offset can be
                            // advanced by orders rather than rows.
                            workOrderItemBean.requestDataSize = size;

                            arrayList.add(workOrderItemBean);
                        }
                    } else {
                        WorkOrderItemBean workOrderItemBean = getCommonWorkOrderListBean(workOrderResult);
                        workOrderItemBean.hasTask = false;
                        workOrderItemBean.requestDataSize = size;

                        arrayList.add(workOrderItemBean);
                    }
                }

                DataTemplate<WorkOrderItemBean> template = new DataTemplate<>(isRefresh, arrayList, result.getResult().isHasNextPage());
                if (arrayList.size() > 0) {
                    WorkOrderItemBean workOrderItemBean = arrayList.get(0);
                    // With offset 0 and a page of 20 orders producing 22 rows, offset becomes 20.
                    // An empty page leaves offset unchanged.
                    offset += workOrderItemBean.requestDataSize;
                }
                mView.onWorklistData(template, result.getResult() != null ? result.getResult().getTotalCount() : 0);
            }

            @Override
            public void error(Throwable e) {
                mView.onWorklistData(null, 0);
            }
        });
    }

    /**
     * Fills the fields shared by every row of one work order; the caller then sets the
     * task-specific fields. The title follows the tab type, level text is set only when the code
     * maps to a known Level, and timeout is true only when the server sends 1.
     */
    private WorkOrderItemBean getCommonWorkOrderListBean(WorkOrderResult workOrderResult) {
        WorkOrderItemBean workOrderItemBean = new WorkOrderItemBean();
        if (type == TYPE_TO_GET) {
            workOrderItemBean.title = WorkOrderFragment.TITLE_TOGET;
        } else if (type == TYPE_TO_HANDLE) {
            workOrderItemBean.title = WorkOrderFragment.TITLE_TODO;
        } else {
            workOrderItemBean.title = WorkOrderFragment.TITLE_ALL;
        }
        workOrderItemBean.id = workOrderResult.getId();
        workOrderItemBean.topic = workOrderResult.getTopic();
        workOrderItemBean.workOrderType = workOrderResult.getWorkflowName();
        workOrderItemBean.customer = workOrderResult.getCustomerName();
        WorkOrderDetailResult.Level level = WorkOrderDetailResult.Level.getByCode(workOrderResult.getLevel());
        if (level != null) {
            workOrderItemBean.level = level.text;
        }

        workOrderItemBean.time = DateFormat.fromFormat(workOrderResult.getCreateTime());
        workOrderItemBean.timeout = 1 == workOrderResult.getTimeout();

        return workOrderItemBean;
    }

    //领取工单
    public void getWorkOrder(int workOrderId, String taskId) {
        JSONObject object = new JSONObject();
        try {
            object.put("taskId", taskId);
        } catch (JSONException e) {
        }
        RequestBody body = RequestBody.create(MineModel.JSON, object.toString());
        request(service.getWorkOrder(workOrderId, body), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult result) {
                if (result.isSusccess()) {
                    mView.onHandleSuccess();
                }
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * Callbacks run by this presenter; onWorklistData receives null data and a total of 0 when the
     * request fails or returns no result.
     */
    public interface WorkOrderListView extends BaseView {
        void onWorklistData(DataTemplate<WorkOrderItemBean> data, int totalCount);

        void onHandleSuccess();
    }
}
