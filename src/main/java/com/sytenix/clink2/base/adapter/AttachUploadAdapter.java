/*
 * Upload grid adapter that shows up to LIMIT_UP attachments. While the item count is below that
 * limit, it also shows an extra first row bound with a null item.
 */
package com.sytenix.clink2.base.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.listener.AttachUploadListener;
import com.sytenix.clink2.base.adapter.vm.AttachUploadViewHolder;
import com.sytenix.clink2.list.attach.AttachBean;

/**
 * 数量有限制的图片上传
 */
public class AttachUploadAdapter extends SytenixAdapter<Object, AttachUploadViewHolder> {

    private static final int LIMIT_DOWN = 1;
    public static final int LIMIT_UP = 5;

    private AttachUploadListener listener;
    private AttachBean baseBean;

    public AttachUploadAdapter(AttachBean bean, AttachUploadListener listener) {
        this(R.layout.item_attach_upload_item, bean, listener);
    }

    public AttachUploadAdapter(int layoutId, AttachBean baseBean, AttachUploadListener listener) {
        super(layoutId);
        this.listener = listener;
        this.baseBean = baseBean;
    }

    @Override
    protected AttachUploadViewHolder viewHolder(View view) {
        return new AttachUploadViewHolder(view, baseBean, listener);
    }


    @Override
    public int getItemCount() {
        // Row count: 0 items give 1 row, 3 items give 4 rows, and 5 or more items stay capped at 5
        // rows, so items past the fifth are not shown.
        int size = super.getItemCount();
        if (size == 0) {
            return LIMIT_DOWN;
        }
        return size >= LIMIT_UP ? LIMIT_UP : size + LIMIT_DOWN;
    }

    @Override
    public void onBindViewHolder(@NonNull AttachUploadViewHolder holder, int position) {
        // Below the limit, row 0 is the null slot and row p shows item p-1, so with 3 items rows 1
        // to 3 show items 0 to 2. At the limit, rows map straight to items.
        if (super.getItemCount() < LIMIT_UP) {
            if (position == 0) {
                holder.update(null, 0);
            } else {
                holder.update(getItem(position - 1), position);
            }
        } else {
            holder.update(getItem(position), position);
        }

    }

    @Override
    public void appendData(Object obj) {
        super.appendData(obj);
    }
}
