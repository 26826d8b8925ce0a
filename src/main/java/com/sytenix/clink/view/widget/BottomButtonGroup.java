/*
 * A bottom action bar that shows up to three buttons and a "more" button that opens a popup list
 * with a full-screen mask behind it. Callers pass a list of ActionItem to setActionItem, or change
 * items and call updateActionItem; each update filters out hidden items and splits the rest
 * between the bottom buttons and the popup adapter. Every click goes through one listener that
 * picks the handler from the view id. Each handler closes the popup before it runs the item's
 * OnItemClickListener. The mask and the popup list are shown and hidden together.
 */
package com.sytenix.clink.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;

import java.util.ArrayList;

public class BottomButtonGroup extends LinearLayout {
    private static final int MAX_BOTTOM_ACTION_COUNT = 3;
    /**
     * button0, button1 and button2 show bottomActions positions 0, 1 and 2, and the click handler
     * uses those same indexes to look the item up.
     */
    private Button button0, button1, button2;
    private LinearLayout buttonMore;
    private LinearLayout buttonGroup;

    private RecyclerView moreActionList;
    /**
     * A full-screen view shown only while the popup list is open; tapping it closes the popup.
     */
    private TextView mask;
    private MoreActionAdapter moreActionAdapter;

    // 原始按钮集合
    private ArrayList<ActionItem> srcAction = new ArrayList<>();
    // 底部按钮区显示的按钮集合
    private ArrayList<ActionItem> bottomActions = new ArrayList<>();
    // 弹出的更多按钮区显示的按钮集合
    private ArrayList<ActionItem> moreActions = new ArrayList<>();

    public BottomButtonGroup(Context context) {
        super(context);
        initView(context);
    }

