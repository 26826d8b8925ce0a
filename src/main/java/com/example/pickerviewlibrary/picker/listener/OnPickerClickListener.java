package com.example.pickerviewlibrary.picker.listener;

import com.example.pickerviewlibrary.picker.entity.PickerData;

/**
 * Raised by TeaPickerView when a leaf is picked or the confirm button is pressed. The argument is
 * the root of the picker tree, whose chain of selections is the chosen path.
 */
public interface OnPickerClickListener {
    void OnPickerClick(PickerData data);
}
