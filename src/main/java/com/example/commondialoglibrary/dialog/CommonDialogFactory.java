package com.example.commondialoglibrary.dialog;

import android.content.Context;

/**
 * Makes the common dialogs by type number.
 */
public class CommonDialogFactory {
    /**
     * A title and two buttons, e.g. "确定关闭当前会话？".
     */
    public static final int TYPE_TITLE = 1;
    /**
     * A title, an input and two buttons.
     */
    public static final int TYPE_INPUT = 5;
    /**
     * A title, a message and two buttons.
     */
    public static final int TYPE_TITLE_CONTENT = 103;

    private CommonDialogFactory() {
    }

    /**
     * Any other type number gives the title-and-message dialog.
     */
    public static ICommonDialog createDialogByType(Context context, int type) {
        switch (type) {
            case TYPE_TITLE:
                return new CommonDialog(context, false, false);
            case TYPE_INPUT:
                return new CommonDialog(context, false, true);
            case TYPE_TITLE_CONTENT:
            default:
                return new CommonDialog(context, true, false);
        }
    }
}
