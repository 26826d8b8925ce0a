/*
 * Shows a bottom sheet with three choices for one comment attachment: view it, download it, or
 * cancel. Each choice closes the sheet first. View and download then pass the same AttachInfo to
 * the FileOpListener supplied by the caller, and cancel only closes. The empty constructor leaves
 * both fields null, and the check in initView handles that case.
 */
package com.sytenix.clink2.ui.worklist.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseBottomSheetDialogFragment;
import com.sytenix.clink2.list.attach.AttachBean;

public class CommentFileViewDialog extends BaseBottomSheetDialogFragment {
    private FileOpListener listener;
    private AttachBean.AttachInfo info;

    private TextView tvView, tvDownload, tvCancel;

    public CommentFileViewDialog() {
    }

    public CommentFileViewDialog(AttachBean.AttachInfo info, FileOpListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (info == null) {
            dismiss();
            return;
        }
        tvView = view.findViewById(R.id.tvView);
        // Only the two-argument constructor sets info and listener, so when info is non-null these
        // handlers can call listener without a null check.
        tvView.setOnClickListener(v -> {
            dismiss();
            listener.view(info);
        });

        tvDownload = view.findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(v -> {
            dismiss();
            listener.download(info);
        });

        tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_comment_file_view;
    }

    /**
     * Implemented by the caller. Each method gets the AttachInfo the sheet was built with, after
     * the sheet has been dismissed.
     */
    public interface FileOpListener {
        void download(AttachBean.AttachInfo info);

        void view(AttachBean.AttachInfo info);
    }
}