    public BottomButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated with this view as its root, so its children are attached here. Every
     * later update depends on the fields found below; the helpers null-check them in case an id is
     * missing from the layout.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.bottom_button_group, this);
        mask = view.findViewById(R.id.bottom_button_mask);
        moreActionList = view.findViewById(R.id.more_action_list);
        buttonGroup = view.findViewById(R.id.button_group);
        button0 = view.findViewById(R.id.button_0);
        button1 = view.findViewById(R.id.button_1);
        button2 = view.findViewById(R.id.button_2);
        buttonMore = view.findViewById(R.id.button_more);

        // Passing null leaves the adapter with its own empty list. updateDataSource copies rows
        // into that list, so clearing moreActions on the next update does not empty the rows on
        // screen.
        moreActionAdapter = new MoreActionAdapter(null);
        moreActionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        moreActionList.setAdapter(moreActionAdapter);

        // The same listener serves all five views and tells them apart by view id.
        mask.setOnClickListener(commonClickListener);
        button0.setOnClickListener(commonClickListener);
        button1.setOnClickListener(commonClickListener);
        button2.setOnClickListener(commonClickListener);
        buttonMore.setOnClickListener(commonClickListener);
    }

    /**
     * 设置底部区域按钮
     *
     * @param actionItems 新的按钮集合
     */
    public void setActionItem(ArrayList<ActionItem> actionItems) {
        // The caller's list is kept by reference, so later changes to it or to its items take
        // effect on the next updateActionItem call.
        srcAction = actionItems;
        updateActionItem();
    }

    /**
     * 修改按钮内容、状态
     * 若修改是隐藏按钮，逻辑自动处理多余按钮移动到更多区域
     * 若修改的显示的按钮，因无法判断按钮实际显示的位置，需要重新设置更多按钮集合
     */
    public void updateActionItem() {
        // Both lists are rebuilt from srcAction on each call, and an open popup is closed, so the
        // layout never mixes old and new items.
        bottomActions.clear();
        moreActions.clear();
        // 隐藏更多区域popup
        hideMoreActionList();
        // 过滤不展示的按钮
        ArrayList<ActionItem> actionItems = filterShowingAction(srcAction);
        if (actionItems.size() == 0) {
            hideBottomButtonGroup();
            return;
        }
        // 显示底部按钮集合
        showBottomButtonGroup();
        // 是否需要更多区域按钮
        boolean needMore = false;
        // Example: with 5 visible items, the bottom gets items 0 and 1, the popup gets items 2 to
        // 4, and the more button takes the third slot. With exactly 3 items, all three go on the
        // bottom and no more button is shown.
        if (actionItems.size() <= 3) {
            bottomActions.addAll(actionItems);
        } else {
            // 底部区域最多只能放三个按钮
            needMore = true;
            bottomActions.addAll(actionItems.subList(0, 2));
            moreActions.addAll(actionItems.subList(2, actionItems.size()));
        }
        // 更新底部区域按钮
        updateBottomAction(bottomActions, needMore);
        if (needMore) {
            // 更新更多区域按钮
            updateMoreAction(moreActions);
        }
    }

    /**
     * When needMore is true, actionItems holds 2 items, so button2 is hidden both here and again
     * by the size check below. The caller returns early on an empty list, so actionSize is at
     * least 1 here.
     */
    private void updateBottomAction(ArrayList<ActionItem> actionItems, boolean needMore) {
        if (needMore) {
            // 需要更多区域按钮
            showButton(buttonMore);
            // 排列指定位置
            hideButton(button2);
        } else {
            hideButton(buttonMore);
        }
        int actionSize = actionItems.size();
        if (actionSize >= 1) {
            updateButton(button0, actionItems.get(0));
        }
        if (actionSize >= 2) {
            updateButton(button1, actionItems.get(1));
        } else {
            hideButton(button1);
        }
        if (actionSize >= 3) {
            updateButton(button2, actionItems.get(2));
        } else {
            hideButton(button2);
        }
    }

    /**
     * A null item or button hides the slot. Otherwise isEnable drives both the text colour and
     * whether the button accepts clicks.
     */
    private void updateButton(Button button, ActionItem actionItem) {
        if (actionItem == null || button == null) {
            hideButton(button);
            return;
        }
        boolean enable = actionItem.isEnable;
        updateButtonText(button, actionItem.getActionText());
        updateButtonTextColor(button, enable);
        updateButtonEnable(button, enable);
        showButton(button);
    }

    private void updateButtonText(Button button, String text) {
        if (button != null) {
            button.setText(text);
        }
    }

    private void updateButtonTextColor(Button button, boolean enable) {
        if (button != null) {
            if (enable) {
                // blue3 is used for enabled text and blue4 for disabled text.
                button.setTextColor(getContext().getColor(R.color.blue3));
            } else {
                button.setTextColor(getContext().getColor(R.color.blue4));
            }
        }
    }

    private void updateButtonEnable(Button button, boolean enable) {
        if (button != null) {
            button.setEnabled(enable);
        }
    }

    /**
     * When needMore is false this is not called, so the adapter keeps its previous rows. The more
     * button is hidden in that case, so those rows cannot be opened.
     */
    private void updateMoreAction(ArrayList<ActionItem> actionItems) {
        if (moreActionAdapter != null) {
            moreActionAdapter.updateDataSource(actionItems);
        }
    }

    /**
     * 隐藏底部区域，更多区域同时隐藏
     */
    private void hideBottomButtonGroup() {
        // Hides the mask, the popup and the button row all at once. This is used when no item is
        // visible.
        hideMask();
        hideMoreActionList();
        if (buttonGroup != null) {
            buttonGroup.setVisibility(GONE);
        }
    }

    /**
     * 展示底部区域，更多区域不做处理
     */
    private void showBottomButtonGroup() {
        // Only the mask is hidden here. The caller closes the popup separately before it calls
        // this.
        hideMask();
        if (buttonGroup != null) {
            buttonGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏更多区域按钮
     * 同时隐藏全屏mask
     */
    public void hideMoreActionList() {
        // This is public so that the host can close the popup, for example on back navigation. It
        // is also called before every item click is dispatched.
        hideMask();
        if (moreActionList != null) {
            moreActionList.setVisibility(GONE);
        }
    }

    /**
     * 显示更多区域按钮
     * 同时显示全屏mask
     */
    private void showMoreActionList() {
        showMask();
        if (moreActionList != null) {
            moreActionList.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏全屏mask
     */
    private void hideMask() {
        if (mask != null) {
            mask.setVisibility(GONE);
        }
    }

    /**
     * 展示全屏mask
     */
    private void showMask() {
        if (mask != null) {
            mask.setVisibility(VISIBLE);
        }
    }

    private void hideButton(View button) {
        if (button != null) {
            button.setVisibility(GONE);
        }
    }

    private void showButton(View button) {
        if (button != null) {
            button.setVisibility(VISIBLE);
        }
    }

    /**
     * 点击全屏mask回调
     */
    private void onMaskClick() {
        hideMoreActionList();
    }

    /**
     * 点击底部区域按钮回调
     *
     * @param index 底部区域索引
     */
    private void onBottomButtonClick(int index) {
        // The index matches the button's slot, and updateBottomAction filled slot i from
        // bottomActions.get(i), so the lookup returns the item shown on that button.
        hideMoreActionList();
        ActionItem actionItem = bottomActions.get(index);
        if (actionItem != null) {
            if (actionItem.onItemClickListener != null) {
                actionItem.onItemClickListener.onItemClick(actionItem);
            }
        }
    }

    /**
     * 点击更多按钮回调
     */
    private void onButtonMoreClick() {
        // 更多popup条件展开
        if (moreActionList.getVisibility() == VISIBLE) {
            // Each tap on the more button toggles the popup: it opens when hidden and closes when
            // open.
            hideMoreActionList();
        } else {
            showMoreActionList();
        }
    }

    private final OnClickListener commonClickListener = v -> {
        int viewId = v.getId();
        if (viewId == R.id.bottom_button_mask) {
            onMaskClick();
        } else if (viewId == R.id.button_0) {
            onBottomButtonClick(0);
        } else if (viewId == R.id.button_1) {
            onBottomButtonClick(1);
        } else if (viewId == R.id.button_2) {
            onBottomButtonClick(2);
        } else if (viewId == R.id.button_more) {
            onButtonMoreClick();
        }
    };

    /**
     * 过滤不显示的item
     *
     * @return 待展示的item
     */
    private static ArrayList<ActionItem> filterShowingAction(ArrayList<ActionItem> actionItems) {
        // Items keep their original order. A null input gives an empty list, which makes
        // updateActionItem hide the whole group.
        ArrayList<ActionItem> actions = new ArrayList<>();
        if (actionItems == null) {
            return actions;
        }
        for (ActionItem item : actionItems) {
            if (item.isShow()) {
                actions.add(item);
            }
        }
        return actions;
    }

    /**
     * Holds the row's TextView so onBindViewHolder does not have to search for it on each bind.
     */
    private static class ActionItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView action;

        public ActionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            action = itemView.findViewById(R.id.action);
        }

        public TextView getAction() {
            return action;
        }
    }

    private class MoreActionAdapter extends RecyclerView.Adapter<ActionItemViewHolder> {
        private ArrayList<ActionItem> actionItems = new ArrayList<>();

        public MoreActionAdapter(ArrayList<ActionItem> itemList) {
            if (itemList != null) {
                actionItems = itemList;
            }
        }

        /**
         * The rows are copied into the adapter's own list, and the whole list is redrawn.
         */
        public void updateDataSource(ArrayList<ActionItem> itemList) {
            actionItems.clear();
            actionItems.addAll(itemList);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ActionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View actionItemView = layoutInflater.inflate(R.layout.item_bottom_button_group_popup, parent, false);
            return new ActionItemViewHolder(actionItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ActionItemViewHolder holder, int position) {
            ActionItem item = actionItems.get(position);
            View view = holder.itemView;
            final TextView action = holder.getAction();
            action.setText(item.actionText);
            // Text colour follows the item's isEnable. The item's isEnable is applied
            // to the row view further down.
            if (item.isEnable) {
                action.setTextColor(holder.itemView.getContext().getColor(R.color.dark_99));
            } else {
                action.setTextColor(holder.itemView.getContext().getColor(R.color.dark_66));
            }
            // 最后一个item需要单独处理
            if (position == actionItems.size() - 1) {
                // The last row uses its own background drawable; every other row uses the
                // layer-list background.
                action.setBackground(ContextCompat.getDrawable(BottomButtonGroup.this.getContext(), R.drawable.shape_more_action_item_last_bg));
            } else {
                action.setBackground(ContextCompat.getDrawable(BottomButtonGroup.this.getContext(), R.drawable.layer_list_more_action_item_bg));
            }
            // Disabling the row view stops Android from delivering clicks to the listener set
            // below, so disabled items cannot be triggered from the popup.
            view.setEnabled(item.isEnable);
            view.setOnClickListener(v -> {
                hideMoreActionList();
                // onItemClickListener is never null here, because initActionItem replaces a null
                // listener with a no-op one.
                item.onItemClickListener.onItemClick(item);
            });
        }

        @Override
        public int getItemCount() {
            return actionItems.size();
        }
    }

    /**
     * ActionItem
     */
    public static class ActionItem {
        private boolean isShow;
        private boolean isEnable;
        private String actionText;
        private OnItemClickListener onItemClickListener;

        /**
         * 简要构造器
         * 默认为显示状态
         * 默认为可操作状态
         *
         * @param actionText 按钮文本
         */
        public ActionItem(String actionText, OnItemClickListener onItemClickListener) {
            initActionItem(true,
                    true,
                    actionText,
                    onItemClickListener);
        }

        /**
         * 完整构造器
         *
         * @param isShow          是否显示
         * @param isEnable        是否可操作
         * @param actionText      按钮文本
         * @param onClickListener 点击事件
         */
        public ActionItem(boolean isShow,
                          boolean isEnable,
                          String actionText,
                          OnItemClickListener onClickListener
        ) {
            initActionItem(isShow,
                    isEnable,
                    actionText,
                    onClickListener);
        }

        /**
         * Action Item
         *
         * @param isShow          是否显示
         * @param isEnable        是否可操作
         * @param actionText      按钮文本
         * @param onClickListener 点击事件
         */
        private void initActionItem(boolean isShow,
                                    boolean isEnable,
                                    String actionText,
                                    OnItemClickListener onClickListener
        ) {
            this.isShow = isShow;
            this.isEnable = isEnable;
            // A null text is stored as an empty string, so setText never receives null.
            this.actionText = actionText == null ? "" : actionText;
            // A missing listener is replaced with an empty one, so the click paths can call
            // onItemClick without a null check.
            this.onItemClickListener = onClickListener == null ?
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(ActionItem item) {

                        }
                    } : onClickListener;
        }

        /**
         * 设置显示状态
         *
         * @param visibility visibility
         */
        public void setShow(boolean visibility) {
            this.isShow = visibility;
        }

        /**
         * 返回显示状态
         *
         * @return visibility
         */
        public boolean isShow() {
            return isShow;
        }

        /**
         * 返回是否可操作
         *
         * @return is enable
         */
        public boolean isEnable() {
            return isEnable;
        }

        /**
         * 设置是否可操作
         *
         * @param enable enable
         */
        public void setEnable(boolean enable) {
            this.isEnable = enable;
        }

        /**
         * 获取按钮显示文本
         *
         * @return 按钮文本
         */
        public String getActionText() {
            return actionText;
        }
    }

    /**
     * 按钮点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * The interface has no abstract method, so it cannot be implemented with a lambda.
         * Implementations are classes or anonymous classes that override onItemClick.
         */
        default void onItemClick(ActionItem item) {

        }
    }
}
