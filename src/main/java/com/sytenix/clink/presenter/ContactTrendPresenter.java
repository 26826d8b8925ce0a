/*
 * Loads a customer's contact history page by page for one of four three-month windows and groups
 * each page by contact time for the view. Every load first makes sure the CRM field configuration
 * is cached, since isFieldVisible reads it. It then requests the page using the shared offset,
 * snapshot timestamp and selected window. offset and currentTime are reset on refresh, offset is
 * also reset on a window change, and the selected window is only committed once a page succeeds.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.ContactTrendInfo;
import com.sytenix.clink.model.ContactTrendReferenceCustomizeInfo;
import com.sytenix.clink.model.CrmFieldInfo;
import com.sytenix.clink.model.request.ContactTrendRequest;
import com.sytenix.clink.model.response.ContactTrendResponse;
import com.sytenix.clink.model.response.CrmFieldInfoListResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.state.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 联络动态
 */
public class ContactTrendPresenter extends SytenixPresenter<ContactTrendPresenter.ContactTrendView> {
    /**
     * Four consecutive three-month windows; the chosen one goes into each request and tags the end
     * marker appended to the last page.
     */
    public enum ContactTrendTime {
        firstThreeMonth,
        secondThreeMonth,
        thirdThreeMonth,
        fourthThreeMonth,
    }

    /**
     * 联络数据Buffer
     */
    private List<GroupBean<String, ContactTrendInfo>> mapContactTrendInfo = new ArrayList<>();

    /**
     * 请求联络动态的偏移量
     */
    private int offset = 0;
    /**
     * 当前的时间，分页请求使用同一个时间戳，刷新时更新
     */
    private long currentTime = System.currentTimeMillis();

    /**
     * 选中的联络动态时间
     */
    private ContactTrendTime mContactTrendTime = ContactTrendTime.firstThreeMonth;

    /**
     * Customer whose history is loaded; it is fixed for the presenter's lifetime and sent with
     * every page request.
     */
    private int customerId;

    public ContactTrendPresenter(ContactTrendView mView, int customerId) {
        super(mView);
        this.customerId = customerId;
    }

    public ContactTrendTime getContactTrendTime() {
        return mContactTrendTime;
    }

    /**
     * CRM field configuration cache: null until a field request succeeds, replaced on each
     * refreshed fetch, and kept as it was when a fetch fails.
     */
    private ArrayList<CrmFieldInfo> fieldInfos = null;

    /**
     * Public entry point: fetches or reuses the field configuration, then loads a page. If the
     * configuration cannot be loaded, the view gets a failed, non-last-page result with null data,
     * and no trend request is made.
     */
    public void contactTrendList(boolean isRefresh, final ContactTrendTime contactTrendTime) {
        allCrmField(isRefresh, new OnFieldListCallback() {
            @Override
            public void callback(boolean isSuccess) {
                if (isSuccess) {
                    doContactTrendList(isRefresh, contactTrendTime);
                } else {
                    mView.contactTrendList(false, false, isRefresh, contactTrendTime, null);
                }
            }
        });
    }

