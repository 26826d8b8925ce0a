/*
 * Bottom sheet for choosing tags from a tree up to three levels deep and collecting the chosen
 * ones into a selected list. The options adapter shows one level at a time. Tapping an option
 * stores it in tag1, tag2 or tag3 for the current level and calls nextLevel. nextLevel either
 * descends to the option's children through updateLevel or, for a leaf or any level-3 option,
 * appends it to the selected adapter. The level tabs let the user step back, clearing the choices
 * at that level and below, and Save passes the selected list with the ISessionTag to
 * OnTagSaveListener before closing.
 */
package com.sytenix.clink2.ui.session.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.ui.session.model.ISessionTag;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.view.vh.adapter.SelectedTagsAdapter;
import com.sytenix.clink2.ui.session.view.vh.adapter.TagAdapter;

import java.util.ArrayList;

/**
 * 添加多级标签的弹框
 */
public class TagDialog extends BaseDialogFragment
{

    /**
     * The level numbers are consecutive so that nextLevel can advance with currentLevel++; they
     * are also the values stored on a tag through setLevel.
     */
    public static final int LEVEL1 = 1;
    public static final int LEVEL2 = 2;
    public static final int LEVEL3 = 3;
    /**
     * Decides which options updateLevel shows and which tabs are enabled; the option click
     * listener reads it at click time, not when the listener is built.
     */
    private int currentLevel = LEVEL1;
    private RecyclerView recyclerView;
    private RecyclerView selectedRecyclerView;
    private SelectedTagsAdapter mSelectedTagsAdapter;
    private TextView tvLevel1;
    private TextView tvLevel2;
    private TextView tvLevel3;
    private View view1;
    private View view2;
    private View view3;
    // 选择的标签，一级
    private SessionTag tag1;
    // 选择的标签，二级
    private SessionTag tag2;
    // 选择的标签，三级
    private SessionTag tag3;

    // 标签列表
    private ArrayList<SessionTag> tags;

    /**
     * Supplies the existing tag list that seeds the selected list; it is null after the
     * no-argument constructor, and initView then closes the dialog.
     */
    private ISessionTag bean;

    private TextView tvCancel;
    private TextView tvSave;

