/*
 * A yes/no choice that pairs a stored value, 1 or 0, with a string resource shown to the user.
 */
package com.sytenix.clink.model;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;

public enum RecyclerType {
    yes(1, R.string.sytenix_yes), no(0, R.string.sytenix_no);

    private int value;
    private int desc;

    RecyclerType(int value, int desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public int getDesc() {
        return desc;
    }

    /**
     * Matches the user-facing text, resolved through the App instance, so a match depends on the
     * current locale's strings. An unmatched or null desc returns null.
     */
    public static RecyclerType getRecyclerTypeByDesc(String desc) {
        for (RecyclerType category : RecyclerType.values()) {
            if (App.getInstance().getString(category.getDesc()).equals(desc)) {
                return category;
            }
        }
        return null;
    }
}