    private void doContactTrendList(boolean isRefresh, final ContactTrendTime contactTrendTime) {
        if (isRefresh) {
            offset = 0;
            currentTime = System.currentTimeMillis();
        }
        // A different window starts from its first page but keeps the current snapshot time. Since
        // mContactTrendTime changes only on success, a failed switch also restarts at zero on
        // retry.
        if (contactTrendTime != mContactTrendTime) {
            offset = 0;
        }
        mView.showLoading();
        request(service.getContactTrendList(new ContactTrendRequest(contactTrendTime, offset, customerId, currentTime).getRequestBody()), new BaseObserver<ContactTrendResponse>() {
            @Override
            public void success(ContactTrendResponse contactTrendResponse) {
                mView.dismissLoading();
                if (contactTrendResponse.isSusccess()) {
                    // The window is committed only here, so a failed request leaves the previous
                    // selection in place.
                    mContactTrendTime = contactTrendTime;
                    ArrayList<GroupBean<String, ContactTrendInfo>> arrayList = new ArrayList<>();
                    ArrayList<ContactTrendResponse.SubData> datas = contactTrendResponse.getContactTrendList();
                    if (datas != null && datas.size() > 0) {
                        for (ContactTrendResponse.SubData subData : datas) {
                            arrayList.add(new GroupBean<>(subData.getContactTime(), subData.getDynamicModels()));
                        }
                    }
                    // Offset advances by 20 per non-last page: three such pages in a row leave it
                    // at 60, and the last page leaves it unchanged.
                    if (!contactTrendResponse.isLastPage()) {
                        // 如果没加载到最后一页
                        offset += 20;
                    }
                    // On the last page a marker group is appended, with an empty key, no items and
                    // the window as its tag. For the first window, a refresh whose only page is
                    // empty gets no marker, so the view receives an empty list; the other windows
                    // always get a marker on their last page.
                    if (mContactTrendTime == ContactTrendTime.firstThreeMonth) {
                        if (contactTrendResponse.isLastPage() && ((isRefresh && arrayList.size() > 0) || !isRefresh)) {
                            GroupBean<String, ContactTrendInfo> groupBean = new GroupBean<>("", null);
                            groupBean.setTag(ContactTrendTime.firstThreeMonth);
                            arrayList.add(groupBean);
                        }
                    } else if (mContactTrendTime == ContactTrendTime.secondThreeMonth) {
                        if (contactTrendResponse.isLastPage()) {
                            GroupBean<String, ContactTrendInfo> groupBean = new GroupBean<>("", null);
                            groupBean.setTag(ContactTrendTime.secondThreeMonth);
                            arrayList.add(groupBean);
                        }
                    } else if (mContactTrendTime == ContactTrendTime.thirdThreeMonth) {
                        if (contactTrendResponse.isLastPage()) {
                            GroupBean<String, ContactTrendInfo> groupBean = new GroupBean<>("", null);
                            groupBean.setTag(ContactTrendTime.thirdThreeMonth);
                            arrayList.add(groupBean);
                        }
                    } else if (mContactTrendTime == ContactTrendTime.fourthThreeMonth) {
                        if (contactTrendResponse.isLastPage()) {
                            GroupBean<String, ContactTrendInfo> groupBean = new GroupBean<>("", null);
                            groupBean.setTag(ContactTrendTime.fourthThreeMonth);
                            arrayList.add(groupBean);
                        }
                    }
                    mView.contactTrendList(contactTrendResponse.isSusccess(), contactTrendResponse.isLastPage(), isRefresh, contactTrendTime, arrayList);
                } else {
                    // An unsuccessful response still forwards its last-page flag, with null data.
                    mView.contactTrendList(contactTrendResponse.isSusccess(), contactTrendResponse.isLastPage(), isRefresh, contactTrendTime, null);
                }
            }

            // A network error is reported as a failed, non-last page; offset is untouched, so a
            // retry asks for the same page.
            @Override
            public void error(Throwable e) {
                mView.dismissLoading();
                mView.contactTrendList(false, false, isRefresh, contactTrendTime, null);
            }
        });
    }

    /**
     * Fields default to visible: with no cached configuration, or no entry whose field id matches
     * the info id, the result is true. Otherwise the first matching entry decides, given whether
     * the current user is a class leader, which is false when there is no user.
     */
    public boolean isFieldVisible(ContactTrendReferenceCustomizeInfo info) {
        User user = User.get();
        boolean isClassLearder = false;
        if (user != null) {
            isClassLearder = user.isClassLeader();
        }
        boolean isVisible = true;
        if (fieldInfos != null && fieldInfos.size() > 0) {
            for (CrmFieldInfo field : fieldInfos) {
                if (info.getId() == field.getFieldId()) {
                    isVisible = field.isFieldVisible(isClassLearder);
                    break;
                }
            }
        }
        return isVisible;
    }

    private interface OnFieldListCallback {
        void callback(boolean isSuccess);
    }

    /**
     * Reuses a non-empty cache unless refreshing; otherwise it requests the configuration and
     * reports through the callback whether it is now available.
     */
    public void allCrmField(boolean isRefresh, final OnFieldListCallback onFieldListCallback) {
        // 已有字段数据且不刷新时直接回调
        if (fieldInfos != null && fieldInfos.size() > 0 && !isRefresh) {
            onFieldListCallback.callback(true);
            return;
        }
        request(service.getCrmFormField(2), new BaseObserver<CrmFieldInfoListResponse>() {
            @Override
            public void success(CrmFieldInfoListResponse crmFieldInfoListResponse) {
                if (crmFieldInfoListResponse.isSusccess()) {
                    fieldInfos = (ArrayList<CrmFieldInfo>) crmFieldInfoListResponse.getResult();
                    onFieldListCallback.callback(true);
                } else {
                    onFieldListCallback.callback(false);
                }
            }

            @Override
            public void error(Throwable e) {
                onFieldListCallback.callback(false);
            }
        });
    }

    public interface ContactTrendView extends BaseView {

        /**
         * 显示联络动态列表
         */
        void contactTrendList(boolean isSuccess, boolean isLastPage, boolean isRefresh, ContactTrendTime contactTrendTime, ArrayList<GroupBean<String, ContactTrendInfo>> datas);
    }
}
