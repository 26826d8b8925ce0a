/*
 * Shows session queues with their agents as an expandable RecyclerView list for choosing a
 * transfer target, with SessionQueue groups and SessionAgent children on SytenixGroupAdapter.
 * Layout ids double as view types: getItemViewType returns one, onCreateViewHolder inflates it and
 * chooses the queue or agent holder, and onBindViewHolder binds by flat position. Holders call an
 * internal listener that expands queues on click and passes transfer and agent clicks on to the
 * constructor's listener. GroupDecoration adds a one-pixel line after each queue block.
 */
package com.sytenix.clink2.ui.tel.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixGroupAdapter;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.ui.session.model.SessionAgent;
import com.sytenix.clink2.ui.session.model.SessionQueue;
import com.sytenix.clink2.ui.tel.view.adapter.vh.TransferSessionAgentViewHolder;
import com.sytenix.clink2.ui.tel.view.adapter.vh.TransferSessionQueueViewHolder;

public class TransferSessionAdapter extends SytenixGroupAdapter<SessionQueue, SessionAgent> {

    /**
     * Nullable; each forwarded event checks it before calling.
     */
    private TransferSessionOnClickListener clickListener;

    public TransferSessionAdapter(TransferSessionOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BaseGroupViewHolder<SessionQueue, SessionAgent> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Group clicks only call expand(group) and are not passed on to the external listener's
        // onGroupClick.
        TransferSessionOnClickListener listener = new TransferSessionOnClickListener() {
            @Override
            public void onGroupClick(GroupBean<SessionQueue, SessionAgent> group) {
                expand(group);
            }

            // Transfer to a whole queue, forwarded with the group bean.
            @Override
            public void onSessionTransfer(GroupBean<SessionQueue, SessionAgent> group) {
                if (clickListener != null) {
                    clickListener.onSessionTransfer(group);
                }
            }

            @Override
            public void onItemClick(SessionAgent sessionAgent) {
                if (clickListener != null) {
                    clickListener.onItemClick(sessionAgent);
                }
            }

            // Transfer to a single agent; Java picks this overload by the argument type.
            @Override
            public void onSessionTransfer(SessionAgent sessionAgent) {
                if (clickListener != null) {
                    clickListener.onSessionTransfer(sessionAgent);
                }
            }
        };
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType holds a layout resource id, so it is inflated as is.
        View view = inflater.inflate(viewType, parent, false);
        BaseGroupViewHolder<SessionQueue, SessionAgent> viewHolder;
        if (viewType == R.layout.frg_transfer_session_queue) {
            viewHolder = new TransferSessionQueueViewHolder(view, listener);
        } else {
            viewHolder = new TransferSessionAgentViewHolder(view, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseGroupViewHolder<SessionQueue, SessionAgent> viewHolder, int position) {
        // Queue rows get null for the child bean.
        if (viewHolder instanceof TransferSessionQueueViewHolder) {
            ((TransferSessionQueueViewHolder) viewHolder).update(getGroup(position), null);
        } else {
            viewHolder.update(getGroup(position), getChild(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isGroup(position) ? R.layout.frg_transfer_session_queue : R.layout.frg_transfer_session_agent;
    }

    public static class GroupDecoration extends RecyclerView.ItemDecoration {

        /**
         * Line thickness in pixels, used both for the reserved offset and for the drawn rectangle.
         */
        private int size = 1;
        private Paint mPaint = null;
        private Drawable mDivider = null;

        public GroupDecoration(Context context) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(context.getColor(R.color.divide_line));
            mPaint.setStyle(Paint.Style.FILL);
            int[] attrs = new int[]{android.R.attr.listDivider};
            final TypedArray a = context.obtainStyledAttributes(attrs);
            mDivider = a.getDrawable(0);
            a.recycle();
        }

        /**
         * Marks rows that end a queue block: the last row, or a row whose next position is a
         * group. Example: [queue, agent, queue, agent, agent] gives true at positions 1 and 4
         * only; a queue with no visible agents followed by another queue also gets true.
         */
        private boolean hasBottom(TransferSessionAdapter adapter, int position, int itemCount) {
            if (position == itemCount - 1) {
                return true;
            }
            if (adapter.isGroup(position + 1)) {
                return true;
            }
            return false;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // Rows ending a block get size pixels of bottom space for the line; all others get
            // none.
            if (hasBottom((TransferSessionAdapter) parent.getAdapter(), position, itemCount)) {
                outRect.set(0, 0, 0, size);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Casts to this adapter, so the decoration only works on a list backed by a
            // TransferSessionAdapter.
            TransferSessionAdapter adapter = (TransferSessionAdapter) parent.getAdapter();
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            View child;
            for (int i = 0; i < childCount; i++) {
                child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int y = child.getBottom() + lp.bottomMargin;
                // The local size is the bottom coordinate, y plus thickness; a child ending at 300
                // with an 8 pixel margin gets a line from 308 to 309.
                int size = this.size + y;
                int position = parent.getChildAdapterPosition(child);
                if (hasBottom(adapter, position, adapter.getItemCount())) {
                    // The theme drawable is painted first, then the divider colour rectangle over
                    // the same area.
                    mDivider.setBounds(left, y, right, size);
                    mDivider.draw(c);
                    if (mPaint != null) {
                        c.drawRect(left, y, right, size, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Host callbacks for queue clicks, queue transfers, agent clicks and agent transfers.
     */
    public interface TransferSessionOnClickListener {
        void onGroupClick(GroupBean<SessionQueue, SessionAgent> group);

        void onSessionTransfer(GroupBean<SessionQueue, SessionAgent> group);

        void onItemClick(SessionAgent sessionAgent);

        void onSessionTransfer(SessionAgent sessionAgent);
    }
}
