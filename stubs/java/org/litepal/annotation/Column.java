/* Stand-in for LitePal (org.litepal, not served by any registry): the column annotation this app
 * puts on its table beans. Nothing in the app saves or queries those beans, so only the annotation
 * element the app sets is here. */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Whether the column accepts null.
     */
    boolean nullable() default true;
}
