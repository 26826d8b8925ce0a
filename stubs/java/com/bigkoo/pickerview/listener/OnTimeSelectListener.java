/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): the confirm
 * callback this app passes to the time picker. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * The chosen time; v is the confirm button.
     */
    void onTimeSelect(Date date, View v);
}
