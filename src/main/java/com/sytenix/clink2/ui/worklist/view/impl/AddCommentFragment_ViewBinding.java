/*
 * Connects AddCommentFragment to its layout with ButterKnife. It assigns the annotated view
 * fields, sends clicks on tvAddFileAttach and tvAdd to handleClick, and sends finished text edits
 * on etComment to handleCommentChanged. The views and the text watcher are also kept here, so
 * unbind can remove the exact listeners it added after the fragment's own fields have been set to
 * null.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class AddCommentFragment_ViewBinding implements Unbinder {
  private AddCommentFragment target;

  /**
   * These references stay valid after unbind has cleared the target's fields, so the listeners can
   * still be detached.
   */
  private View tvAddFileAttachView;

  private View etCommentView;
  private TextWatcher etCommentWatcher;

  private View tvAddView;

  public AddCommentFragment_ViewBinding(final AddCommentFragment target, View source) {
    this.target = target;

    target.recyclerVideo = Utils.findRequiredViewAsType(source, R.id.recyclerVideo, "field 'recyclerVideo'", RecyclerView.class);
    target.recyclerAttach = Utils.findRequiredViewAsType(source, R.id.recyclerAttach, "field 'recyclerAttach'", RecyclerView.class);
    // The description string names both the field and the method, so a missing view is reported
    // against both.
    View view = Utils.findRequiredView(source, R.id.tvAddFileAttach, "field 'tvAddFileAttach' and method 'handleClick'");
    target.tvAddFileAttach = Utils.castView(view, R.id.tvAddFileAttach, "field 'tvAddFileAttach'", TextView.class);
    tvAddFileAttachView = view;
    // Debouncing drops repeated clicks that arrive before the first one is handled. This matters
    // for tvAdd, where each click commits a comment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    target.tvAddFileAttachTip = Utils.findRequiredViewAsType(source, R.id.tvAddFileAttachTip, "field 'tvAddFileAttachTip'", TextView.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tvLimit, "field 'tvLimit'", TextView.class);
    target.tvAddMedia = Utils.findRequiredViewAsType(source, R.id.tvAddMedia, "field 'tvAddMedia'", TextView.class);
    view = Utils.findRequiredView(source, R.id.etComment, "field 'etComment' and method 'handleCommentChanged'");
    target.etComment = Utils.castView(view, R.id.etComment, "field 'etComment'", EditText.class);
    etCommentView = view;
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback the fragment
    // asked for. The other two methods are empty on purpose.
    etCommentWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.handleCommentChanged();
      }
    };
    ((TextView) view).addTextChangedListener(etCommentWatcher);
    target.tvAttachTip = Utils.findRequiredViewAsType(source, R.id.tvAttachTip, "field 'tvAttachTip'", TextView.class);
    // tvAdd has no field in the fragment, only a click handler, so the view is kept here alone.
    view = Utils.findRequiredView(source, R.id.tvAdd, "method 'handleClick'");
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddCommentFragment target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerVideo = null;
    target.recyclerAttach = null;
    target.tvAddFileAttach = null;
    target.tvAddFileAttachTip = null;
    target.tvLimit = null;
    target.tvAddMedia = null;
    target.etComment = null;
    target.tvAttachTip = null;

    // The listeners are removed after the fields are cleared, through the saved views rather than
    // through the target.
    tvAddFileAttachView.setOnClickListener(null);
    tvAddFileAttachView = null;
    ((TextView) etCommentView).removeTextChangedListener(etCommentWatcher);
    etCommentWatcher = null;
    etCommentView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
