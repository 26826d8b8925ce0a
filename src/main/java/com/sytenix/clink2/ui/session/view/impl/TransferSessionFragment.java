/*
 * Lists transfer targets (queues grouped with their agents) and hands the session, identified by
 * the main unique id from the arguments, to a chosen queue or agent through TransferPresenter.
 * initView creates the presenter and connects the filter box, adapter and pull-to-refresh to it.
 * Results come back through the TransferView callbacks sessionQueue and transferSession. Depending
 * on the user's ChatTransferConfirm, a pick either opens a request dialog that collects a memo or
 * applies for the transfer directly. An EventBus subscription closes the screen when the matching
 * transfer is accepted, rejected or times out.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.model.ChatTransferConfirm;
import com.sytenix.clink2.ui.session.model.ChatTransferEvent;
import com.sytenix.clink2.ui.session.model.SessionAgent;
import com.sytenix.clink2.ui.session.model.SessionQueue;
import com.sytenix.clink2.ui.session.model.TransferSessionResult;
import com.sytenix.clink2.ui.session.view.TransferView;
import com.sytenix.clink2.ui.session.view.presenter.TransferPresenter;
import com.sytenix.clink2.ui.tel.view.adapter.TransferSessionAdapter;
import com.sytenix.clink2.util.KeyBoardUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferSessionFragment extends SytenixFragment<TransferPresenter>
        implements TransferView {

    public static final String TRANSFER_REQUEST_RESULT = "transfer_request_result";
    public static final String MAIN_UNIQUE_ID = "main_unique_id";
    private TransferSessionAdapter adapter;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
    @BindView(R.id.etFilter) EditText etFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so transfer events arrive for the
        // fragment's whole lifetime, including while its view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return R.layout.frg_transfer_session;
    }

    @Override
    protected void initView() {
        // The presenter is created here, so mPresenter is null until initView has run.
        mPresenter = new TransferPresenter(this);
        // Reads the id from the arguments that TransferSessionActivity copies from its intent
        // extras. If the key is missing the id is null, and handleChatTransfer then never matches
        // an event.
        mPresenter.mMainUniqueId = getArguments().getString(MAIN_UNIQUE_ID);
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes the full current text, not just the change.
                mPresenter.updateKeyWords(etFilter.getText().toString());
            }
        });
        recyclerView.addItemDecoration(new TransferSessionAdapter.GroupDecoration(requireContext()));
        // Item clicks and the agent transfer action call transferSession with only the agent. The
        // group action passes only the group's queue. Group clicks are ignored.
        recyclerView.setAdapter(adapter = new TransferSessionAdapter(new TransferSessionAdapter.TransferSessionOnClickListener() {
            @Override
            public void onItemClick(SessionAgent queue) {
                transferSession(null, queue);
            }

            @Override
            public void onSessionTransfer(GroupBean<SessionQueue, SessionAgent> groupBean) {
                transferSession(groupBean.getGroupBean(), null);
            }

            @Override
            public void onSessionTransfer(SessionAgent agent) {
                transferSession(null, agent);
            }

            @Override
            public void onGroupClick(GroupBean<SessionQueue, SessionAgent> groupBean) {

            }
        }));
        refreshLayout.setOnRefreshListener(refreshLayout -> mPresenter.transferSessionList());
    }

    private TransferSessionRequestDialog dialog;

    /**
     * Queue takes precedence over agent if both are set. The label fills queue_name_and_no with
     * the name and number of whichever one is set, or stays empty if neither is.
     */
    private void transferSession(SessionQueue queue, SessionAgent agent) {
        // Only one request dialog is kept; a visible earlier one is closed before this field is
        // replaced.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
        String name = "";
        if (queue != null) {
            name = getString(R.string.queue_name_and_no, queue.getName(), queue.getQno());
        } else if (agent != null) {
            name = getString(R.string.queue_name_and_no, agent.getName(), agent.getCno());
        }
        // Without a confirm configuration the request dialog is still shown
        boolean needConfirmed = true;
        boolean isMemoRequest = false;
        User user = User.get();
        if (user != null) {
            ChatTransferConfirm chatTransferConfirm = user.getChatTransferConfirm();
            if (chatTransferConfirm != null) {
                // Any nonzero flag turns the option on. Example: enabled 0 with remarkEnabled 1
                // skips both the dialog and the memo.
                needConfirmed = chatTransferConfirm.getEnabled() != 0;
                isMemoRequest = chatTransferConfirm.getRemarkEnabled() != 0;
            }
        }
        if (needConfirmed) {
            // Confirming sends the memo along with the chosen target. Cancelling finishes the
            // whole activity rather than returning to the list.
            dialog = new TransferSessionRequestDialog(mPresenter.mMainUniqueId, name, isMemoRequest, (mainUniqueId, memo, sure) -> {
                if (sure) {
                    if (queue != null) {
                        mPresenter.transferSession(queue, memo);
                    } else {
                        mPresenter.transferSession(agent, memo);
                    }
                } else {
                    requireActivity().finish();
                }
            });
            dialog.show(getChildFragmentManager());
        } else {
            // The direct path calls transferApply, which takes no memo.
            if (queue != null) {
                mPresenter.transferApply(queue);
            } else {
                mPresenter.transferApply(agent);
            }
        }
    }

    @Override
    public void initData() {
        mPresenter.transferSessionList();
    }

    @Override
    public void sessionQueue(ArrayList<GroupBean<SessionQueue, SessionAgent>> queueList) {
        refreshLayout.finishRefresh();
        hideEmpty();
        adapter.updateGroups(queueList);
        // The empty state is checked only after the adapter has taken the new groups, so
        // getItemCount reflects them. Its retry action reloads exactly as pull-to-refresh does.
        if (adapter.getItemCount() == 0) {
            showEmpty(R.string.session_queue_empty, v -> mPresenter.transferSessionList());
        }
    }

    @Override
    public void transferSession(TransferSessionResult result) {
        // On success the activity returns RESULT_OK with TRANSFER_REQUEST_RESULT set to true and
        // closes. On failure the result's message is toasted and the list stays open.
        if (result.transferSessionSuccess()) {
            Intent intent = new Intent();
            intent.putExtra(TRANSFER_REQUEST_RESULT, true);
            requireActivity().setResult(Activity.RESULT_OK, intent);
            requireActivity().finish();
        } else {
            toast(result.getMsg(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setIsDisposed(true);
        KeyBoardUtils.closeKeybord(etFilter, requireContext());
        EventBus.getDefault().unregister(this);
        mPresenter.recycle();
    }

    @Override
    public void onDestroyView() {
        // Stops any running refresh animation while the layout is still bound, before the base
        // class tears down the view.
        refreshLayout.finishRefresh();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChatTransfer(ChatTransferEvent event) {
        // Events with no id, or with another session's id, are dropped so that other transfers do
        // not close this screen.
        if (TextUtils.isEmpty(event.getMainUniqueId())) {
            return;
        }
        if (!event.getMainUniqueId().equals(mPresenter.mMainUniqueId)) {
            return;
        }
        // ACCEPTED, REJECTED and TIMEOUT all end the flow the same way: a visible request dialog
        // is dismissed and the activity finishes. Other statuses leave the screen as it is.
        switch (event.getStatus()) {
            case ACCEPTED:
            case REJECTED:
            case TIMEOUT:
                if (dialog != null && dialog.isVisible()) {
                    dialog.dismiss();
                }
                requireActivity().finish();
                break;
            default:
                break;
        }
    }
}
