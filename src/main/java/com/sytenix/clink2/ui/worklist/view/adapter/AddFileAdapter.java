/*
 * Lists the local files chosen for a comment. Each row is an AddFileViewHolder built from the
 * frg_add_comment_file_item layout, and every holder gets the same FileChangedListener, so delete
 * and open taps reach the caller.
 */
package com.sytenix.clink2.ui.worklist.view.adapter;

import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.ui.worklist.view.adapter.vh.AddFileViewHolder;

import java.io.File;

/**
 * file adapter
 */
public class AddFileAdapter extends SytenixAdapter<File, AddFileViewHolder> {

    private FileChangedListener listener;

    public AddFileAdapter(FileChangedListener listener) {
        super(R.layout.frg_add_comment_file_item);
        this.listener = listener;
    }

    @Override
    protected AddFileViewHolder viewHolder(View view) {
        return new AddFileViewHolder(view, listener);
    }

}
