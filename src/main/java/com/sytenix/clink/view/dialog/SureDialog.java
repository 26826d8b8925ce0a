/*
 * Bottom-sheet confirmation dialog that shows a tip text and reports which of its two buttons was
 * pressed. Both buttons share one click handler, which passes true only for the confirm button and
 * false for cancel, then dismisses. Touches outside the dialog do not cancel it, so the buttons
 * are the intended ways out.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;

public class SureDialog extends BaseDialogFragment {

    private String tip;
    private TextView tvSure;
    private TextView tvCancel;
    private OnTipListener listener;

    private TextView tvTip;

    public SureDialog() {
    }

    public SureDialog(String tip, OnTipListener listener) {
        this.tip = tip;
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (tip == null) {
            dismiss();
            return;
        }
        tvTip = view.findViewById(R.id.tvTip);
        tvTip.setText(tip);

        tvSure = view.findViewById(R.id.tvSure);
        tvCancel = view.findViewById(R.id.tvCancel);
        // This local variable shadows the field of the same name, so the handler reaches the
        // callback through SureDialog.this.listener.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SureDialog.this.listener != null) {
                    // Any view other than tvSure counts as a cancel, so the callback receives
                    // false.
                    SureDialog.this.listener.onClick(v.getId() == R.id.tvSure);
                }
                dismiss();
            }
        };
        tvCancel.setOnClickListener(listener);
        tvSure.setOnClickListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_sure;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }


    public interface OnTipListener {
        void onClick(boolean isSure);
    }

}
