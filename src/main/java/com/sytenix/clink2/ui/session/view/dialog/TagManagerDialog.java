/*
 * Bottom sheet that lists an ISessionTag's current tags and lets the user remove them one at a
 * time. initView copies the bean's tag list into the tags field and shows it. Each item's callback
 * from SessionTagViewHolder removes that tag from the field and notifies the adapter. Save passes
 * the bean and the edited list to OnTagUpdateListener, while cancel just closes, and the edits go
 * nowhere.
 */
package com.sytenix.clink2.ui.session.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxItemDecoration;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.ui.session.model.ISessionTag;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.view.vh.SessionTagViewHolder;

import java.util.ArrayList;

/**
 * 多级标签的管理界面
 * 可以删除多级标签
 */
public class TagManagerDialog extends BaseDialogFragment
{
    private RecyclerView recyclerView;
    private TextView tvCancel;
    private TextView tvSave;

    // 标签列表
    private ArrayList<SessionTag> tags = new ArrayList<>();

    private SytenixAdapter<SessionTag, SessionTagViewHolder> adapter = new SytenixAdapter<SessionTag, SessionTagViewHolder>(R.layout.dlg_tag_item)
    {
        @Override
        protected SessionTagViewHolder viewHolder(View itemView)
        {
            return new SessionTagViewHolder(itemView, false, bean ->
            {
                // indexOf finds the tag by equality, so when there are duplicates the first equal
                // entry is the one removed.
                int index = tags.indexOf(bean);
                if (index >= 0)
                {
                    tags.remove(index);
                }
                notifyItemRemoved(index);
            });
        }
    };

    private OnTagUpdateListener listener;
    private ISessionTag bean;

    public TagManagerDialog()
    {
    }

    public TagManagerDialog(ISessionTag bean, OnTagUpdateListener listener)
    {
        this.listener = listener;
        this.bean = bean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme must be set before the Dialog exists, so it is set here in onCreate and not in
        // initView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    protected void initView(View view)
    {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (bean == null)
        {
            dismiss();
            return;
        }
        tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> dismiss());
        tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(v ->
        {
            if (listener != null)
            {
                // The listener gets the dialog's own list after removals; deletions act on that
                // copy, so the list returned by bean.getTagList() is not modified here.
                listener.onUpdate(bean, tags);
            }
            dismiss();
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        FlexboxItemDecoration flexboxItemDecoration = new FlexboxItemDecoration(requireContext());
        flexboxItemDecoration.setOrientation(FlexboxItemDecoration.HORIZONTAL);
        flexboxItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.sp_decoration));
        // Spacing between items is drawn by this decoration using the sp_decoration drawable.
        recyclerView.addItemDecoration(flexboxItemDecoration);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setAdapter(adapter);

        // Clearing first means that running initView again does not append the bean's tags twice.
        tags.clear();
        if (bean.getTagList() != null && bean.getTagList().size() > 0)
        {
            tags.addAll(bean.getTagList());
        }
        adapter.setData(tags);
    }


    @Override
    public void onShow(DialogInterface dialog)
    {

    }

    @Override
    protected DialogLocation location()
    {
        return DialogLocation.bottom;
    }


    @Override
    protected int layoutId()
    {
        return R.layout.dlg_tag_manager;
    }

    public interface OnTagUpdateListener
    {
        /**
         * Called only from Save, with the same bean that was passed to the constructor and the
         * remaining tags.
         */
        void onUpdate(ISessionTag bean, ArrayList<SessionTag> tags);
    }


}
