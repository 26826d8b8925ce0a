/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): the
 * callback this app passes for wheel changes in the time picker. */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
