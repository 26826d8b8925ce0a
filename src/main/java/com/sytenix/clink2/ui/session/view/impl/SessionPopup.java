/*
 * Popup menu of actions for a single chat session: add user, session info and, while the session
 * is open, transfer. The two flags passed to the constructor decide which rows exist and whether
 * the add-user row is shown as selected. Each row's icon and label come from its integer id. A
 * click on a row sends that id to the listener and dismisses the popup.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.tel.view.popup.SytenixPopup;

import java.util.ArrayList;

public class SessionPopup extends SytenixPopup {
    public static final int SESSION_ADD_USER = 0x01;
    public static final int SESSION_INFO = 0x02;
    public static final int SESSION_TRANSFER = 0x03;
    private SessionPopupListener listener;
    private RecyclerView recyclerView;
    private SytenixAdapter<Integer, MenuViewHolder> adapter = new SytenixAdapter<Integer, MenuViewHolder>(R.layout.pop_menu_item) {
        @Override
        protected MenuViewHolder viewHolder(View view) {
            return new MenuViewHolder(view);
        }
    };
    /**
     * Combined with the user's CRM add-customer permission to set the add-user row's selected
     * state.
     */
    private boolean customerIsExisted;
    /**
     * When true, the transfer row is left out of the menu.
     */
    private boolean sessionIsClosed;

    /**
     * 构造方法
     *
     * @param context   Context
     * @param listener  SessionPopupListener
     * @param sessionIsClosed
     * @param customerIsExisted
     */
    public SessionPopup(Context context, boolean customerIsExisted, boolean sessionIsClosed, SessionPopupListener listener) {
        super(context);
        this.listener = listener;
        this.customerIsExisted = customerIsExisted;
        this.sessionIsClosed = sessionIsClosed;
        setContentView(layoutId());
    }

    @Override
    protected void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        ArrayList<Integer> data = new ArrayList<>();
        data.add(SESSION_ADD_USER);
        data.add(SESSION_INFO);
        // A closed session gets only the add-user and info rows.
        if(!sessionIsClosed){
            data.add(SESSION_TRANSFER);
        }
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
            int menuId = data;
            switch (menuId) {
                case SESSION_ADD_USER:
                    img.setImageResource(R.mipmap.session_add_user);
                    tvName.setText(R.string.session_add_user);
                    // Selected when the user may add customers or the customer already exists;
                    // otherwise unselected, but the click listener below is still attached to the
                    // row.
                    itemView.setSelected(UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd() || customerIsExisted);
                    break;
                case SESSION_INFO:
                    img.setImageResource(R.mipmap.session_info);
                    tvName.setText(R.string.session_chat_info);
                    itemView.setSelected(true);
                    break;
                case SESSION_TRANSFER:
                    img.setImageResource(R.mipmap.session_transfer);
                    tvName.setText(R.string.session_transfer);
                    itemView.setSelected(true);
                    break;
            }
            // Reassigned on every bind so a reused holder reports its current id; with no
            // listener, clicks are ignored and the popup stays open.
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
        /**
         * Receives one of SESSION_ADD_USER, SESSION_INFO or SESSION_TRANSFER.
         */
        void onMenu(int menuId);
    }
}
