/*
 * Receives an item bean with its old and new values: nulls from select dialogs, content strings
 * from the time picker.
 */
package com.sytenix.clink2.list;

public interface ValueChangedListener {
    void onChagned(BaseBean tagBean, Object oldValue, Object newValue);
}
