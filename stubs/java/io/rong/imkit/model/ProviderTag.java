/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * ProviderTag names the content type a conversation row provider shows and how the row looks. */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Shows the sender's name above the row. */
    boolean showPortrait() default true;

    boolean showProgress() default true;

    /** Shows "已读" under a read outgoing row. */
    boolean showReadState() default false;

    /** Centres the row instead of placing it by direction. */
    boolean centerInHorizontal() default false;
}
