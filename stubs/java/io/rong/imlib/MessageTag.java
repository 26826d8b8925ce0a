/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * MessageTag names a message content type and says whether it is stored and counted as unread. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Kept in the local store. */
    int ISPERSISTED = 1;
    /** Counted as unread. */
    int ISCOUNTED = 2;

    String value();

    int flag() default ISPERSISTED;
}
