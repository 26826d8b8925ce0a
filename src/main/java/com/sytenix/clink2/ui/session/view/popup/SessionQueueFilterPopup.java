/*
 * Searchable popup list of chat queues (skill groups). The full list is given at construction and
 * shown at once. Each edit of the query rebuilds a filtered copy and hands it to the adapter,
 * toggling an empty-state view. Tapping a row reports that queue and closes the popup. Tapping the
 * space outside also closes it. The keyboard opens on show and closes on dismiss.
 */
package com.sytenix.clink2.ui.session.view.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.ui.session.model.ChatQueue;
import com.sytenix.clink2.ui.session.view.vh.SessionQueueFilterViewHolder;
import com.sytenix.clink2.ui.tel.view.popup.SytenixPopup;
import com.sytenix.clink2.util.KeyBoardUtils;

import java.util.ArrayList;

/**
 * 技能组过滤
 */
public class SessionQueueFilterPopup extends SytenixPopup {
    public interface OnQueueSelected {
        void onSelected(ChatQueue chatQueue);
    }

    private EditText etQuery;
    private ImageView ivClear;
    /**
     * A row tap reports its queue and dismisses, but only when a listener is set. With no
     * listener, the tap does nothing.
     */
    private SytenixAdapter<ChatQueue, SessionQueueFilterViewHolder> adapter = new SytenixAdapter<ChatQueue, SessionQueueFilterViewHolder>(R.layout.popup_session_queue_item) {
        @Override
        protected SessionQueueFilterViewHolder viewHolder(View itemView) {
            return new SessionQueueFilterViewHolder(itemView);
        }

        @Override
        public View.OnClickListener getItemClickListener(ChatQueue data) {
            return (v) -> {
                if (mOnQueueSelected != null) {
                    mOnQueueSelected.onSelected(data);
                    dismiss();
                }
            };
        }
    };
    private RecyclerView recyclerView;
    private View viewEmpty;
    private View viewSpace;
    /**
     * The full list, kept unchanged. filter always searches it and passes a new list to the
     * adapter.
     */
    private ArrayList<ChatQueue> queues;
    private OnQueueSelected mOnQueueSelected;

    public SessionQueueFilterPopup(Context context, OnQueueSelected onQueueSelected, ArrayList<ChatQueue> queues) {
        super(context);
        this.queues = queues;
        this.mOnQueueSelected = onQueueSelected;
        setContentView(layoutId());
    }

    @Override
    protected int layoutId() {
        return R.layout.popup_session_queue;
    }

    @Override
    protected void initView(View view) {
        etQuery = view.findViewById(R.id.etQuery);
        ivClear = view.findViewById(R.id.ivClear);
        // Clearing the text fires afterTextChanged, which calls filter(""). That restores the
        // whole list.
        ivClear.setOnClickListener(v -> {
            etQuery.setText("");
        });
        viewSpace = view.findViewById(R.id.viewSpace);
        viewSpace.setOnClickListener((v) -> {
            dismiss();
        });
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE, so the clear icon keeps its space in the layout.
                if (TextUtils.isEmpty(editable.toString())) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
                filter(editable.toString());
            }
        });
        recyclerView = view.findViewById(R.id.filterRecyclerView);
        recyclerView.setAdapter(adapter);
        viewEmpty = view.findViewById(R.id.viewEmpty);
        // updateList then resets this flag from the adapter's item count.
        setEmptyVisible(true);
        updateList(queues);
    }

    /**
     * The key is lower-cased and matched case-insensitively as a substring of the name, or as a
     * plain substring of the qno. Example: "Sale" becomes "sale", which matches the name "Sales"
     * and a qno containing "sale". An empty key matches every queue, because contains("") is true.
     * A null queues list gives an empty result and shows the empty view.
     */
    private void filter(String filterKey) {
        if (!TextUtils.isEmpty(filterKey)) {
            filterKey = filterKey.toLowerCase();
        }
        ArrayList<ChatQueue> filterQueues = new ArrayList<>();
        if (queues != null) {
            for (ChatQueue q : queues) {
                if ((!TextUtils.isEmpty(q.getName()) && q.getName().toLowerCase().contains(filterKey)) || q.getQno().contains(filterKey)) {
                    filterQueues.add(q);
                }
            }
        }
        updateList(filterQueues);
    }

    private void updateList(ArrayList<ChatQueue> queues) {
        adapter.setData(queues);
        // Emptiness is read from the adapter after setData, so it reflects the list actually
        // shown.
        setEmptyVisible(adapter.getItemCount() == 0);
    }

    private void setEmptyVisible(boolean visible) {
        viewEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * etQuery is set only once initView has run, hence the null check before opening the keyboard.
     */
    @Override
    public void showPopupWindow(View view) {
        super.showPopupWindow(view);
        if (etQuery != null) {
            KeyBoardUtils.openKeybord(etQuery, getContext());
        }
    }

    /**
     * The keyboard is closed before the popup itself goes away.
     */
    @Override
    public void dismiss() {
        KeyBoardUtils.closeKeybord(etQuery, getContext());
        super.dismiss();
    }
}
