/*
 * Registers the chat's own message content classes, the item providers that render them and four
 * input-bar plugin modules with RongIM, in that order. It holds no state: all the work is three
 * runs of static calls inside register().
 */
package com.sytenix.clink2.ui.session;

import com.sytenix.clink2.ui.session.model.ProductMessage;
import com.sytenix.clink2.ui.session.model.SytenixMediaMessage;
import com.sytenix.clink2.ui.session.model.SytenixMediaVoiceMessage;
import com.sytenix.clink2.ui.session.model.SytenixQueueMessage;
import com.sytenix.clink2.ui.session.model.SytenixRecallMessage;
import com.sytenix.clink2.ui.session.model.SytenixSensitiveMessage;
import com.sytenix.clink2.ui.session.model.SytenixTextMessage;
import com.sytenix.clink2.ui.session.view.impl.SytenixMediaMessageItemProvider;
import com.sytenix.clink2.ui.session.view.impl.SytenixMediaVoiceMessageItemProvider;
import com.sytenix.clink2.ui.session.view.impl.SytenixNotificationMessageItemProvider;
import com.sytenix.clink2.ui.session.view.impl.SytenixProductMessageItemProvider;
import com.sytenix.clink2.ui.session.view.impl.SytenixQueueMessageItemProvider;
import com.sytenix.clink2.ui.session.view.impl.SytenixRecallMessageItemProvider;
import com.sytenix.clink2.ui.session.view.impl.SytenixSensitiveMessageItemProvider;
import com.sytenix.clink2.ui.session.view.plugin.InvestigationPlugin;
import com.sytenix.clink2.ui.session.view.plugin.SytenixFilePlugin;
import com.sytenix.clink2.ui.session.view.plugin.SytenixImagePlugin;
import com.sytenix.clink2.ui.session.view.plugin.VideoPlugin;

import io.rong.imkit.RongIM;

/**
 * Tells the IM kit about the chat's own message types, the providers that draw them in the
 * conversation list and the input bar's plugins (picture, file, video call, satisfaction survey).
 * Runs once per process, after the IM client is initialised.
 */
public final class SessionKitRegistry {

    /**
     * The private constructor stops instances, so register() is the only way into this class.
     */
    private SessionKitRegistry() {
    }

    public static void register() {
        // Registering a content class lets the SDK turn a received payload with the class's
        // MessageTag (for example RC:SytenixSensitive) into that class through its byte[]
        // constructor.
        RongIM.registerMessageType(SytenixTextMessage.class);
        RongIM.registerMessageType(SytenixRecallMessage.class);
        RongIM.registerMessageType(SytenixQueueMessage.class);
        RongIM.registerMessageType(SytenixMediaMessage.class);
        RongIM.registerMessageType(SytenixMediaVoiceMessage.class);
        RongIM.registerMessageType(SytenixSensitiveMessage.class);
        RongIM.registerMessageType(ProductMessage.class);

        // Each provider supplies the item view for its message kind in the conversation view.
        RongIM.registerMessageTemplate(new SytenixNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new SytenixRecallMessageItemProvider());
        RongIM.registerMessageTemplate(new SytenixQueueMessageItemProvider());
        RongIM.registerMessageTemplate(new SytenixMediaMessageItemProvider());
        RongIM.registerMessageTemplate(new SytenixMediaVoiceMessageItemProvider());
        RongIM.registerMessageTemplate(new SytenixSensitiveMessageItemProvider());
        RongIM.registerMessageTemplate(new SytenixProductMessageItemProvider());

        // Plugin modules add the picture, file, video and survey entries to the input bar's
        // extension panel.
        RongIM.registerPluginModule(new SytenixImagePlugin());
        RongIM.registerPluginModule(new SytenixFilePlugin());
        RongIM.registerPluginModule(new VideoPlugin());
        RongIM.registerPluginModule(new InvestigationPlugin());
    }
}
