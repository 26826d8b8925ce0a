/*
 * Binds an attachment row: the title from the bean's tag, a required star, and a nested
 * RecyclerView whose layout and adapter depend on edit mode. In edit mode it uses a three-column
 * grid with an upload adapter. That adapter's delete, view and upload callbacks change the bean or
 * pass events on through broadEvent. In read mode it uses a vertical list with dividers, and item
 * taps go out the same way. Both decorations are built once per holder and reused. Each onData
 * call builds a new adapter over the bean's live attachment list.
 */
package com.sytenix.clink2.list.attach;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.AttachAdapter;
import com.sytenix.clink2.base.adapter.AttachUploadAdapter;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.HomeTypeCenterItemDecoration;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.base.adapter.listener.AttachUploadListener;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.widget.NoScrollVerticalGridLayoutManager;
import com.sytenix.clink2.widget.NoScrollVerticalLinearLayoutManager;

public class AttachViewHolder extends StyledBaseViewHolder<AttachBean> {
    public static final int layoutId = R.layout.item_attach;
    private RecyclerView recyclerView;
    private TextView tvName;
    private TextView tvStar;
    private TextView tvTip;
    private SytenixAdapter adapter;
    /**
     * Both decorations are kept as fields so that the same instances can be removed on the next
     * bind.
     */
    private HomeTypeCenterItemDecoration itemDecoration;
    private LinearLayoutManagerDecoration mLinearLayoutManagerDecoration;

    public AttachViewHolder(View itemView, BaseAdapter baseAdapter) {
        super(itemView, baseAdapter);
        itemDecoration = new HomeTypeCenterItemDecoration(10);
        mLinearLayoutManagerDecoration = new LinearLayoutManagerDecoration(itemView.getContext(), 1, ContextCompat.getColor(itemView.getContext(), R.color.divide_line), 1);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        tvName = itemView.findViewById(R.id.tvName);
        tvStar = itemView.findViewById(R.id.tvStar);
        tvTip = itemView.findViewById(R.id.tvTip);
    }

    @Override
    public void onData(AttachBean bean, int baseAdapterPosition) {
        super.onData(bean, baseAdapterPosition);

        // A recycled holder may still carry either decoration from its last bind. Removing both
        // first means exactly one is attached after this bind, instead of stacking a second copy.
        recyclerView.removeItemDecoration(mLinearLayoutManagerDecoration);
        recyclerView.removeItemDecoration(itemDecoration);
        if (bean.required) {
            tvStar.setVisibility(View.VISIBLE);
        } else {
            tvStar.setVisibility(View.GONE);
        }
        // 是否编辑
        if (bean.isEdit) {
            tvTip.setVisibility(View.VISIBLE);
            NoScrollVerticalGridLayoutManager gridLayoutManager = new NoScrollVerticalGridLayoutManager(itemView.getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new AttachUploadAdapter(bean, new AttachUploadListener() {
                @Override
                public void deleteAttach(AttachBean bean, int index) {
                    // With exactly 5 attachments, the adapter index is used as is. Otherwise it is
                    // shifted down by one, so adapter position 1 removes attachment 0.
                    if (bean.attachCount() == 5) {
                        bean.removeAttach(index);
                    } else {
                        bean.removeAttach(index - 1);
                    }

                    // Rebinds this row so the grid is rebuilt from the changed list.
                    // baseAdapterPosition is the value captured when this bind ran.
                    getAdapter().notifyItemChanged(baseAdapterPosition);
                }

                @Override
                public void viewAttach(AttachBean attachBean, int index) {
                    // Applies the same offset as deleteAttach: the index is unchanged at 5
                    // attachments and lowered by one otherwise.
                    if (attachBean.attachCount() == 5) {
                        broadEvent(7, attachBean, index);
                    } else {
                        broadEvent(7, attachBean, index - 1);
                    }
                }

                @Override
                public void uploadAttach(AttachBean attachBean) {
                    // Passes this row's position, not an attachment index.
                    broadEvent(6, attachBean, baseAdapterPosition);
                }
            });
            ((AttachUploadAdapter) adapter).setData(bean.getAttachs());
        } else {
            tvTip.setVisibility(View.GONE);
            NoScrollVerticalLinearLayoutManager linearLayoutManager = new NoScrollVerticalLinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(mLinearLayoutManagerDecoration);
            // Passes the bean first and null in the second slot. CommentViewHolder uses the
            // reverse order.
            adapter = new AttachAdapter(bean, null, (o, index) -> {
                AttachViewHolder.this.broadEvent(7, o, index);
            });
            ((AttachAdapter) adapter).setData(bean.getAttachs());
        }
        // Set after the branch, so either new adapter replaces the one from the previous bind.
        recyclerView.setAdapter(adapter);
        tvName.setText(bean.tag);
    }
}
