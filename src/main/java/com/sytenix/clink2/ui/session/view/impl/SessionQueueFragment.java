/*
 * Shows a list of session queue entries with pull-to-refresh, a queue filter chosen from a popup,
 * and live updates from EventBus. initView creates the presenter and wires the adapter and click
 * listeners, then initData asks for the first load and starts the presenter's timer. Load results
 * come back through queueListResult and filter changes through onCurrentChatQueueChanged. A row's
 * callback passes its item to the presenter, and handleSession here opens SessionActivity.
 * EventBus registration starts in onViewCreated and ends in onDestroyView, which also stops the
 * timer, so events reach the fragment only while its view exists.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.model.ChatQueue;
import com.sytenix.clink2.ui.session.model.QueueInfo;
import com.sytenix.clink2.ui.session.model.event.SessionQueueEvent;
import com.sytenix.clink2.ui.session.view.SessionQueueView;
import com.sytenix.clink2.ui.session.view.popup.SessionQueueFilterPopup;
import com.sytenix.clink2.ui.session.view.presenter.SessionQueuePresenter;
import com.sytenix.clink2.ui.session.view.vh.SessionQueueViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionQueueFragment extends SytenixFragment<SessionQueuePresenter> implements SessionQueueView, OnRefreshListener {
    @BindView(R.id.queueRecyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.etQuery)
    TextView tvQuery;
    @BindView(R.id.viewSearch)
    View viewQuery;
    @BindView(R.id.viewTop)
    View viewTop;
    @BindView(R.id.ivClear)
    ImageView ivClear;

    /**
     * Each view holder gets a callback that forwards its QueueInfo to mPresenter.handleSession.
     * The field is read at click time, so it must already be set by initView.
     */
    private SytenixAdapter<QueueInfo, SessionQueueViewHolder> adapter = new SytenixAdapter<QueueInfo, SessionQueueViewHolder>(R.layout.fragment_session_queue_item) {
        @Override
        protected SessionQueueViewHolder viewHolder(View itemView) {
            return new SessionQueueViewHolder(itemView, info -> mPresenter.handleSession(info));
        }

        @Override
        public View.OnClickListener getItemClickListener(QueueInfo info) {
            return v -> {

            };
        }
    };

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_session_queue;
    }

    @Override
    protected void initView() {
        // The presenter must be assigned before initData and before any listener below can fire,
        // because all of them dereference mPresenter.
        this.mPresenter = new SessionQueuePresenter(this);
        recyclerView.setAdapter(adapter);
        ivClear.setOnClickListener(v -> {
            // Passing null clears the filter, and onCurrentChatQueueChanged then hides this icon
            // and empties the query text.
            this.mPresenter.updateCurrentChatQueue(null);
        });
        tvQuery.setOnClickListener(v -> {
            // The popup lists the presenter's known queues and is anchored under viewTop. The
            // chosen queue goes through the same updateCurrentChatQueue path as clearing.
            SessionQueueFilterPopup popup = new SessionQueueFilterPopup(requireContext(), queue -> {
                mPresenter.updateCurrentChatQueue(queue);
            }, mPresenter.getChatQueues());
            popup.showPopupWindow(viewTop);

        });
        refreshLayout.setOnRefreshListener(SessionQueueFragment.this);
    }

    @Override
    public void initData() {
        mPresenter.refreshQueue(true);
        // Paired with stopTimer in onDestroyView.
        mPresenter.startTimer();
    }

    @Override
    public void queueListResult(boolean isSuccess, ArrayList<QueueInfo> queueInfos, Throwable error) {
        // Called on both success and failure, so the refresh spinner stops either way.
        refreshLayout.finishRefresh();
        if (isSuccess) {
            adapter.setData(queueInfos);
        } else {
            // On failure the adapter keeps its previous rows. error.getMessage() is called without
            // a null check, so a failed result must carry a non-null error.
            toast(error.getMessage(), true);
        }
        // Checked after both branches. For example, a failed first load leaves zero items and
        // shows the empty view, whose action retries with refreshQueue(true).
        if (adapter.getItemCount() == 0) {
            showEmpty(R.string.session_no_chat, view -> {
                mPresenter.refreshQueue(true);
            });
        }
    }

    @Override
    protected int getEmptyIcon() {
        return R.mipmap.empty_session;
    }

    @Override
    public void onCurrentChatQueueChanged(ChatQueue currentChatQueue) {
        // A null queue means no filter is active.
        if (currentChatQueue == null) {
            ivClear.setVisibility(View.INVISIBLE);
            tvQuery.setText(R.string.empty_str);
        } else {
            ivClear.setVisibility(View.VISIBLE);
            tvQuery.setText(getString(R.string.queue_name_and_no, currentChatQueue.getName(), currentChatQueue.getQno()));
        }
    }

    @Override
    public void handleSession(QueueInfo info) {
        Intent intent = new Intent(getContext(), SessionActivity.class);
        intent.putExtra("KEY_MAIN_UNIQUE_ID", info.getMainUniqueId());
        intent.putExtra("KEY_TARGET_ID", info.getVisitorId());
        intent.putExtra("KEY_VISITOR_NAME", info.getVisitorName());
        intent.putExtra("KEY_START_TIME", info.getStartTime());
        // Falls back to an empty string when no user is logged in, so the extra is never taken
        // from a null user.
        intent.putExtra("KEY_CURRENT_CNO", User.get() != null ? User.get().getCno() : "");
        // Online entries are sent as 1 and all others as -1.
        intent.putExtra("KEY_ENTER_TYPE", info.isOnline() ? 1 : -1);
        intent.putExtra("KEY_CURRENT_QNO", info.getQno());
        intent.putExtra("KEY_APP_ID", info.getAppId());
        Source source = Source.getByContactType(info.getContactType());
        // The extra is added only when the contact type maps to a Source, so SessionActivity may
        // receive no KEY_SOURCE_WORK_ORDER at all.
        if (source != null) {
            intent.putExtra("KEY_SOURCE_WORK_ORDER", source.code);
        }
        getContext().startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.refreshQueue(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any refresh animation still running when the fragment leaves the foreground.
        refreshLayout.finishRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAction(SessionQueueEvent event) {
        // These three actions can change which sessions are listed, so the whole list is reloaded
        // rather than edited in place.
        if ("chatQueue".equals(event.getAction()) || "chatLeaveQueue".equals(event.getAction()) || "currentSession".equals(event.getAction())) {
            mPresenter.refreshQueue(false);
        } else if ("chatQueueMessage".equals(event.getAction())) {
            // Update the matching item's last message in place; reload if it isn't listed
            int position = -1;
            if (adapter.getItemCount() > 0) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    QueueInfo info = adapter.getItem(i);
                    // An event with an empty id never matches, so it falls through to a full
                    // reload.
                    if (!TextUtils.isEmpty(event.getMainUniqueId()) && event.getMainUniqueId().equals(info.getMainUniqueId())) {
                        info.setLastMessage(event.getContent());
                        position = i;
                        break;
                    }
                }
            }
            if (position == -1) {
                mPresenter.refreshQueue(false);
            } else {
                // Only the edited row is redrawn, and the list keeps its scroll position.
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView. EventBus rejects a second register of the same
        // subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The timer started in initData is stopped here, together with the EventBus
        // unregistration.
        mPresenter.stopTimer(true);
    }

}
