/* Stand-in for Android-PickerView's wheel (com.contrarywind, not served by any registry): the
 * adapter this app gives a WheelView. */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
