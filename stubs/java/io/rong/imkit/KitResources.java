/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * KitResources finds the kit's layouts and ids, which live in the app's resources, by name. */
package io.rong.imkit;

import android.content.Context;

public final class KitResources {

    private KitResources() {
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
