package com.sytenix.clink2.ui.session.view.vh.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.view.vh.SessionTagBaseViewHolder;
import com.sytenix.clink2.ui.session.view.vh.SessionTagSelectedViewHolder;
import com.sytenix.clink2.ui.session.view.vh.SessionTagViewHolder;

/**
 * @ClassName: SelectedTagsAdapter
 */
public class SelectedTagsAdapter extends SytenixAdapter<SessionTag, SessionTagBaseViewHolder> {

    /**
     * Position 0 is the tip header, so data item i sits at adapter position i + 1.
     */
    private OnSelectedTagRemoveListener listener;

    public SelectedTagsAdapter(OnSelectedTagRemoveListener listener) {
        super(R.layout.frg_session_today_tag_item);
        this.listener = listener;
    }

    @Override
    protected SessionTagBaseViewHolder viewHolder(View view) {
        // The tag is removed from this list before the listener is told.
        return new SessionTagViewHolder(view, false, tag -> {
            removeTag(tag);
            if (listener != null) {
                listener.onRmove(tag);
            }
        });
    }

    /**
     * Only the first tag with a matching name is removed.
     */
    public void removeTag(SessionTag tag) {
        if (getData() == null || getData().size() <= 0) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            SessionTag sessionTag = getData().get(i);
            if (TextUtils.equals(tag.getName(), sessionTag.getName())) {
                getData().remove(i);
                // adapter position is shifted by the tip header at position 0
                notifyItemRemoved(i + 1);
                return;
            }
        }
    }

    /**
     * Tags already present by name are ignored, so the same name is never listed twice.
     */
    @Override
    public void appendData(SessionTag data) {
        if (getData() != null) {
            boolean contain = false;
            for (SessionTag tag : getData()) {
                if (TextUtils.equals(tag.getName(), data.getName())) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                super.appendData(data);
            }
        } else {
            super.appendData(data);
        }
    }

    @NonNull
    @Override
    public SessionTagBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.dlg_tag_selected_tip) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new SessionTagSelectedViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * The header holder is not bound; it has no data item.
     */
    @Override
    public void onBindViewHolder(@NonNull SessionTagBaseViewHolder holder, int position) {
        if (holder instanceof SessionTagViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Shifts past the header; only valid for positions of 1 or more.
     */
    @Override
    public SessionTag getItem(int position) {
        return super.getItem(position - 1);
    }

    /**
     * One extra item for the header, so an empty list still shows the tip.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.dlg_tag_selected_tip;
        }
        return R.layout.frg_session_today_tag_item;
    }

    public interface OnSelectedTagRemoveListener {
        void onRmove(SessionTag tag);
    }
}
