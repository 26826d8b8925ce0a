/*
 * Bottom-sheet notice that shows a tip text with a single acknowledge button and tells the
 * listener once the dialog goes away. The callback sits in onDismiss rather than on the button, so
 * it runs for any dismissal, including the button press and the early close in initView when no
 * tip was given. Outside touches do not cancel it.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;

public class TipDialog extends BaseDialogFragment {
    private String tip;
    private OnTipListener listener;

    private TextView tvKnown;
    private TextView tvTip;

    public TipDialog() {
    }

    public TipDialog(String tip, OnTipListener listener) {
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

        tvKnown = view.findViewById(R.id.tvKnown);

        // The button only dismisses; the listener is reached through onDismiss.
        tvKnown.setOnClickListener(v -> dismiss());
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
        return R.layout.dlg_tip;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    /**
     * Fires on every dismissal path, not just the button, and does nothing when no listener was
     * supplied.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onClick();
        }
    }

    public interface OnTipListener {
        void onClick();
    }

}
