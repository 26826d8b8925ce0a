package com.sytenix.clink2.ui.session.view.vh.adapter;

import android.text.TextUtils;
import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.view.vh.TagViewHolder;

import java.util.ArrayList;

/**
 * @ClassName: TagAdapter
 */
public class TagAdapter extends SytenixAdapter<SessionTag, TagViewHolder> {

    /**
     * The selected list is held by reference. Holders created after setTags get the new list,
     * while earlier holders keep the list they were built with.
     */
    private ArrayList<SessionTag> tags;

    public TagAdapter() {
        super(R.layout.dlg_session_today_tag_item);
    }

    public void setTags(ArrayList<SessionTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    protected TagViewHolder viewHolder(View view) {
        return new TagViewHolder(view, tags);
    }

    /**
     * Every position with a matching name is refreshed, not just the first, so its enabled state
     * is recomputed.
     */
    public void refreshSessionTag(SessionTag tag) {
        ArrayList<SessionTag> tags = getData();
        if (tags == null || tags.size() <= 0) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            SessionTag sessionTag = tags.get(i);
            if (TextUtils.equals(sessionTag.getName(), tag.getName())) {
                notifyItemChanged(i);
            }
        }
    }
}