    /**
     * Options adapter; each item's click listener puts the tapped tag into the slot for whatever
     * level is current when the click happens.
     */
    private TagAdapter adapter = new TagAdapter()
    {
        @Override
        public View.OnClickListener getItemClickListener(SessionTag bean)
        {
            return v ->
            {
                switch (currentLevel)
                {
                    case LEVEL1:
                        tag1 = bean;
                        nextLevel();
                        break;
                    case LEVEL2:
                        tag2 = bean;
                        nextLevel();
                        break;
                    case LEVEL3:
                        tag3 = bean;
                        nextLevel();
                        break;
                }
            };
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the Dialog is built in onCreateDialog, which is why it sits
        // in onCreate; it applies the bottom sheet theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    public interface OnTagSaveListener
    {
        void onSave(ISessionTag bean, ArrayList<SessionTag> tags);
    }

    private OnTagSaveListener listener;

    public TagDialog()
    {
    }

    public TagDialog(ISessionTag bean, ArrayList<SessionTag> tags, OnTagSaveListener listener)
    {
        this.listener = listener;
        this.tags = tags;
        this.bean = bean;
        // When the selected adapter reports a tag through this callback, the tag is handed back to
        // the options adapter through refreshSessionTag.
        this.mSelectedTagsAdapter = new SelectedTagsAdapter(tag ->
        {
            adapter.refreshSessionTag(tag);
        });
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
        tvLevel1 = view.findViewById(R.id.tvLevel1);
        tvLevel2 = view.findViewById(R.id.tvLevel2);
        tvLevel3 = view.findViewById(R.id.tvLevel3);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);

        tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> dismiss());
        tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(v ->
        {
            if (listener != null)
            {
                // The listener receives the selected adapter's current data rather than the tags
                // field, and the bean itself is not changed here.
                listener.onSave(bean, mSelectedTagsAdapter.getData());
            }
            dismiss();
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setAdapter(adapter);


        selectedRecyclerView = view.findViewById(R.id.selectedRecyclerView);
        FlexboxLayoutManager selectedFlexboxLayoutManager = new FlexboxLayoutManager(requireContext());
        selectedFlexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        selectedRecyclerView.setLayoutManager(selectedFlexboxLayoutManager);
        selectedRecyclerView.setAdapter(mSelectedTagsAdapter);

        // This local list hides the tags field. It copies the bean's existing tags to seed the
        // selected list and is also passed to the options adapter through setTags. The level-1
        // options in updateLevel still come from the field.
        ArrayList<SessionTag> tags = new ArrayList<>();

        if (bean.getTagList() != null && bean.getTagList().size() > 0)
        {
            tags.addAll(bean.getTagList());
        }
        mSelectedTagsAdapter.setData(tags);

        adapter.setTags(tags);
        View.OnClickListener listener = v ->
        {
            // Tapping a tab clears the choices at that level and deeper only when it differs from
            // the current level; re-tapping the current tab keeps them. For example, at level 3,
            // tapping tvLevel1 clears tag1, tag2 and tag3 and shows the top-level options again.
            switch (v.getId())
            {
                case R.id.tvLevel1:
                    if (currentLevel != LEVEL1)
                    {
                        currentLevel = LEVEL1;
                        tag1 = null;
                        tag2 = null;
                        tag3 = null;
                    }
                    break;
                case R.id.tvLevel2:
                    if (currentLevel != LEVEL2)
                    {
                        currentLevel = LEVEL2;
                        tag2 = null;
                        tag3 = null;
                    }
                    break;
                case R.id.tvLevel3:
                    if (currentLevel != LEVEL3)
                    {
                        currentLevel = LEVEL3;
                        tag3 = null;
                    }
                    break;
            }
            // Runs on every tab tap, so re-tapping the current tab reloads its options.
            updateLevel();
        };
        tvLevel1.setOnClickListener(listener);
        tvLevel2.setOnClickListener(listener);
        tvLevel3.setOnClickListener(listener);
        // First render with currentLevel at LEVEL1, showing the top-level options from the tags
        // field.
        updateLevel();
    }


    /**
     * 转到下一级
     */
    private void nextLevel()
    {
        // isNext stays true only when the tapped tag has children at the next level.
        boolean isNext = true;
        SessionTag data = null;
        switch (currentLevel)
        {
            case LEVEL1: // 1级
                data = tag1;
                tag1.setLevel(LEVEL1);
                if (tag1 != null)
                {
                    // A level-1 tag whose level-2 list is null or empty is a leaf, so it is
                    // selected directly instead of opening an empty level.
                    if (tag1.getTagLevel2() == null || tag1.getTagLevel2().size() == 0)
                    {
                        isNext = false;
                    }
                }
                break;
            case LEVEL2: // 2 级
                data = tag2;
                tag2.setLevel(LEVEL2);
                if (tag2 != null)
                {
                    if (tag2.getTagLevel3() == null || tag2.getTagLevel3().size() == 0)
                    {
                        isNext = false;
                    }
                }
                break;
            case LEVEL3: // 3 级
                data = tag3;
                tag3.setLevel(LEVEL3);
                // Level 3 is the deepest level, so a tag chosen here always goes to the selected
                // list.
                isNext = false;
                break;
        }
        // Example: a level-1 tag with two level-2 children sets currentLevel to 2 and shows those
        // two. Tapping a level-2 child with no level-3 list appends it to the selected list while
        // the view stays on level 2, so several tags can be picked under the same parent.
        if (!isNext)
        {
            mSelectedTagsAdapter.appendData(data);
            adapter.refreshSessionTag(data);
        }
        else
        {
            currentLevel++;
            updateLevel();
        }
    }

    /**
     * 更新层级
     */
    private void updateLevel()
    {
        // Everything is reset first. Then every tab up to and including the current level is
        // enabled, so the user can go back but not forward, and only the current tab and its
        // indicator view are marked selected.
        tvLevel1.setEnabled(false);
        tvLevel1.setSelected(false);
        tvLevel2.setEnabled(false);
        tvLevel2.setSelected(false);
        tvLevel3.setEnabled(false);
        tvLevel3.setSelected(false);
        view1.setSelected(false);
        view2.setSelected(false);
        view3.setSelected(false);
        switch (currentLevel)
        {
            case LEVEL1: // 1级
                tvLevel1.setEnabled(true);
                tvLevel1.setSelected(true);
                view1.setSelected(true);
                adapter.setData(tags);
                break;
            case LEVEL2: // 2 级
                tvLevel1.setEnabled(true);
                tvLevel2.setEnabled(true);
                tvLevel2.setSelected(true);
                view2.setSelected(true);
                // Without a chosen parent, null is passed to the adapter to clear the options.
                if (tag1 != null)
                {
                    adapter.setData(tag1.getTagLevel2());
                }
                else
                {
                    adapter.setData(null);
                }
                break;
            case LEVEL3: // 3 级
                tvLevel1.setEnabled(true);
                tvLevel2.setEnabled(true);
                tvLevel3.setEnabled(true);
                tvLevel3.setSelected(true);
                view3.setSelected(true);
                if (tag2 != null)
                {
                    adapter.setData(tag2.getTagLevel3());
                }
                else
                {
                    adapter.setData(null);
                }
                break;
        }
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
        return R.layout.dlg_tag;
    }


}
