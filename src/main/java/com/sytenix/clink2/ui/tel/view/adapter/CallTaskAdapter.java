/*
 * Shows call tasks as an expandable two-level RecyclerView list on top of SytenixGroupAdapter,
 * with CallTaskBean groups and CallTaskItemBean children. getItemViewType returns a layout id,
 * onCreateViewHolder inflates that id and picks the group or child holder, and onBindViewHolder
 * fills it from the flat position. Holders report clicks to an internal listener that expands
 * groups and forwards every event to the listener passed to the constructor. GroupDecoration draws
 * a one-pixel line under the last row of each group block.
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
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;
import com.sytenix.clink2.ui.tel.bean.CallTaskItemBean;
import com.sytenix.clink2.ui.tel.view.adapter.vh.CallTaskChildViewHolder;
import com.sytenix.clink2.ui.tel.view.adapter.vh.CallTaskGroupViewHolder;

public class CallTaskAdapter extends SytenixGroupAdapter<CallTaskBean, CallTaskItemBean> {

    /**
     * May be null; every forwarded event checks it first.
     */
    private CallTaskOnClickListener clickListener;

    public CallTaskAdapter(CallTaskOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BaseGroupViewHolder<CallTaskBean, CallTaskItemBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new wrapper is made per holder; group clicks call the base adapter's expand(group)
        // before forwarding, so expansion happens even with no external listener.
        CallTaskOnClickListener listener = new CallTaskOnClickListener() {
            @Override
            public void onGroupClick(GroupBean<CallTaskBean, CallTaskItemBean> group) {
                expand(group);
                if (clickListener != null) {
                    clickListener.onGroupClick(group);
                }
            }

            @Override
            public void onItemClick(CallTaskItemBean callTaskItem) {
                if (clickListener != null) {
                    clickListener.onItemClick(callTaskItem);
                }
            }

            @Override
            public void onCall(CallTaskItemBean callTaskItem) {
                if (clickListener != null) {
                    clickListener.onCall(callTaskItem);
                }
            }
        };
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is itself a layout resource id, so it can be inflated directly.
        View view = inflater.inflate(viewType, parent, false);
        BaseGroupViewHolder<CallTaskBean, CallTaskItemBean> viewHolder;
        if (viewType == R.layout.frg_call_task_group) {
            viewHolder = new CallTaskGroupViewHolder(view, listener);
        } else {
            viewHolder = new CallTaskChildViewHolder(view, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseGroupViewHolder<CallTaskBean, CallTaskItemBean> viewHolder, int position) {
        // Group rows have no child bean, so null is passed as the second argument.
        if (viewHolder instanceof CallTaskGroupViewHolder) {
            ((CallTaskGroupViewHolder) viewHolder).update(getGroup(position), null);
        } else {
            viewHolder.update(getGroup(position), getChild(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isGroup(position) ? R.layout.frg_call_task_group : R.layout.frg_call_task_child;
    }

    public static class GroupDecoration extends RecyclerView.ItemDecoration {

        /**
         * Divider thickness in pixels, reserved by getItemOffsets and painted by onDraw.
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
         * True for the final row and for any row followed by a group. Example: rows [group, child,
         * child, group] give true at positions 2 and 3 only, so the line separates group blocks.
         */
        private boolean hasBottom(CallTaskAdapter adapter, int position, int itemCount) {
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
            // The cast requires this decoration to be attached to a list whose adapter is a
            // CallTaskAdapter.
            if (hasBottom((CallTaskAdapter) parent.getAdapter(), position, itemCount)) {
                outRect.set(0, 0, 0, size);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            CallTaskAdapter adapter = (CallTaskAdapter) parent.getAdapter();
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            View child;
            for (int i = 0; i < childCount; i++) {
                child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin; with bottom 200 and margin
                // 0 it spans y 200 to 201.
                int y = child.getBottom() + lp.bottomMargin;
                int size = this.size + y;
                int position = parent.getChildAdapterPosition(child);
                if (hasBottom(adapter, position, adapter.getItemCount())) {
                    mDivider.setBounds(left, y, right, size);
                    // The paint rectangle is drawn after the drawable over the same bounds, so the
                    // divider colour paints over the theme drawable.
                    mDivider.draw(c);
                    if (mPaint != null) {
                        c.drawRect(left, y, right, size, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host to receive group, item and call-button events.
     */
    public interface CallTaskOnClickListener {
        void onGroupClick(GroupBean<CallTaskBean, CallTaskItemBean> group);

        void onItemClick(CallTaskItemBean callTaskItem);

        void onCall(CallTaskItemBean callTaskItem);
    }
}
