/*
 * Popup with a single "add tag today" entry. Tapping it tells the listener through onClick and
 * then dismisses the popup. The onDismiss override forwards to the listener's onDismiss before the
 * base handling, so the caller learns of every close, whether or not the tag was tapped.
 */
package com.sytenix.clink2.ui.session.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.view.popup.SytenixPopup;

/**
 * 今日添加标签
 */
public class SessionTodayPopup extends SytenixPopup {
    private TextView tvTag;
    private SessionTodayTagClickListener listener;

    public interface SessionTodayTagClickListener {
        void onClick();

        void onDismiss();
    }

    public SessionTodayPopup(Context context, SessionTodayTagClickListener onTabClickListener) {
        super(context);
        this.listener = onTabClickListener;
        setContentView(layoutId());
    }

    @Override
    protected void initView(View view) {
        tvTag = view.findViewById(R.id.tvTag);
        // The listener is called before dismiss, so onClick comes ahead of any dismiss
        // notification.
        tvTag.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onClick();
            }
            dismiss();
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.popup_session_today;
    }

    /**
     * Notified before super.onDismiss. A null listener is skipped.
     */
    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        super.onDismiss();
    }
}
