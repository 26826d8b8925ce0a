package com.sytenix.clink2.ui.session.view.vh;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.model.SessionTag;

import java.util.ArrayList;

/**
 * @ClassName: TagViewHolder
 */
public class TagViewHolder extends SessionTagBaseViewHolder {

    private TextView tvTag;
    private FrameLayout viewContainer;
    private ArrayList<SessionTag> tags;

    public TagViewHolder(View itemView, ArrayList<SessionTag> tags) {
        super(itemView);
        this.tags = tags;
        viewContainer = itemView.findViewById(R.id.viewContainer);
        tvTag = itemView.findViewById(R.id.tvTag);
    }

    /**
     * Tags match by name, not identity; a null list means nothing is selected.
     */
    private boolean hasSelected(SessionTag tag) {
        if (tags == null) {
            return false;
        }
        for (SessionTag selected : tags) {
            if (TextUtils.equals(selected.getName(), tag.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void update(SessionTag tag, int pos) {
        super.update(tag, pos);
        // A missing or unparsable color string throws from parseColor and falls back to blue.
        try {
            viewContainer.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(tag.getColor())));
        } catch (Exception e) {
            viewContainer.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), R.color.blue)));
        }
        // Already-selected tags are disabled so they cannot be picked again.
        tvTag.setEnabled(!hasSelected(tag));
        tvTag.setText(tag.getName());
    }
}
