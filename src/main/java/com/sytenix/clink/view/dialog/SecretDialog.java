/*
 * Asks the user to agree or decline and reports the answer through OnSecretListener before
 * closing. Part of the explanatory text is colored and made into a link that opens
 * PrivatePolicyActivity. A tap outside does not cancel, so the user must answer with a button.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.ui.PrivatePolicyActivity;

public class SecretDialog extends BaseDialogFragment {

    private TextView tvSecretMore;
    private Button tvAgree;
    private Button tvDeAgree;

    private OnSecretListener listener;

    public SecretDialog() {
    }

    public SecretDialog(OnSecretListener onSecretListener) {
        this.listener = onSecretListener;
    }

    @Override
    protected void initView(View view) {
        tvSecretMore = view.findViewById(R.id.tvSecretMore);
        tvAgree = view.findViewById(R.id.tvAgree);
        // The listener hears the answer before dismiss: true for agree, false for decline.
        tvAgree.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResult(true);
            }
            dismiss();
        });
        tvDeAgree = view.findViewById(R.id.tvDeAgree);
        tvDeAgree.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResult(false);
            }
            dismiss();
        });

        // secret_more_click must appear inside secret_more. Otherwise indexOf returns -1 and
        // setSpan rejects the negative start.
        String string = getString(R.string.secret_more);
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.blue));
        String clickStr = getString(R.string.secret_more_click);
        int index = string.indexOf(clickStr);
        // The span covers [index, index + length), so a link of 4 characters starting at 10 covers
        // 10 to 14. Exclusive bounds keep it from growing at either edge.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(requireContext(), PrivatePolicyActivity.class);
                startActivity(intent);
            }
        }, index, clickStr.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        tvSecretMore.setMovementMethod(LinkMovementMethod.getInstance());
        style.setSpan(colorSpan, index, clickStr.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSecretMore.setText(style);
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_secret;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }


    public interface OnSecretListener {
        void onResult(boolean result);
    }
}
