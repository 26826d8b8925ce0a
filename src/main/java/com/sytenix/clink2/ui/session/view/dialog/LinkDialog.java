/*
 * Shows a centered dialog for a link string from the chat page, offering to copy it to the
 * clipboard and, when the string looks like a phone number, to dial it directly. initView uses
 * isPhone to decide whether the call button and the title are shown, and onClick either copies the
 * text or starts the call path. On API 23 and above, dialing needs the CALL_PHONE permission.
 * call() requests it under code 101 and returns. onRequestPermissionsResult then retries call() if
 * the permission was granted and closes the dialog, so the dialog stays open while the request is
 * pending.
 */
package com.sytenix.clink2.ui.session.view.dialog;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.util.ToastUtils;

/**
 * 聊天页面链接引导弹框
 * 包含复制链接和一键拨打电话功能。
 */
public class LinkDialog extends BaseDialogFragment implements View.OnClickListener
{

    /**
     * Digits with optional single hyphens between digit runs, and at least two digits in all:
     * "400-123-4567" and "12" match, while "5", "-12", "12-" and "12--3" do not.
     */
    private static final String PHONE = "^\\d+(-?\\d+)+$";
    /**
     * Label attached to the clip data; the text placed on the clipboard is linkStr itself.
     */
    private static final String COPY_KEY = "sytenix_link_key";
    private TextView tvCopy;
    private TextView tvCall;
    private TextView tvTitle;
    /**
     * The text to copy or dial. It is set only by the one-argument constructor, so it is null
     * after the no-argument constructor; isPhone then returns false and only the copy action is
     * offered.
     */
    private String linkStr;

    public LinkDialog()
    {
    }

    public LinkDialog(String link)
    {
        this.linkStr = link;
    }

    @Override
    protected void initView(View view)
    {
        tvCopy = view.findViewById(R.id.tvCopy);
        tvCall = view.findViewById(R.id.tvCall);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvCopy.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        // For a non-phone link, the title and call button are hidden and only copying remains;
        // otherwise the title is filled from chat_tip with the link substituted in.
        if (!isPhone())
        {
            tvCall.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
        else
        {
            tvTitle.setText(getContext().getString(R.string.chat_tip, linkStr));
            tvCall.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tvCopy)
        {
            ClipboardManager copyManager = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText(COPY_KEY, linkStr);
            copyManager.setPrimaryClip(data);
            ToastUtils.showShortToast(getContext(), getContext().getString(R.string.product_copy));
        }
        else
        {
            // call() either starts the call or, when permission is missing, asks for it; the
            // second check tells these apart so the dialog is not dismissed underneath the
            // permission prompt.
            call();
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }
        }
        // Runs after either branch once no permission request is pending; otherwise
        // onRequestPermissionsResult dismisses the dialog.
        dismiss();
    }

    public void call()
    {
        // Runtime permissions exist only from API 23; below that, no check is made and the call
        // intent is sent straight away.
        if (Build.VERSION.SDK_INT >= 23)
        {
            String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                // Request code 101 must match the check in onRequestPermissionsResult, which calls
                // this method again after a grant.
                this.requestPermissions(mPermissionList, 101);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL dials without a confirmation screen, using a tel: URI built from the raw
        // link text with any hyphens left in.
        intent.setData(Uri.parse("tel:" + linkStr));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101)
        {
            // A denial, or an empty result from a cancelled request, skips the call but still
            // dismisses the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                call();
            }
            dismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
    }

    @Override
    protected DialogLocation location()
    {
        return DialogLocation.center;
    }

    @Override
    protected int layoutId()
    {
        return R.layout.dlg_link;
    }


    private boolean isPhone()
    {
        // Null or empty text never counts as a phone number, and String.matches requires the whole
        // string to fit PHONE.
        if (TextUtils.isEmpty(linkStr))
        {
            return false;
        }

        return linkStr.matches(PHONE);
    }
}
