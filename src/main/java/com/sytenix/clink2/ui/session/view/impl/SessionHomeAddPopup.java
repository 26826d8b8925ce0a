/*
 * A popup menu with two rows, monitor and video invite, shown in a RecyclerView. Each row's
 * integer id drives its icon and label when bound. A click on a row passes that id to the listener
 * given at construction and dismisses the popup.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.tel.view.popup.SytenixPopup;

import java.util.ArrayList;

public class SessionHomeAddPopup extends SytenixPopup {
    /**
     * These ids serve as the adapter's data items and as the values passed to onMenu.
     */
    public static final int SESSION_ADD_ICON_MONITOR = 0x01;
    public static final int SESSION_ADD_ICON_VIDEO_INVITE = 0x02;
    private SessionPopupListener listener;
    private RecyclerView recyclerView;
    /**
     * Inflates pop_menu_item for each row and wraps it in a MenuViewHolder.
     */
    private SytenixAdapter<Integer, MenuViewHolder> adapter = new SytenixAdapter<Integer, MenuViewHolder>(R.layout.pop_menu_item) {
        @Override
        protected MenuViewHolder viewHolder(View view) {
            return new MenuViewHolder(view);
        }
    };
    /**
     * 构造方法
     *
     * @param context  Context
     * @param listener SessionPopupListener
     */
    public SessionHomeAddPopup(Context context, SessionPopupListener listener) {
        super(context);
        this.listener = listener;
        setContentView(layoutId());
    }

    @Override
    protected void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        // Insertion order here is the order the rows appear in the list.
        ArrayList<Integer> data = new ArrayList<>();
        data.add(SESSION_ADD_ICON_MONITOR);
        data.add(SESSION_ADD_ICON_VIDEO_INVITE);

        adapter.setData(data);
    }

    @Override
    protected int layoutId() {
        return R.layout.pop_menu;
    }

    private class MenuViewHolder extends SytenixViewHolder<Integer> {
        private TextView tvName;
        private ImageView img;

        public MenuViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            img = itemView.findViewById(R.id.img);
        }

        @Override
        public void update(Integer data, int position) {
            super.update(data, position);
            // Unboxes the row id; a null item would throw here.
            int menuId = data;
            switch (menuId) {

                case SESSION_ADD_ICON_MONITOR:
                    img.setImageResource(R.drawable.ic_monitor);
                    tvName.setText(R.string.monitor);
                    // Both rows are always marked selected, unlike the conditional add-user row in
                    // SessionPopup.
                    itemView.setSelected(true);
                    break;
                case SESSION_ADD_ICON_VIDEO_INVITE:
                    img.setImageResource(R.mipmap.video_message);
                    tvName.setText(R.string.video_message_title);
                    itemView.setSelected(true);
                    break;
            }
            // The click handler is reassigned on every update, so a reused holder always reports
            // its current id; with a null listener a click does nothing and the popup stays open.
            itemView.setOnClickListener((v) -> {
                if (null != listener) {
                    listener.onMenu(data);
                    dismiss();
                }
            });
        }
    }

    /**
     * Session Popup 点击监听
     */
    public interface SessionPopupListener {
        void onMenu(int menuId);
    }
}
