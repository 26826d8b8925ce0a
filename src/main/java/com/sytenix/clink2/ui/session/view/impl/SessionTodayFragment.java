/*
 * Shows either today's sessions or the session history in one refreshable list, chosen once from
 * the TYPE argument. initView creates the presenter and one adapter for the chosen mode, so
 * initData and the event handlers rely on it having run. The presenter answers through the
 * SessionTodayView callbacks (todayInfo, historyList, sessionTags, updateTagResult). EventBus
 * events are received between onViewCreated and onDestroyView, and most of them act only in today
 * mode. Tag edits go through a dialog, then presenter.updateTag with the previous tags; a
 * successful result patches one row and is broadcast so the instance in the other mode can sync
 * that row.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.list.SessionTodayItemBean;
import com.sytenix.clink2.ui.session.model.ChatTransferEvent;
import com.sytenix.clink2.ui.session.model.ISessionTag;
import com.sytenix.clink2.ui.session.model.RefreshSessionEvent;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.model.TransferStatus;
import com.sytenix.clink2.ui.session.model.event.AsyncSessionTagEvent;
import com.sytenix.clink2.ui.session.model.event.ChatBridgeEvent;
import com.sytenix.clink2.ui.session.model.event.ChatCloseEvent;
import com.sytenix.clink2.ui.session.model.event.UpdateLastMessageEvent;
import com.sytenix.clink2.ui.session.model.response.SessionTodayBean;
import com.sytenix.clink2.ui.session.view.dialog.TagDialog;
import com.sytenix.clink2.ui.session.view.dialog.TagManagerDialog;
import com.sytenix.clink2.ui.session.view.plugin.SessionTodayView;
import com.sytenix.clink2.ui.session.view.popup.SessionTodayPopup;
import com.sytenix.clink2.ui.session.view.presenter.SessionTodayPresenter;
import com.sytenix.clink2.ui.session.view.vh.SessionHistoryViewHolder;
import com.sytenix.clink2.ui.session.view.vh.SessionTodayViewHolder;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionTodayFragment extends SytenixFragment<SessionTodayPresenter> implements SessionTodayView {

    /**
     * Argument key read in initView: a false value selects history mode, and a missing key or
     * missing arguments give today mode.
     */
    public static final String TYPE = "type";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    // 当前会话列表
    private SessionTodayBean currentSession;
    // 当前是否为今日会话
    private boolean isToday = true;

    /**
     * Passed to every row view holder. Both paths capture the tag list as it was before the change
     * and hand that old list to updateTag, while the bean itself already holds the new tags.
     */
    private SessionTodayPresenter.SessionTodayOpeator mSessionTodayOpeator = new SessionTodayPresenter.SessionTodayOpeator() {

        @Override
        public void onTagRemove(ISessionTag tag, SessionTag t) {
            // The copy is taken before removeSessionTag mutates the bean, so the presenter
            // receives the pre-removal tags; a null list gives an empty copy rather than null.
            ArrayList<SessionTag> update = new ArrayList<>();
            if (tag.getTagList() != null) {
                update.addAll(tag.getTagList());
            }

            tag.removeSessionTag(t);

            mPresenter.updateTag(tag, update);
        }

        @Override
        public void onTagMore(ISessionTag tag) {
            // 管理
            TagManagerDialog tagManagerDialog = new TagManagerDialog(tag, (target, now) -> {
                // This keeps the old list reference before setTagList replaces it, so the old and
                // new lists stay distinct.
                ArrayList<SessionTag> update = target.getTagList();
                target.setTagList(now);
                mPresenter.updateTag(target, update);
            });
            tagManagerDialog.show(getChildFragmentManager());
        }
    };
    /**
     * Only one of the two adapters is created, depending on isToday; code that touches adapter
     * checks isToday first, and code that touches historyAdapter runs only in history mode.
     */
    private SytenixAdapter<SessionTodayItemBean, SessionTodayViewHolder> adapter = null;
    private SytenixAdapter<SessionHistoryItemBean, SessionHistoryViewHolder> historyAdapter = null;
    /**
     * Choosing tags in the popup asks the presenter for the tag set of this bean, which comes back
     * through sessionTags; dismissing the popup clears the row's selected state.
     */
    private void showPopup(ISessionTag bean, View itemView, View anchor) {
        SessionTodayPopup popup = new SessionTodayPopup(requireContext()
                , new SessionTodayPopup.SessionTodayTagClickListener() {
            @Override
            public void onClick() {
                mPresenter.tags(bean);
            }

            @Override
            public void onDismiss() {
                itemView.setSelected(false);
            }
        });
        popup.showPopupWindow(anchor);
    }

    @Override
    protected void initView() {
        mPresenter = new SessionTodayPresenter(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to true when the key is absent, so a fragment created without arguments
            // lists today's sessions.
            isToday = bundle.getBoolean(TYPE, true);
        }

        if (isToday) {
            adapter = new SytenixAdapter<SessionTodayItemBean, SessionTodayViewHolder>(R.layout.frg_session_today_item) {
                @Override
                protected SessionTodayViewHolder viewHolder(View convertView) {
                    return new SessionTodayViewHolder(convertView, true, mSessionTodayOpeator, (anchor, bean) -> {
                        // 页面显示，弹出会话标签选择 popup
                        showPopup(bean, convertView, anchor);
                    });
                }

                @Override
                public View.OnClickListener getItemClickListener(SessionTodayItemBean mData) {
                    return v -> {
                        // The unread count is cleared and the row redrawn before the chat opens,
                        // so the badge is already gone when the user comes back.
                        App.getInstance().getManager().removeUnReadMessageCount(mData.getMainUniqueId());
                        notifyItemChanged(mData);
                        Intent intent = new Intent(requireContext(), SessionActivity.class);
                        intent.putExtra("KEY_MAIN_UNIQUE_ID", mData.getMainUniqueId());
                        intent.putExtra("KEY_TARGET_ID", mData.getVisitorId());
                        intent.putExtra("KEY_VISITOR_NAME", mData.getVisitorName());
                        intent.putExtra("KEY_START_TIME", mData.getStartTime());

                        intent.putExtra("KEY_CURRENT_CNO", mData.getCno());
                        intent.putExtra("KEY_CURRENT_QNO", mData.getQno());
                        intent.putExtra("KEY_APP_ID", mData.getAppId());
                        // 类型
                        intent.putExtra("KEY_ENTER_TYPE", mData.getSessionStatus() == 1 ? 1 : -1);
                        // The work-order source extra is added only when the contact type maps to
                        // a Source; otherwise the chat is opened without it.
                        Source source = Source.getByContactType(mData.getContactType());
                        if (source != null) {
                            intent.putExtra("KEY_SOURCE_WORK_ORDER", source.code);
                        }

                        // 跳转 Chat
                        getContext().startActivity(intent);
                    };
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            historyAdapter = new SytenixAdapter<SessionHistoryItemBean, SessionHistoryViewHolder>(R.layout.frg_session_today_item) {
                @Override
                protected SessionHistoryViewHolder viewHolder(View convertView) {
                    return new SessionHistoryViewHolder(convertView, true, mSessionTodayOpeator, (anchor, bean) -> {
                        // 页面显示，弹出会话标签选择 popup
                        showPopup(bean, convertView, anchor);
                    });
                }

                @Override
                public View.OnClickListener getItemClickListener(SessionHistoryItemBean mData) {
                    return v -> {
                        // History rows always enter with type -1 and, unlike today rows, do not
                        // clear unread counts before opening.
                        Intent intent = new Intent(getContext(), SessionActivity.class);
                        intent.putExtra("KEY_MAIN_UNIQUE_ID", mData.getMainUniqueId());
                        intent.putExtra("KEY_TARGET_ID", mData.getVisitorId());
                        intent.putExtra("KEY_VISITOR_NAME", mData.getVisitorName());
                        intent.putExtra("KEY_START_TIME", mData.getStartTime());
                        intent.putExtra("KEY_CURRENT_CNO", mData.getCno());
                        intent.putExtra("KEY_CURRENT_QNO", mData.getQno());
                        intent.putExtra("KEY_ENTER_TYPE", -1);
                        intent.putExtra("KEY_APP_ID", mData.getAppId());
                        Source source = Source.getByContactType(mData.getContactType());
                        if (source != null) {
                            intent.putExtra("KEY_SOURCE_WORK_ORDER", source.code);
                        }

                        // 跳转 Chat
                        getContext().startActivity(intent);
                    };
                }
            };
            recyclerView.setAdapter(historyAdapter);
        }

        // Pull-to-refresh reloads the list (history from its first page) and the tag data. If the
        // presenter answers tags(null) through sessionTags, that callback returns at once, so no
        // dialog opens.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // refresh
            if (isToday)
                mPresenter.todayList();
            else
                mPresenter.historyList(true);

            mPresenter.tags(null);
        });

        // Only history mode pages; historyList(false) asks for the next page, and the historyList
        // callback turns load-more on or off from hasMore.
        if (!isToday)
            refreshLayout.setOnLoadMoreListener(refreshLayout -> mPresenter.historyList(false));

        mPresenter.tags(null);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_session_today;
    }

    @Override
    public void initData() {
        // Initial load uses the same branch as pull-to-refresh, with history starting from its
        // first page.
        if (isToday)
            mPresenter.todayList();
        else
            mPresenter.historyList(true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView so events stop once the views that the
        // handlers use are released.
        EventBus.getDefault().register(this);
        // 事件
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Event types 1, 3 and 4 reload today's list and type 10 only rechecks unread counts; any
     * other type and any event in history mode are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(EventBusSessionListBean eventBusBean) {
        if (!isToday)
            return;

        if (eventBusBean.getEventType() == 1
                || eventBusBean.getEventType() == 3
                || eventBusBean.getEventType() == 4) {
            // The reload runs on a Handler created on the main thread (MAIN thread mode), about 10
            // ms later instead of inside the event dispatch.
            new Handler().postDelayed(() -> mPresenter.todayList(), 10);
        } else if (eventBusBean.getEventType() == 10) {
            updateUnReadCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLastMessage(UpdateLastMessageEvent event) {
        if (!isToday)
            return;

        // Finds the row by main unique id and updates its last message text and time in place.
        // Only the first match is changed, and an event for a session not in the list does
        // nothing.
        ArrayList<SessionTodayItemBean> data = adapter.getData();

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                SessionTodayItemBean bean = data.get(i);
                if (TextUtils.equals(bean.getMainUniqueId(), event.getMainUniqueId())) {
                    bean.setLastMessage(event.getLastMessage());
                    bean.setLastMessageTime(event.getTime());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTransfer(RefreshSessionEvent event) {
        if (!isToday)
            return;

        // 会话转接
        String text = "";
        // When an automatic transfer time is present, the toast names both that time and the cno;
        // otherwise only the cno. The list is then reloaded so the transferred session leaves or
        // changes.
        if (event.getAutoTransferTime() != null)
            text = requireContext().getString(R.string.session_transfered_by_timeout, event.getAutoTransferTime(), event.getCno());
        else
            text = requireContext().getString(R.string.session_transfered, event.getCno());

        ToastUtils.showShortToast(requireContext(), text);
        mPresenter.todayList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTransfer(ChatTransferEvent event) {
        if (!isToday)
            return;
        // Only an accepted transfer reloads the list; every other status leaves it unchanged.
        if (event.getStatus() == TransferStatus.ACCEPTED)
            mPresenter.todayList();
    }

    /**
     * Ends the refresh spinner and stores the response for updateUnReadCount. A null response or
     * an empty bridge list both clear the adapter, and an empty adapter shows a hint whose tap
     * reloads.
     */
    @Override
    public void todayInfo(SessionTodayBean info) {
        refreshLayout.finishRefresh();
        hideEmpty();
        // 会话列表渲染
        currentSession = info;

        if (info != null) {
            if (info.getBridgeList() != null && info.getBridgeList().size() > 0) {
                adapter.setData(info.getBridgeList());
            } else {
                // show empty
                adapter.setData(null);
            }
        } else
            // show empty
            adapter.setData(null);

        if (adapter.getItemCount() == 0) {
            showEmpty(R.string.session_today_empty_hint, v -> mPresenter.todayList());
        } else {
            updateUnReadCount();
        }
    }

    /**
     * Collects the main unique ids from the last todayInfo response, not from the adapter, and
     * asks the app manager to check unread totals for them. Before any response arrives, or when
     * the response had no bridge list, it does nothing.
     */
    private void updateUnReadCount() {
        if (currentSession != null && currentSession.getBridgeList() != null) {

            List<String> mainUniqueIds = new ArrayList<>();
            for (SessionTodayItemBean itemBean : currentSession.getBridgeList()) {
                mainUniqueIds.add(itemBean.getMainUniqueId());
            }

            App.getInstance().getManager().checkTotalUnReadMessageCountByMainUniqueIds(mainUniqueIds);
        }
    }


    /**
     * A null bean returns without a dialog. The dialog callback keeps the old list, sets the
     * selected tags on the target, then sends the old list to updateTag for bean.
     */
    @Override
    public void sessionTags(ISessionTag bean, ArrayList<SessionTag> tags) {
        if (bean == null)
            return;

        TagDialog tagDialog = new TagDialog(bean, tags, (target, now) -> {
            // 更新选中
            ArrayList<SessionTag> update = target.getTagList();
            target.setTagList(now);
            mPresenter.updateTag(bean, update);
        });

        // Dialog 选择多选框，回调更新
        tagDialog.show(getChildFragmentManager());
    }

    /**
     * A failed update does nothing. A null bean reloads the whole list. Otherwise the row whose
     * main unique id equals the bean's online session id takes the bean's tags and is redrawn; if
     * no row matches, the list is reloaded instead.
     */
    @Override
    public void updateTagResult(ISessionTag bean, boolean updated) {
        if (!updated)
            return;

        if (bean == null) {
            // 全部更新
            if (isToday)
                mPresenter.todayList();
            else
                mPresenter.historyList(true);
        } else {
            // 更新当前列表
            int index = -1;
            if (isToday) {
                ArrayList<SessionTodayItemBean> data = adapter.getData();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        SessionTodayItemBean itemBean = data.get(i);
                        if (TextUtils.equals(itemBean.getMainUniqueId(), bean.getOnlineSessionId())) {
                            itemBean.setTags(bean.getTagList());
                            index = i;
                            break;
                        }
                    }
                }

                if (index >= 0)
                    adapter.notifyItemChanged(index);
                else
                    mPresenter.todayList();
            } else {
                ArrayList<SessionHistoryItemBean> data = historyAdapter.getData();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        SessionHistoryItemBean itemBean = data.get(i);
                        if (TextUtils.equals(itemBean.getMainUniqueId(), bean.getOnlineSessionId())) {
                            itemBean.setTags(bean.getTagList());
                            index = i;
                            break;
                        }
                    }
                }

                if (index >= 0)
                    historyAdapter.notifyItemChanged(index);
                else
                    mPresenter.historyList(true);
            }

            // Posted whenever a specific bean was updated, whether a row matched or not. The
            // isToday flag lets asyncSessionTag in this instance ignore its own broadcast while
            // the instance in the other mode applies it.
            EventBus.getDefault().post(new AsyncSessionTagEvent(bean.getOnlineSessionId(), bean.getTagList(), isToday));
        }
    }

    /**
     * Ends both the refresh and the load-more spinners. A null template leaves the data and the
     * load-more state as they were. A refresh page replaces the rows, a later page is appended,
     * and an empty adapter shows a hint whose tap reloads page one.
     */
    @Override
    public void historyList(DataTemplate<SessionHistoryItemBean> template) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideEmpty();
        if (template != null) {
            refreshLayout.setEnableLoadMore(template.hasMore());

            if (template.getList() != null && template.getList().size() > 0) {
                for (SessionHistoryItemBean bean : template.getList()) {
                    if (bean.getHeaderUrl() != null) {
                        // The visitor header URL is cached in SPUtils under "userHeadUrl" followed
                        // by the visitor id, and only when the URL is not null.
                        SPUtils.getInstance().put("userHeadUrl" + bean.getVisitorId(), bean.getHeaderUrl());
                    }
                }
            }

            if (template.isRefresh())
                historyAdapter.setData(template.getList());
            else {
                historyAdapter.appendData(template.getList());
            }
        }

        if (historyAdapter.getItemCount() == 0)
            showEmpty(R.string.no_data, v -> mPresenter.historyList(true));
    }

    /**
     * A closed chat marks its row with status -1, which later makes a tap open it with enter type
     * -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatClose(ChatCloseEvent event) {
        if (!isToday)
            return;
        notifySessionStatus(event.getMainUniqueId(), -1);
    }

    /**
     * Updates only the first row whose main unique id matches, setting its status and stamping the
     * last message time with the current clock time; an id not in the list changes nothing.
     */
    private void notifySessionStatus(String mainUniqueId, int status) {
        ArrayList<SessionTodayItemBean> data = adapter.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                SessionTodayItemBean bean = data.get(i);
                if (TextUtils.equals(bean.getMainUniqueId(), mainUniqueId)) {
                    bean.setSessionStatus(status);
                    bean.setLastMessageTime(System.currentTimeMillis());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * A bridged chat marks its row with status 1, which makes a tap open it with enter type 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatBridge(ChatBridgeEvent event) {
        if (!isToday)
            return;
        notifySessionStatus(event.getMainUniqueId(), 1);
    }

    /**
     * Each mode applies only events posted by the other mode: the today instance skips events
     * flagged today, and the history instance skips those not flagged today. It also returns early
     * for an empty or absent adapter. For example, a tag change saved from history mode posts
     * isToday false, so the today instance updates the matching row and the history instance
     * ignores the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void asyncSessionTag(AsyncSessionTagEvent event) {
        // 仅更新 当前是 历史 | 当前是 今日
        if (isToday) {
            if (event.isToday() || adapter == null || adapter.getItemCount() <= 0)
                return;

            for (int i = 0; i < adapter.getItemCount(); i++) {
                SessionTodayItemBean item = adapter.getItem(i);
                if (TextUtils.equals(item.getMainUniqueId(), event.getMainUniqueId())) {
                    item.setTagList(event.getTags());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        } else {
            if (!event.isToday() || historyAdapter == null || historyAdapter.getItemCount() <= 0) {
                return;
            }
            for (int i = 0; i < historyAdapter.getItemCount(); i++) {
                SessionHistoryItemBean item = historyAdapter.getItem(i);
                if (TextUtils.equals(item.getMainUniqueId(), event.getMainUniqueId())) {
                    item.setTagList(event.getTags());
                    historyAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }


    }
}
