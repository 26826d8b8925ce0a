/*
 * Butterknife binding for CommentInfoFragment. The constructor looks up the text view and both
 * RecyclerViews by id and assigns them to the fragment's fields, failing if a view is missing or
 * has the wrong type. unbind clears those fields again.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class CommentInfoFragment_ViewBinding implements Unbinder {
	private CommentInfoFragment target;

	public CommentInfoFragment_ViewBinding(CommentInfoFragment target, View source) {
		this.target = target;

		target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
		target.mediaRecyclerView = Utils.findRequiredViewAsType(source, R.id.mediaRecyclerView, "field 'mediaRecyclerView'", RecyclerView.class);
		target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.fileRecyclerView, "field 'fileRecyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		CommentInfoFragment target = this.target;
		// target is cleared on the first unbind, so a second call throws here instead of clearing
		// fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvContent = null;
		target.mediaRecyclerView = null;
		target.fileRecyclerView = null;
	}
}
