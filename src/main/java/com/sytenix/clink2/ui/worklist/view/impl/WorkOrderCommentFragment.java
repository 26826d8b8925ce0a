/*
 * Tab that lists a work order's comments. The parent WorkOrderScanFragment passes the scan result
 * to setData, which forwards it to the OrderCommentPresenter, and the presenter calls commentList
 * to fill the adapter. Pull-to-refresh, a tap on the empty view and an AddCommnetEvent all ask the
 * parent stored by setData to refresh. Tapping a comment opens CommentInfoActivity with that
 * comment as an extra.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.model.bean.event.AddCommnetEvent;
import com.sytenix.clink2.ui.worklist.present.OrderCommentPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderCommentView;
import com.sytenix.clink2.ui.worklist.view.adapter.vh.CommentViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkOrderCommentFragment extends SytenixFragment<OrderCommentPresenter> implements WorkOrderCommentView, OnRefreshListener, IWorkOrderScanTabBase {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set by setData. While it is null, refresh requests only stop the spinner.
     */
    private WorkOrderScanFragment fragment;
    private SytenixAdapter<WorkOrderScanResult.CommentsBean, CommentViewHolder> adapter =
            new SytenixAdapter<WorkOrderScanResult.CommentsBean, CommentViewHolder>(R.layout.frg_work_order_comment_item) {
                @Override
                protected CommentViewHolder viewHolder(View itemView) {
                    // Both the holder's callback and the whole-row click lead to the same detail
                    // screen.
                    return new CommentViewHolder(itemView, info -> {
                        toCommentInfo(info);
                    });
                }

                @Override
                public View.OnClickListener getItemClickListener(WorkOrderScanResult.CommentsBean bean) {
                    return v -> {
                        toCommentInfo(bean);
                    };
                }

                private void toCommentInfo(WorkOrderScanResult.CommentsBean bean) {
                    Intent intent = new Intent(requireContext(), CommentInfoActivity.class);
                    // The key matches CommentInfoFragment.COMMENT_INFO as a literal string.
                    intent.putExtra("comment_info", bean);
                    startActivity(intent);
                }
            };

    /**
     * Left empty because the comments arrive through setData and commentList instead.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Without a parent there is nothing to reload, so the spinner is ended immediately rather
        // than left running.
        if(fragment != null){
            fragment.refresh();
        }else{
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected void initView() {
        // setData calls mPresenter, so it depends on the presenter created here.
        mPresenter = new OrderCommentPresenter(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(requireContext(), 2, ContextCompat.getColor(requireContext(), R.color.d9)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_work_order_comment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running refresh animation when the tab is paused.
        refreshLayout.finishRefresh();
    }

    @Override
    public void setData(WorkOrderScanResult result, WorkOrderScanFragment fragment) {
        this.fragment = fragment;
        mPresenter.updateWorkOrderScanResult(result);
    }

    @Override
    public void commentList(ArrayList<WorkOrderScanResult.CommentsBean> comments) {
        // Clears any earlier empty view before new data is set, so it only reappears if this
        // result has no comments.
        hideEmpty();
        refreshLayout.finishRefresh();
        adapter.setData(comments);
        if (adapter.getItemCount() == 0) {
            // The empty view's tap works as a retry that reloads through the parent.
            showEmpty(R.string.add_comment_empty, v -> {
                if (fragment != null) {
                    fragment.refresh();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are only received while
        // refreshLayout exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler may touch refreshLayout. It follows the
     * same parent-or-stop-spinner rule as onRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(AddCommnetEvent event) {
        if(fragment != null){
            fragment.refresh();
        }else{
            refreshLayout.finishRefresh();
        }
    }
}
