/*
 * Loads one customer list type page by page and posts its total count, building every request from
 * the filters held in the shared CustomerSearchOptions singleton. customerList is the entry point.
 * On refresh it resets paging, starts customerCount, and fetches the phase list and CRM form
 * fields together. It stores the phase info, and whether a phase field exists, into the options
 * before calling list; later pages go straight to list. list advances the offset by the rows
 * received and hands the outcome to the CustomerSubView. groupId, offset, endTime and needUpdate
 * are state shared across these calls, and lazyCustomerList reloads only when the view is visible
 * while needUpdate is set.
 */
package com.sytenix.clink2.ui.customer.present;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.sytenix.clink.model.CrmFieldInfo;
import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink.model.event.CustomerCountEvent;
import com.sytenix.clink.model.request.CustomerCountRequest;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.ui.customer.model.CustomerApiServer;
import com.sytenix.clink2.ui.customer.model.bean.CustomerResult;
import com.sytenix.clink2.ui.customer.view.CustomerSubView;
import com.sytenix.clink2.ui.customer.view.impl.CustomerSearchOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class CustomerSubPresenter extends SytenixPresenter<CustomerSubView> {
    /**
     * List type codes 1, 2 and 3, sent as mobileListType in both list and count requests and
     * echoed in the count event.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_TODAY_NOT_CALL = TYPE_ALL + 1;
    public static final int TYPE_HISTORY_NOT_CALL = TYPE_TODAY_NOT_CALL + 1;
    private static final int LIMIT = 20;
    private CustomerApiServer action;
    private int mobileListType = TYPE_ALL;
    /**
     * Integer.MIN_VALUE means no group is chosen: the count request then runs, and
     * groupSearchSettingId is left out of list requests.
     */
    private int groupId = Integer.MIN_VALUE;// 分组id
    /**
     * Upper time bound in milliseconds, reset to now on each refresh so that later pages use the
     * same cutoff as the first.
     */
    private long endTime = System.currentTimeMillis();
    /**
     * Rows already loaded, sent as the page offset; set to 0 on refresh and increased by each
     * page's row count.
     */
    private int offset = 0;
    private boolean needUpdate = false;

    public CustomerSubPresenter(CustomerSubView mView, int mobileListType) {
        super(mView);
        this.mobileListType = mobileListType;
        action = HttpRequest.getInstance().createAction(CustomerApiServer.class);
    }

    public int getMobileListType() {
        return mobileListType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * With rule false, as in the count request, groupSearchSettingId is never added; otherwise it
     * is added only for TYPE_ALL with a chosen group.
     */
    private HashMap<String, Object> buildParam(boolean rule) {

        CustomerSearchOptions options = CustomerSearchOptions.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobileListType", mobileListType);
        // Option times are in milliseconds, and a zero value means unset; each set value is sent
        // in seconds with truncation, so 90500 becomes 90.
        long times = options.getStartTime();
        if (times != 0) {
            params.put("startTime", times / 1000);
        }
        times = options.getEndTime();
        // Unlike the other bounds, endTime is always sent: a nonzero option value different from
        // the current one replaces it, otherwise the refresh time is kept.
        if (times != 0 && times != endTime) {
            endTime = times;
        }
        params.put("endTime", endTime / 1000);
        times = options.getUpdateStartTime();
        if (times != 0) {
            params.put("updateStartTime", times / 1000);
        }
        times = options.getUpdateEndTime();
        if (times != 0) {
            params.put("updateEndTime", times / 1000);
        }
        times = options.getAssignStartTime();
        if (times != 0) {
            params.put("assignStartTime", times / 1000);
        }
        times = options.getAssignEndTime();
        if (times != 0) {
            params.put("assignEndTime", times / 1000);
        }
        times = options.getLastStartTime();
        if (times != 0) {
            params.put("lastContactStartTime", times / 1000);
        }
        times = options.getLastEndTime();
        if (times != 0) {
            params.put("lastContactEndTime", times / 1000);
        }
        times = options.getLastRepeatPromoteStartTime();
        if (times != 0) {
            params.put("lastRepeatPromoteStartTime", times / 1000);
        }
        times = options.getLastRepeatPromoteEndTime();
        if (times != 0) {
            params.put("lastRepeatPromoteEndTime", times / 1000);
        }
        times = options.getRecyclerStartTime();
        if (times != 0) {
            params.put("retrieveStartTime", times / 1000);
        }
        times = options.getRecyclerEndTime();
        if (times != 0) {
            params.put("retrieveEndTime", times / 1000);
        }
        if (options.getPhase() != null) {
            params.put(CustomerScanPresenter.Type.phase.commitNetKey, options.getPhase().getId());
        }
        if (options.getPhaseReason() != null) {
            params.put(CustomerScanPresenter.Type.phaseReason.commitNetKey, options.getPhaseReason().getId());
        }
        if (options.getCreatorAgent() != null) {
            params.put("creatorId", options.getCreatorAgent().getId());
        }
        if (options.getModifierAgent() != null) {
            params.put("modifierId", options.getModifierAgent().getId());
        }
        // Promote source is sent by name under its netKey, while phase and phase reason send ids
        // under commitNetKey.
        if (options.getPromoteInfo() != null) {
            params.put(CustomerScanPresenter.Type.promoteSource.netKey, options.getPromoteInfo().getName());
        }
        HashMap<String, Integer> intMap = options.getIntEntrys();
        Iterator<Map.Entry<String, Integer>> intIterator = intMap.entrySet().iterator();
        while (intIterator.hasNext()) {
            Map.Entry<String, Integer> entry = intIterator.next();
            int selectIndex = entry.getValue();
            // -1 marks an unselected choice, so that key is not sent.
            if (selectIndex != -1) {
                params.put(entry.getKey(), selectIndex);
            }
        }

        HashMap<String, String> customizeMap = options.getStringEntrys();
        Iterator<Map.Entry<String, String>> strIterator = customizeMap.entrySet().iterator();
        while (strIterator.hasNext()) {
            Map.Entry<String, String> entry = strIterator.next();
            String value = entry.getValue();
            // Null or empty text values are skipped.
            if (!TextUtils.isEmpty(value)) {
                params.put(entry.getKey(), value);
            }
        }

        // These selected-index keys can enter params through the option maps above, so they are
        // removed before the request.
        params.remove("KEY_TIME_SELECTED_INDEX");
        params.remove("KEY_ASSIGN_TIME_SELECTED_INDEX");
        params.remove("KEY_UPDATE_TIME_SELECTED_INDEX");
        params.remove("KEY_LAST_TIME_SELECTED_INDEX");
        params.remove("KEY_RECYCLER_TIME_SELECTED_INDEX");
        if (mobileListType == TYPE_ALL && rule) {
            if (groupId != Integer.MIN_VALUE) {
                params.put("groupSearchSettingId", groupId);
            }
        }
        return params;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Called on visibility changes; reloads the first page only if the view is visible and
     * needUpdate was set.
     */
    public void lazyCustomerList(boolean visibleToUser) {
        if (visibleToUser && needUpdate) {
            Log.d("OkHttp1", "needUpdate=" + this + "," + groupId + "," + mobileListType);
            customerList(true, false);
        }
    }

    public void customerList(final boolean isRefresh, boolean showLoading) {
        mView.hideEmpty();
        // A loading indicator is shown here only when showLoading is false and a group is chosen.
        if (!showLoading) {
            if (groupId != Integer.MIN_VALUE) {
                mView.showLoading("");
            }
        }

        // Paging is reset before params are built, so the request carries offset 0 and a fresh
        // endTime. customerCount is started alongside, and needUpdate is cleared.
        if (isRefresh) {
            offset = 0;
            endTime = System.currentTimeMillis();
            customerCount();
            needUpdate = false;
            Log.d("OkHttp1", "needUpdate1=" + needUpdate);
        }
        final HashMap<String, Object> params = buildParam(true);
        params.put("limit", LIMIT);
        params.put("offset", offset);
        if (isRefresh) {
            // zip waits for both the phase list and the form fields before the list is loaded, so
            // the options hold current phase data when the page arrives.
            Observable.zip(request(service.customerPhaseList()),
                    request(service.getCrmFormField(0)),
                    (response, response2) -> {
                        // Phase editing is allowed only when the form fields load successfully and
                        // one of them has the phase netKey.
                        boolean done = false;
                        if (response2.isSusccess()) {
                            ArrayList<CrmFieldInfo> fields = response2.getResult();
                            if (fields != null && fields.size() > 0) {
                                for (CrmFieldInfo field : fields) {
                                    if (CustomerScanPresenter.Type.phase.netKey.equals(field.getKey())) {
                                        done = true;
                                        break;
                                    }
                                }
                            }
                        }
                        return new Pair<>(response.getResult(), done);
                    }).subscribe(new BaseObserver<Pair<CustomerPhaseInfo, Boolean>>() {
                @Override
                public void success(Pair<CustomerPhaseInfo, Boolean> value) {
                    CustomerSearchOptions.getInstance().setCustomerPhaseInfo(value.first);
                    CustomerSearchOptions.getInstance().setAllowEditPhase(value.second);
                    list(true, params);
                }

                @Override
                public void error(Throwable e) {
                    // The list still loads when either call fails, and the options keep whatever
                    // phase info they had before.
                    list(true, params);
                }
            });
        } else {
            list(false, params);
        }
    }

    private void list(final boolean isRefresh, HashMap<String, Object> params) {
        request(action.getCustomerList(params),
                new BaseObserver<HttpCommonResult<HttpPageResult<ArrayList<CustomerResult>>>>() {
                    @Override
                    public void success(HttpCommonResult<HttpPageResult<ArrayList<CustomerResult>>> result) {
                        mView.dismissLoading();
                        ArrayList<CustomerResult> list = result.getResult().getData();
                        if (list != null) {
                            // Example: a first page of 20 rows moves offset from 0 to 20, which
                            // the next page request sends. A null list leaves offset unchanged.
                            offset += list.size();
                        }
                        // The page carries the refresh flag and hasNextPage from the result; on
                        // error the view gets success false, no page and the throwable.
                        mView.customerResult(true, new DataTemplate<>(isRefresh, list,
                                result.getResult().isHasNextPage()), null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        mView.dismissLoading();
                        mView.customerResult(false, null, throwable);
                    }
                });
    }

    /**
     * Skipped when a group is chosen. Otherwise it sends the same filters, without paging or
     * group, as a request body.
     */
    public void customerCount() {
        if (groupId != Integer.MIN_VALUE) {
            return;
        }
        HashMap<String, Object> params = buildParam(false);
        if (!params.isEmpty()) {
            HashMap<String, Object> customizeMap = new HashMap<>();
            Iterator<String> stringIterator = params.keySet().iterator();
            while (stringIterator.hasNext()) {
                String key = stringIterator.next();
                // Keys of the form customize[n] are gathered into one nested map keyed by n. For
                // example, customize[7]="a" becomes customize -> {"7": "a"}, and the flat keys are
                // then removed.
                Matcher matcher = Pattern.compile("customize\\[\\d+\\]").matcher(key);
                if (matcher.find()) {
                    String result = matcher.group();
                    // index points at the closing bracket, so the substring is the digits between
                    // the brackets.
                    int index = result.length() - 1;
                    customizeMap.put(result.substring("customize[".length(), index), params.get(key));
                }
            }
            if (!customizeMap.isEmpty()) {
                Iterator<String> indexKey = customizeMap.keySet().iterator();
                while (indexKey.hasNext()) {
                    String key = indexKey.next();
                    params.remove("customize[" + key + "]");
                }
                params.put("customize", customizeMap);
            }
        }
        request(action.customerCount(new CustomerCountRequest(params).getRequestBody()), new BaseObserver<HttpCommonResult<Integer>>() {
            @Override
            public void success(HttpCommonResult<Integer> value) {
                if (!value.isSusccess()) {
                    return;
                }
                // A null count is posted as 0 along with the list type. Unsuccessful responses and
                // errors post nothing.
                EventBus.getDefault().post(new CustomerCountEvent((value.getResult() == null ? 0 : value.getResult()), mobileListType));
            }

            @Override
            public void error(Throwable e) {

            }
        });

    }
}
