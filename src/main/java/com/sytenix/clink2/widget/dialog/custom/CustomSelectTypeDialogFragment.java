/*
 * Shows a bottom sheet with three attachment sources and a cancel row, and reports the tapped
 * source as its constant. onCreate sets the no-title full-screen style, onCreateView wires the
 * rows to select, and onStart pins the window to the bottom edge at full width. With no listener,
 * as after the no-argument constructor, a choice only closes the menu.
 */
package com.sytenix.clink2.widget.dialog.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sytenix.clink2.R;

/**
 * Bottom menu for adding an attachment: from the gallery (1), as a file (2) or with the camera
 * (3). The choice goes to the listener, then the menu closes.
 */
public class CustomSelectTypeDialogFragment extends BaseDialogFragment {
    public static final int TYPE_GALLERY = 1;
    public static final int TYPE_FILE = 2;
    public static final int TYPE_CAMERA = 3;

    public interface FileTypeSelectListener {
        void getFileType(int type);
    }

    private FileTypeSelectListener listener;

    public CustomSelectTypeDialogFragment() {
    }

    public CustomSelectTypeDialogFragment(FileTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, or the theme and no-title flag do
        // not apply.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call only makes the window background transparent; the view it returns is
        // dropped for the menu layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_dialog_custom_select_type, container, false);
        view.findViewById(R.id.fragment_dialog_custom_select_type_gallery).setOnClickListener(v -> select(TYPE_GALLERY));
        view.findViewById(R.id.fragment_dialog_custom_select_type_file).setOnClickListener(v -> select(TYPE_FILE));
        view.findViewById(R.id.fragment_dialog_custom_select_type_camera).setOnClickListener(v -> select(TYPE_CAMERA));
        // Cancel closes the menu without calling the listener.
        view.findViewById(R.id.fragment_dialog_custom_select_type_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Set after super.onStart has shown the dialog, so the width spans the screen and the
        // height fits the rows.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void select(int type) {
        // The menu is dismissed first, then the listener gets the type.
        dismiss();
        if (listener != null) {
            listener.getFileType(type);
        }
    }
}
