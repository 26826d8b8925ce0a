/*
 * Shows a bottom dialog for choosing one GroupInfo from a list, with the caller's current group
 * marked as selected. The list, current group and listener come through the three-argument
 * constructor, and initView binds them to a single-select adapter. Tapping a row reports that
 * group and closes the dialog, while the close icon closes it without reporting anything.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.sytenix.clink.model.GroupInfo;
import com.sytenix.clink.view.adapter.vh.GroupItemViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.base.adapter.SytenixSingleSelectAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;

import java.util.ArrayList;

public class GroupSelectDialog extends BaseDialogFragment {

    private RecyclerView recyclerView;

    private OnGroupSelectListener listener;
    private ArrayList<GroupInfo> data;
    private GroupInfo currentGroupInfo;

    /**
     * Created with the fragment. Row click lambdas read the listener at tap time, so with no
     * listener a tap neither reports nor closes.
     */
    private SytenixSingleSelectAdapter<GroupInfo, GroupItemViewHolder> adapter
            = new SytenixSingleSelectAdapter<GroupInfo, GroupItemViewHolder>(R.layout.dlg_group_select_item) {

        @Override
        protected GroupItemViewHolder viewHolder(View inflate) {
            return new GroupItemViewHolder(inflate);
        }

        @Override
        public View.OnClickListener getItemClickListener(GroupInfo groupInfo) {
            return (v) -> {
                if (listener != null) {
                    listener.onSelect(groupInfo);
                    dismiss();
                }
            };
        }
    };

    public GroupSelectDialog() {
    }

    /**
     * The only constructor that sets the list, the current group and the listener. The no-argument
     * one leaves data null, which makes initView dismiss.
     */
    public GroupSelectDialog(ArrayList<GroupInfo> data, GroupInfo currentGroupInfo, OnGroupSelectListener listener) {
        this.data = data;
        this.currentGroupInfo = currentGroupInfo;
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
        // Rows are separated by 1dp, converted to pixels for the screen density, in the f6 color
        // resource.
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(requireContext(),
                ScreenUtils.dip2px(requireContext(), 1),
                ContextCompat.getColor(requireContext(), R.color.f6),
                LinearLayoutManager.VERTICAL,
                true,
                true));

        adapter.setData(data);
        // Applied after setData, so the adapter already holds the list when the current group is
        // marked.
        adapter.setCurrentSelect(currentGroupInfo);
        // The close icon dismisses without calling the listener, so the caller hears nothing when
        // the user backs out.
        view.findViewById(R.id.ivClose).setOnClickListener((v) -> {
            dismiss();
        });
    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_group_select;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    public interface OnGroupSelectListener {

        void onSelect(GroupInfo groupInfo);
    }
}
