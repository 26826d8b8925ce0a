package com.example.commondialoglibrary.dialog;

import android.view.View;
import android.widget.EditText;

/**
 * A title, an optional message or input and two buttons, made by CommonDialogFactory.
 */
public interface ICommonDialog {

    /**
     * Colours the confirm button: 1 plain, 2 warning, 3 primary.
     */
    void setOkBtnStyleType(int styleType);

    void setTitleText(String title);

    void setContentText(String content);

    /**
     * The cancel button always closes the dialog; the listener, if any, runs first.
     */
    void setCancelBtn(String text, View.OnClickListener listener);

    /**
     * The confirm button closes the dialog by itself only without a listener. A listener decides,
     * e.g. keeps the dialog open on invalid input.
     */
    void setOkBtn(String text, View.OnClickListener listener);

    /**
     * The input of the input dialog (type 5); present but hidden in the other types.
     */
    EditText getEditText();

    /**
     * Prefills the input, with the cursor at its end.
     */
    void setContentEd(String content);

    void show();

    void dismiss();
}
