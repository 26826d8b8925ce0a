/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * ReferenceView is the bar above the input that shows the message being quoted ("name: summary")
 * with a close button. */
package io.rong.imkit.reference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.KitMessageItemProvider;
import io.rong.imlib.model.UserInfo;

public class ReferenceView extends LinearLayout {
    private final TextView quote;
    private UIMessage uiMessage;

    public ReferenceView(Context context) {
        this(context, null);
    }

    public ReferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        quote = new TextView(context);
        quote.setMaxLines(2);
        addView(quote, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(padding, 0, 0, 0);
        close.setOnClickListener(v -> clearReference());
        addView(close);
    }

    public void setMessageContent(UIMessage uiMessage) {
        this.uiMessage = uiMessage;
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getSenderUserId());
        String name = sender != null && sender.getName() != null ? sender.getName() : String.valueOf(uiMessage.getSenderUserId());
        quote.setText(name + ": " + KitMessageItemProvider.summaryOf(uiMessage.getContent()));
    }

    public UIMessage getUiMessage() {
        return uiMessage;
    }

    public void clearReference() {
        uiMessage = null;
        quote.setText("");
        setVisibility(GONE);
    }
}
