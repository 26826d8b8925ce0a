/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * RongExtension is a conversation's input bar: a text field, a send button that hands the text to
 * the conversation's onSendToggleClick, and a "+" button that opens the panel of registered
 * plugins (RongIM.registerPluginModule). */
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;

public class RongExtension extends LinearLayout {
    private final EditText input;
    private final LinearLayout pluginPanel;
    private ConversationFragment fragment;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(KitResources.layout(context, "rc_ext_extension_bar"), this, true);
        input = findViewById(KitResources.id(context, "rc_edit_text"));
        pluginPanel = findViewById(KitResources.id(context, "rc_plugin_panel"));
        findViewById(KitResources.id(context, "rc_send_toggle")).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (fragment != null && !TextUtils.isEmpty(text.trim())) {
                fragment.onSendToggleClick(v, text);
                input.setText("");
            }
        });
        findViewById(KitResources.id(context, "rc_plugin_toggle")).setOnClickListener(v -> {
            if (pluginPanel.getVisibility() == VISIBLE) {
                pluginPanel.setVisibility(GONE);
            } else {
                showPlugins();
            }
        });
    }

    /** Binds the bar to the conversation that receives its text and plugin taps. */
    public void setConversationFragment(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    public EditText getInputEditText() {
        return input;
    }

    private void showPlugins() {
        pluginPanel.removeAllViews();
        Context context = getContext();
        for (IPluginModule plugin : RongIM.getPluginModules()) {
            View item = LayoutInflater.from(context).inflate(KitResources.layout(context, "rc_ext_plugin_item"), pluginPanel, false);
            ((ImageView) item.findViewById(KitResources.id(context, "rc_ext_plugin_icon"))).setImageDrawable(plugin.obtainDrawable(context));
            ((TextView) item.findViewById(KitResources.id(context, "rc_ext_plugin_title"))).setText(plugin.obtainTitle(context));
            item.setOnClickListener(v -> {
                pluginPanel.setVisibility(GONE);
                if (fragment != null) {
                    plugin.onClick(fragment, this);
                }
            });
            pluginPanel.addView(item);
        }
        pluginPanel.setVisibility(VISIBLE);
    }
}
