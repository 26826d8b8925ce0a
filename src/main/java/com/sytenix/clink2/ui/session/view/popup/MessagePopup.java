/*
 * Long-press menu for a chat message that offers quote, recall and copy. initView sets three flags
 * from the content type, the send status and the user's withdraw permission. check then narrows
 * them using the sender type and creation time parsed from the message's extra JSON. The flags
 * choose which rows are shown. showPopupWindow refuses to open when all three flags are false.
 * Copy is handled here; quote and recall are passed to OnOpeaListener.
 */
package com.sytenix.clink2.ui.session.view.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import com.sytenix.clink2.R;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.model.SytenixSensitiveMessage;
import com.sytenix.clink2.ui.session.model.response.MessageBean;
import com.sytenix.clink2.ui.tel.view.popup.SytenixPopup;
import com.sytenix.clink2.util.ToastUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.ReferenceMessage;
import io.rong.message.TextMessage;

/**
 * 消息操作菜单
 */
public class MessagePopup extends SytenixPopup implements View.OnClickListener {
    /**
     * The recall window, in milliseconds: 120 * 1000 = 120000.
     */
    private static final int WITHDRAW_TIMEOUT = 120 * 1000; // 2 分钟

    /**
     * Restricts listener arguments to MSG_REF or MSG_CANCEL.
     */
    @IntDef({MSG_REF, MSG_CANCEL})
    public @interface MsgOpea {}

    public static final int MSG_REF = 1;  // 引用
    public static final int MSG_CANCEL = 2; // 撤回

    private LinearLayout viewRef;
    private LinearLayout viewCancel;
    private LinearLayout viewCopy;

    private OnOpeaListener mOnOpeaListener;

    private boolean canRef = false;
    private boolean canRecall = false;
    private boolean canCopy = false;
    private Message message;

    /**
     * message is stored before setContentView(layoutId()) runs. initView reads it to decide which
     * actions to show.
     */
    public MessagePopup(Context context, Message message, OnOpeaListener onOpeaListener) {
        super(context);
        this.mOnOpeaListener = onOpeaListener;
        this.message = message;
        setContentView(layoutId());
    }

    @Override
    protected int layoutId() {
        return R.layout.pop_message;
    }

    @Override
    protected void initView(View view) {
        viewRef = view.findViewById(R.id.viewRef);
        viewCancel = view.findViewById(R.id.viewCancel);
        viewCopy = view.findViewById(R.id.viewCopy);
        viewRef.setOnClickListener(this);
        viewCancel.setOnClickListener(this);
        viewCopy.setOnClickListener(this);
        // Only text and image messages start out quotable. check may still clear this flag.
        canRef = message.getContent() instanceof TextMessage || message.getContent() instanceof ImageMessage;
        canCopy = (message.getContent() instanceof TextMessage
                || message.getContent() instanceof ReferenceMessage
                || message.getContent() instanceof SytenixSensitiveMessage);
        // Recall needs every one of these: the message was sent, it is text, image or reference
        // content, and a logged-in user has the withdraw right. check can only narrow the result
        // further.
        canRecall = (message.getSentStatus() == Message.SentStatus.SENT) && (message.getContent() instanceof TextMessage
                || message.getContent() instanceof ImageMessage
                || message.getContent() instanceof ReferenceMessage) && User.get() != null && User.get().isWithdraw();
        // 消息状态判断
        check(message);
        viewRef.setVisibility(canRef ? View.VISIBLE : View.GONE);
        viewCancel.setVisibility(canRecall ? View.VISIBLE : View.GONE);
        viewCopy.setVisibility(canCopy ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The copied text depends on the content type. If it comes out empty, nothing is copied
        // and no toast is shown, but the popup still closes.
        if (v.getId() == R.id.viewCopy) {
            String content = "";
            if (message.getContent() instanceof TextMessage) {
                content = ((TextMessage) message.getContent()).getContent();
            } else if (message.getContent() instanceof SytenixSensitiveMessage) {
                content = ((SytenixSensitiveMessage) message.getContent()).getContent();
            } else if (message.getContent() instanceof ReferenceMessage) {
                content = ((ReferenceMessage) message.getContent()).getEditSendText();
            }
            if (!TextUtils.isEmpty(content)) {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("sytenix", content));
                ToastUtils.showShortToast(getContext(), getContext().getString(R.string.msg_copy_success));
            }
        } else {
            if (mOnOpeaListener != null) {
                // Any click other than copy counts as a recall unless it came from viewRef.
                mOnOpeaListener.opea(R.id.viewRef == v.getId() ? MSG_REF : MSG_CANCEL);
            }
        }
        dismiss();
    }

    @Override
    public void showPopupWindow(View view) {
        // The popup stays closed when no action applies, so an empty menu never appears.
        if (canRef || canRecall || canCopy) {
            super.showPopupWindow(view);
        }
    }

    /**
     * 消息是否可以撤回，引用
     *
     * @param message
     */
    private void check(Message message) {
        // 消息状态判断
        MessageBean msgBean = null;
        if (message != null) {
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                msgBean = MessageBean.fromJson(((TextMessage) content).getExtra());
            } else if (content instanceof MediaMessageContent) {
                msgBean = MessageBean.fromJson(((MediaMessageContent) content).getExtra());
            } else if (content instanceof ReferenceMessage) {
                msgBean = MessageBean.fromJson(((ReferenceMessage) content).getExtra());
            }
        }
        // With no parsed bean, createTime stays 0. The elapsed time then far exceeds the window,
        // so recall is always disabled.
        long createTime = 0;
        if (msgBean != null) {
            createTime = msgBean.getCreateTime();
            // Quoting is allowed only when the sender is staff or a visitor. Recall is allowed
            // only for staff.
            canRef &= msgBean.getSenderType() == MessageBean.ChatSenderType.staff.type || msgBean.getSenderType() == MessageBean.ChatSenderType.visitor.type;
            canRecall &= msgBean.getSenderType() == MessageBean.ChatSenderType.staff.type;
        }
        // Example: a message created 90 s ago gives 90000, which is within 120000, so the flag is
        // kept. At 150 s the flag is cleared. The &= operator can only turn a flag off, never back
        // on.
        canRecall &= ((System.currentTimeMillis() - createTime > WITHDRAW_TIMEOUT) ? false : true);
    }

    /**
     * Receives MSG_REF or MSG_CANCEL when the user picks quote or recall.
     */
    public interface OnOpeaListener {
        void opea(@MsgOpea int opea);
    }
}
