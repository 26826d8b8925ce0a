/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * IContainerItemProvider makes and fills the rows of a kit list. MessageProvider is the kind that
 * shows one message content type in a conversation (named by its ProviderTag) and gives the
 * content's one-line summary. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, Object data);

    abstract class MessageProvider implements IContainerItemProvider {

        public abstract void bindView(View view, int position, MessageContent content, UIMessage message);

        public abstract Spannable getContentSummary(MessageContent content);

        public abstract void onItemClick(View view, int position, MessageContent content, UIMessage message);
    }
}
