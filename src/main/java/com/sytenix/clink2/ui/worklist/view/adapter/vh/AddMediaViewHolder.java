/*
 * Binds one tile of the media list, where a null file marks the add tile placed last by
 * AddMediaAdapter. The add tile only reports taps, as onAdd(true). A real file gets a Glide
 * thumbnail, a play badge for mp4 names, a delete button and an open handler, each reporting
 * isMedia true.
 */
package com.sytenix.clink2.ui.worklist.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.worklist.view.adapter.FileChangedListener;

import java.io.File;

public class AddMediaViewHolder extends SytenixViewHolder<File> {

    private ImageView ivCover;
    private ImageView ivPlay;
    private ImageView ivDelete;
    private FileChangedListener listener;

    public AddMediaViewHolder(View view, FileChangedListener listener) {
        super(view);
        this.listener = listener;
    }


    @Override
    public void update(File info, int position) {
        super.update(info, position);
        if (info == null) {
            // add
            itemView.setOnClickListener(v -> {
                listener.onAdd(true);
            });
        } else {

            // Views are looked up only for a real file, so the add tile's layout is never searched
            // for these ids.
            ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);

            ivDelete.setOnClickListener(v -> {
                listener.onDelete(info, true);
            });

            Glide.with(itemView.getContext()).load(info).centerCrop().placeholder(R.drawable.default_loading).error(R.drawable.default_load_err).into(ivCover);

            // Lower-casing makes the check case-insensitive, so clip.MP4 also shows the play
            // badge.
            if (info.getName().toLowerCase().endsWith(".mp4")) {
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                ivPlay.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(v -> {
                listener.onOpen(info, true);
            });
        }

    }
}
