/*
 * Holds one select-dialog row: a text view and a marker view bound through ButterKnife, plus a
 * selected flag. The adapter reads that flag to decide whether a tap selects or deselects.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytenix.clink2.R;

public class SelectDialogHolder extends RecyclerView.ViewHolder {

    static final int layoutId = R.layout.item_dialog_list;

    @BindView(R.id.item_dialog_list_text)
    TextView text;

    @BindView(R.id.item_dialog_list_text_select)
    View textSelect;

    /**
     * Stays in step with the text's selected state and the marker's visibility only because every
     * change goes through setSelected.
     */
    private boolean isSelected = false;

    SelectDialogHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void setColorTip(int color) {
        ColorDrawable drawable;
        try {
            drawable = new ColorDrawable(color);
        } catch (Exception exception) {
            drawable = new ColorDrawable(0);
        }
        // Bounds must be set because setCompoundDrawables draws a drawable at its own bounds. Here
        // they make a square whose side is the text size in pixels.
        drawable.setBounds(0, 0, (int) text.getTextSize(), (int) text.getTextSize());
        text.setCompoundDrawables(drawable, null, null, null);
        Context context = text.getContext();
        text.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.space_horizontal_small));
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        text.setSelected(selected);
        textSelect.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public boolean isSelected() {
        return isSelected;
    }
}
