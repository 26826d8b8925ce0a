/*
 * Binds a read-only attachment row: an AttachBean.AttachInfo item shows a remote file, and a
 * String item a local file path. Image and video names get a Glide preview and a view label, and
 * other files get a generic icon and a download label. Either way, a tap on the label calls
 * AttachListener.viewAttach with the row position. It passes the AttachBean if the holder was
 * built with one, otherwise the BaseBean.
 */
package com.sytenix.clink2.base.adapter.vm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.listener.AttachListener;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.util.MediaHelper;

import java.io.File;

public class AttachViewHolder extends SytenixViewHolder<Object> {
    private ImageView ivCover;
    private TextView tvName;
    private TextView tvViewOrDown;
    private AttachListener listener;
    /**
     * Each constructor sets only one of baseBean and bean; the click handlers check bean first.
     */
    private BaseBean baseBean;
    private AttachBean bean;

    public AttachViewHolder(View itemView, BaseBean baseBean, AttachListener listener) {
        super(itemView);
        this.listener = listener;
        this.baseBean = baseBean;
        ivCover = itemView.findViewById(R.id.ivCover);
        tvName = itemView.findViewById(R.id.tvName);
        tvViewOrDown = itemView.findViewById(R.id.tvViewOrDown);
    }

    /**
     * Java picks the overload by the static type of the second argument, so an argument typed
     * AttachBean lands here.
     */
    public AttachViewHolder(View itemView, AttachBean bean, AttachListener listener) {
        super(itemView);
        this.listener = listener;
        this.bean = bean;
        ivCover = itemView.findViewById(R.id.ivCover);
        tvName = itemView.findViewById(R.id.tvName);
        tvViewOrDown = itemView.findViewById(R.id.tvViewOrDown);
    }

    @Override
    public void update(Object t, int position) {
        super.update(t, position);
        // Items of any other type leave the views and the click listener as the previous bind set
        // them.
        if (t instanceof AttachBean.AttachInfo) {
            final AttachBean.AttachInfo info = (AttachBean.AttachInfo) t;
            tvName.setText(info.getFileName());
            // Media is detected from the file name here, while the picture itself loads from
            // getUrl().
            if (MediaHelper.isImage(info.getFileName()) || MediaHelper.isVideo(info.getFileName())) {
                // 照片 显示原图
                Glide.with(itemView).load(info.getUrl()).into(ivCover);
                tvViewOrDown.setText(R.string.attach_view);
            } else {
                Glide.with(itemView).clear(ivCover);
                ivCover.setImageResource(R.drawable.attach_file_logo);
                tvViewOrDown.setText(R.string.attach_download);
            }
            // Both branches make the same call, so images and other files both go to viewAttach;
            // only the label text differs.
            tvViewOrDown.setOnClickListener(v -> {
                if (MediaHelper.isImage(info.getFileName()) || MediaHelper.isVideo(info.getFileName())) {
                    // A null listener makes the tap do nothing.
                    if (listener != null) {
                        if (bean != null) {
                            listener.viewAttach(bean, position);
                        } else {
                            listener.viewAttach(baseBean, position);
                        }
                    }
                } else if (listener != null) {
                    if (bean != null) {
                        listener.viewAttach(bean, position);
                    } else {
                        listener.viewAttach(baseBean, position);
                    }
                }
            });
        } else if (t instanceof String) {
            // The String is taken as a local path, and both the shown name and the media check use
            // only its last path segment, e.g. a path ending in photo.jpg shows photo.jpg.
            final File file = new File((String) t);
            tvName.setText(file.getName());
            if (MediaHelper.isImage(file.getName()) || MediaHelper.isVideo(file.getName())) {
                // 照片 显示原图
                Glide.with(itemView).load(file).into(ivCover);
                tvViewOrDown.setText(R.string.attach_view);
            } else {
                Glide.with(itemView).clear(ivCover);
                ivCover.setImageResource(R.drawable.attach_file_logo);
                tvViewOrDown.setText(R.string.attach_download);
            }
            // Same dispatch as the AttachInfo case; the handler is rebuilt on each bind so the
            // captured position stays current.
            tvViewOrDown.setOnClickListener(v -> {
                if (MediaHelper.isImage(file.getName()) || MediaHelper.isVideo(file.getName())) {
                    if (listener != null) {
                        if (bean != null) {
                            listener.viewAttach(bean, position);
                        } else {
                            listener.viewAttach(baseBean, position);
                        }
                    }
                } else if (listener != null) {
                    if (bean != null) {
                        listener.viewAttach(bean, position);
                    } else {
                        listener.viewAttach(baseBean, position);
                    }
                }
            });
        }
    }
}
