/* Stand-in for Android-PickerView's wheel (com.contrarywind, not served by any registry): the
 * selection callback the time picker stand-in listens to. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
