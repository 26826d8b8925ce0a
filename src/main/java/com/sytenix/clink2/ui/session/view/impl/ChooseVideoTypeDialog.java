/*
 * Bottom sheet with two video choices and a cancel option. A tap on the app option reports type 1
 * to the listener given at construction, and a tap on the PC option reports type 2. Every tap,
 * cancel included, then closes the sheet.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseBottomSheetDialogFragment;

public class ChooseVideoTypeDialog extends BaseBottomSheetDialogFragment {
    private TextView tvPc;
    private TextView tvApp;
    private TextView tvCancel;

    private TypeListener mTypeListener;

    /**
     * Built this way the listener stays null, so any tap only closes the sheet.
     */
    public ChooseVideoTypeDialog() {
    }

    public ChooseVideoTypeDialog(TypeListener typeListener) {
        mTypeListener = typeListener;
    }

    /**
     * One handler serves all three text views; cancel matches no case, so it reports nothing and
     * goes straight to dismiss.
     */
    private View.OnClickListener onClickListener = v -> {
        if (mTypeListener != null) {
            switch (v.getId()) {
                case R.id.tvApp: mTypeListener.onType(1);
                    break;
                case R.id.tvPc: mTypeListener.onType(2);
                    break;

            }
        }
        dismiss();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_choose_video_type;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.tvPc = view.findViewById(R.id.tvPc);
        this.tvPc.setOnClickListener(onClickListener);

        this.tvApp = view.findViewById(R.id.tvApp);
        this.tvApp.setOnClickListener(onClickListener);
        this.tvCancel = view.findViewById(R.id.tvCancel);
        this.tvCancel.setOnClickListener(onClickListener);


    }

    public interface TypeListener {
        void onType(int type);
    }
}
