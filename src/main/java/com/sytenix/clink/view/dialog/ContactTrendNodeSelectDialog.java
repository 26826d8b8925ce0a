/*
 * Shows a bottom dialog listing ContactTrendNodeInfo entries in a vertical RecyclerView and
 * reports the tapped entry to a caller-supplied listener. The list and listener arrive only
 * through the two-argument constructor. initView binds the list to the adapter, and each row's
 * click handler calls the listener and then closes the dialog.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.sytenix.clink.model.ContactTrendNodeInfo;
import com.sytenix.clink.view.adapter.vh.ContactTrendNodeInfoViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;

import java.util.ArrayList;

public class ContactTrendNodeSelectDialog extends BaseDialogFragment {

    private RecyclerView recyclerView;

    private OnContactTrendNodeClickListener listener;
    private ArrayList<ContactTrendNodeInfo> data;
    /**
     * Built with the fragment, before initView runs. Its item click lambdas read the listener
     * field at tap time. When listener is null, a tap neither reports nor dismisses, so the row
     * does nothing.
     */
    private SytenixAdapter<ContactTrendNodeInfo, ContactTrendNodeInfoViewHolder> adapter
            = new SytenixAdapter<ContactTrendNodeInfo, ContactTrendNodeInfoViewHolder>(R.layout.dlg_contact_trend_node_item) {

        @Override
        protected ContactTrendNodeInfoViewHolder viewHolder(View inflate) {
            return new ContactTrendNodeInfoViewHolder(inflate);
        }

        @Override
        public View.OnClickListener getItemClickListener(ContactTrendNodeInfo contactTrendNodeInfo) {
            return (v) -> {
                if (listener != null) {
                    listener.onClick(contactTrendNodeInfo);
                    // Dismissal follows the callback, so the listener runs while the dialog is
                    // still showing.
                    dismiss();
                }
            };
        }
    };

    public ContactTrendNodeSelectDialog() {
    }

    /**
     * The only way data and listener get set. The no-argument constructor leaves both null, which
     * is the case initView checks for.
     */
    public ContactTrendNodeSelectDialog(ArrayList<ContactTrendNodeInfo> data, OnContactTrendNodeClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (data == null) {
            dismiss();
            return;
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        recyclerView.setAdapter(adapter);
        // Rows are spaced by 10dp, converted to pixels for the current screen density and drawn in
        // the f6 color resource.
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(requireContext(),
                ScreenUtils.dip2px(requireContext(), 10),
                ContextCompat.getColor(requireContext(), R.color.f6),
                LinearLayoutManager.VERTICAL,
                true,
                true));

        // Hands over the list given to the constructor. An empty list gives an empty dialog rather
        // than a dismissal, since only null is checked above.
        adapter.setData(data);
    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_contact_trend_node_select;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    public interface OnContactTrendNodeClickListener {

        void onClick(ContactTrendNodeInfo contactTrendNodeInfo);
    }
}
