/*
 * Binds one cell of an attachment upload grid. A null item renders the add slot. A String is
 * handled as a local file path, and an AttachBean.AttachInfo as a remote file with its own name.
 * Images and videos load as a rounded bitmap preview through Glide, while other files show a
 * generic file icon with the file name. Clicks go to the AttachUploadListener with the AttachBean
 * given at construction and the bound position.
 */
package com.sytenix.clink2.base.adapter.vm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.listener.AttachUploadListener;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.MediaHelper;

import java.io.File;

public class AttachUploadViewHolder extends SytenixViewHolder<Object> {

    private TextView tvTip;
    private Group group;
    private ImageView ivDelete;
    private ImageView ivCover;
    private ImageView ivFile;

    private AttachUploadListener listener;
    private AttachBean baseBean;

    public AttachUploadViewHolder(View itemView, AttachBean baseBean, AttachUploadListener listener) {
        super(itemView);
        this.listener = listener;
        this.baseBean = baseBean;
        tvTip = itemView.findViewById(R.id.tvTip);
        group = itemView.findViewById(R.id.group);
        ivDelete = itemView.findViewById(R.id.ivDelete);
        ivCover = itemView.findViewById(R.id.ivCover);
        ivFile = itemView.findViewById(R.id.ivFile);
    }

    @Override
    public void update(Object t, int position) {
        super.update(t, position);
        if (t == null) {
            group.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            // Clearing the Glide request first keeps an earlier load into this recycled view from
            // replacing the add icon once it finishes.
            Glide.with(itemView.getContext()).clear(ivCover);
            ivCover.setImageResource(R.drawable.attach_add);
            ivFile.setImageResource(R.drawable.ic_topbar_add);
            tvTip.setText(R.string.attach_upload);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            String icon = "";
            String url = "";
            String name = "";
            // Only a String path counts as local and is loaded from disk as a File; AttachInfo
            // urls are loaded as given.
            boolean isLocal = false;
            if (t instanceof String) {
                icon = t.toString();
                url = icon;
                name = icon;
                isLocal = true;
            } else if (t instanceof AttachBean.AttachInfo) {
                AttachBean.AttachInfo info = (AttachBean.AttachInfo) t;
                icon = info.getUrl();
                url = icon;
                name = info.getFileName();

            }
            // The media check runs on the path or url, not on the display name.
            if (MediaHelper.isVideo(icon) || MediaHelper.isImage(icon)) {
                group.setVisibility(View.GONE);
                // 图片或视频：本地路径按文件加载，否则按 url 加载
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(10));
                // RoundedCorners(10) rounds the bitmap's corners with a 10 pixel radius before it
                // lands in ivCover.
                Glide.with(itemView.getContext()).asBitmap().apply(requestOptions)
                        .load(isLocal ? new File(icon) : url).into(ivCover);
            } else {
                Glide.with(itemView.getContext()).clear(ivCover);
                ivCover.setImageResource(R.drawable.attach_add_file);
                group.setVisibility(View.VISIBLE);
                ivFile.setImageResource(R.drawable.attach_file_logo);
                tvTip.setText(FileUtils.getFileName(name));
            }
        }

        // Listeners are set again on every bind, so a recycled view reports the position and item
        // of its current bind. The delete icon is hidden for the add slot but still gets a
        // listener.
        ivDelete.setOnClickListener(v -> listener.deleteAttach(baseBean, position));
        // A tap on the add slot (null item) asks for an upload, and a tap on an existing
        // attachment asks to view it.
        itemView.setOnClickListener(v -> {
            if (t == null) {
                listener.uploadAttach(baseBean);
            } else {
                listener.viewAttach(baseBean, position);
            }
        });
    }
}
