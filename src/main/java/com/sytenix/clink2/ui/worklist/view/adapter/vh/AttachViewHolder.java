/*
 * Binds one attachment thumbnail: it loads the URL with Glide, shows a play badge when
 * FileTypeUtil reports mp4, and can mark one tile with a more label. The label's position comes
 * from a limit set at construction. CommentViewHolder passes 4 and caps its list at four items, so
 * when there are four or more media attachments the fourth tile carries the label.
 */
package com.sytenix.clink2.ui.worklist.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.util.FileTypeUtil;

/**
 * attach view holder
 */
public class AttachViewHolder extends SytenixViewHolder<AttachBean.AttachInfo> {

    private ImageView ivCover;
    private ImageView ivPlay;
    private TextView tvMore;
    /**
     * This is the 1-based position that shows tvMore. The one-argument constructor keeps
     * Integer.MAX_VALUE, which no real list reaches, so the label stays hidden.
     */
    private int limit = Integer.MAX_VALUE;

    public AttachViewHolder(View view, int limit) {
        super(view);
        this.limit = limit;

        ivCover = (ImageView) view.findViewById(R.id.ivCover);
        ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
        tvMore = (TextView) view.findViewById(R.id.tvMore);
    }

    public AttachViewHolder(View view) {
        this(view, Integer.MAX_VALUE);
    }

    @Override
    public void update(AttachBean.AttachInfo info, int position) {
        super.update(info, position);
        // position is zero-based. With limit 4, p equals the limit at position 3, the fourth tile.
        int p = position + 1;
        if (p == limit) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }

        FileTypeUtil.FileType fileType = FileTypeUtil.getFileType(info.getFileName());
        if (fileType == FileTypeUtil.FileType.mp4) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }
        Glide.with(itemView.getContext())
                .load(info.getUrl())
                .centerCrop()
                .placeholder(R.drawable.default_loading)
                .error(R.drawable.default_load_err)
                .into(ivCover);
    }
}
