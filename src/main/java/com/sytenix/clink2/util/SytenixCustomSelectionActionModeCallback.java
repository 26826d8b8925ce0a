/*
 * Serves as a TextView's selection action-mode callback. It builds a two-item menu, strips
 * anything added later, and handles both clicks itself. Copy puts the selected range on the
 * clipboard, or the whole text when the range is empty or out of bounds, and then closes the mode.
 * Select all widens the selection and leaves the mode open. The context is used only for the
 * clipboard service and the toast.
 */
package com.sytenix.clink2.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Text-selection menu for read-only fields: it offers only "copy" and "select all" in place of
 * the system's share, search and other actions.
 */
public class SytenixCustomSelectionActionModeCallback implements ActionMode.Callback {
    private static final int MENU_COPY = 1;
    private static final int MENU_SELECT_ALL = 2;

    private final Context context;
    private final TextView textView;

    public SytenixCustomSelectionActionModeCallback(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Removes any items already in the menu before the two are added.
        menu.clear();
        menu.add(Menu.NONE, MENU_COPY, 0, android.R.string.copy);
        menu.add(Menu.NONE, MENU_SELECT_ALL, 1, android.R.string.selectAll);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Drops items the system adds after creation (e.g. text processing actions).
        for (int i = menu.size() - 1; i >= 0; i--) {
            // Walking from last to first keeps the indices of unvisited items valid after each
            // removeItem.
            int id = menu.getItem(i).getItemId();
            if (id != MENU_COPY && id != MENU_SELECT_ALL) {
                menu.removeItem(id);
            }
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case MENU_COPY:
                copySelection();
                // Finishing the mode hides the menu once the text is copied.
                mode.finish();
                return true;
            case MENU_SELECT_ALL:
                CharSequence text = textView.getText();
                // Selection works only on Spannable text; for plain text the click is still
                // consumed but nothing changes.
                if (text instanceof Spannable) {
                    Selection.selectAll((Spannable) text);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    private void copySelection() {
        CharSequence text = textView.getText();
        // A backward drag from 7 to 3 gives start 3 and end 7. With no selection both ends are -1,
        // so start becomes 0 and end stays -1.
        int start = Math.max(0, Math.min(textView.getSelectionStart(), textView.getSelectionEnd()));
        int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
        // When end is not past start or exceeds the length, as in the no-selection case, the whole
        // text is copied.
        CharSequence selected = end > start && end <= text.length() ? text.subSequence(start, end) : text;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("sytenix_copy", selected));
            ToastUtils.showShortToast(context, "已复制");
        }
    }
}
