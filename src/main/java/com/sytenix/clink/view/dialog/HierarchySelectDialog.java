/*
 * A bottom-anchored dialog that lets the user walk a tree of HierarchyNode values one level at a
 * time, mark a single node and hand it back through EventListener. The adapter lists the children
 * of currentNodesHolder. Tapping a row toggles one selection and sends a state object through
 * updateDialogState, which sets the visibility of the back link, bottom bar, list and empty-result
 * views. The next-level button makes the selected node the new holder, and the back link climbs to
 * the holder's parent. Confirm passes currentSelectedNode to the listener and then dismisses.
 * Selection flags are written onto the caller's own nodes.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;

import java.util.ArrayList;

/**
 * T is the type of data bound to each node; the dialog never reads it and only passes it to the
 * listener to get row titles.
 */
public class HierarchySelectDialog<T> extends BaseDialogFragment {

    private AppCompatTextView tvTitle;
    private AppCompatImageButton btnClose;
    private AppCompatEditText edtSearch;
    private AppCompatImageButton btnClearSearchContent;
    private AppCompatImageView imgBackArrow;
    private AppCompatTextView tvBackToPreLevel;
    private AppCompatImageView imgEmptyResult;
    private AppCompatTextView tvEmptyResult;
    private RecyclerView rvContentList;
    private ConstraintLayout clBottomBar;
    private AppCompatButton btnWideConfirm;
    private AppCompatButton btnNarrowConfirm;
    private AppCompatButton btnNextLevel;

    /**
     * Never null once either constructor has run, because a missing listener is replaced by one
     * that returns empty titles and no search results.
     */
    private EventListener<T> eventListener;


    /**
     * Starts with no data source, so getItemCount reports 0 until initView hands it the root
     * holder.
     */
    private HierarchySelectAdapter contentListAdapter = new HierarchySelectAdapter(null);
    private HierarchySelectDialogConfig<T> dialogConfig;
    /*当前层级中选中的，在选择下一个时，currentSelectedNode会赋值给currentNodesHolder，并成为根*/
    private HierarchyNode<T> currentSelectedNode;
    /*当前展示的节点列表所属的节点，即currentSelectedNode的父节点*/
    private HierarchyNode<T> currentNodesHolder;

    /**
     * Runs on every edit of the search text, including the empty text set by the clear button. The
     * listener's matches are shown under a temporary holder, while the real holder and its
     * children list stay untouched.
     */
    private final TextWatcher searchBarTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.equals("")) {
                btnClearSearchContent.setVisibility(View.INVISIBLE);
            } else {
                btnClearSearchContent.setVisibility(View.VISIBLE);
            }
            if (eventListener != null) {
                // With the default listener the result is always null, so any edit, even clearing,
                // leads to the NoSearchResult state.
                ArrayList<HierarchyNode<T>> r = eventListener.onTriggerSearch(text, dialogConfig.getRootNode(), currentNodesHolder.getChildren());
                if (r != null && r.size() != 0) {
                    /*搜索到内容才会更新数据*/
                    HierarchyNode<T> temp = new HierarchyNode<>(currentNodesHolder.getBoundData(), currentNodesHolder.isSelected(), currentNodesHolder.getParent());
                    for (HierarchyNode<T> n : r) {
                        temp.addChildren(n);
                    }
                    contentListAdapter.updateDataSource(temp);

                    // A node chosen before the search keeps the bottom bar visible even if it is
                    // not among the matches.
                    if (currentSelectedNode == null) {
                        updateDialogState(new InnerDialogState.ShowListWithNotSelect());
                    } else {
                        updateDialogState(new InnerDialogState.ShowListWithSelected<>(currentSelectedNode));
                    }
                } else {
                    updateDialogState(new InnerDialogState.NoSearchResult());
                }
            }
        }
    };

    /**
     * For the system to recreate the dialog: an empty tree with the fallback listener.
     */
    public HierarchySelectDialog() {
        this(null, null);
    }

    /**
     * A null config becomes a default one: empty title, search bar shown, empty hint and a
     * childless root.
     */
    public HierarchySelectDialog(HierarchySelectDialogConfig<T> config, EventListener<T> listener) {
        if (config == null) {
            dialogConfig = new HierarchySelectDialogConfig<>();
        } else {
            dialogConfig = config;
        }
        if (listener == null) {
            eventListener = new EventListener<T>() {
                @Override
                public String onParseItemTitle(T data) {
                    return "";
                }

                @Override
                public ArrayList<HierarchyNode<T>> onTriggerSearch(String searchText, HierarchyNode<T> originNodeHolder, ArrayList<HierarchyNode<T>> currentShowNodeList) {
                    return null;
                }

                @Override
                public void onNodeSelected(HierarchyNode<T> node) {

                }
            };
        } else {
            eventListener = listener;
        }
        // Browsing starts at the root's children. currentSelectedNode stays null until a row is
        // tapped.
        currentNodesHolder = dialogConfig.getRootNode();
    }

    @Override
    protected BaseDialogFragment.DialogLocation location() {
        return BaseDialogFragment.DialogLocation.bottom;
    }


    @Override
    protected void initView(View v) {
        tvTitle = v.findViewById(R.id.dlg_hierarchy_select_title);
        btnClose = v.findViewById(R.id.dlg_hierarchy_select_close);
        edtSearch = v.findViewById(R.id.dlg_hierarchy_select_edt_search);
        btnClearSearchContent = v.findViewById(R.id.dlg_hierarchy_select_btn_clear);
        imgBackArrow = v.findViewById(R.id.dlg_hierarchy_select_ic_back_arrow);
        tvBackToPreLevel = v.findViewById(R.id.dlg_hierarchy_select_btn_back_to_pre_level);
        imgEmptyResult = v.findViewById(R.id.dlg_hierarchy_select_ic_empty);
        tvEmptyResult = v.findViewById(R.id.dlg_hierarchy_select_tv_empty);
        rvContentList = v.findViewById(R.id.dlg_hierarchy_select_recyclerview);
        clBottomBar = v.findViewById(R.id.dlg_hierarchy_select_bottom_bar);
        btnWideConfirm = v.findViewById(R.id.dlg_hierarchy_select_btn_confirm_1);
        btnNarrowConfirm = v.findViewById(R.id.dlg_hierarchy_select_btn_confirm_2);
        btnNextLevel = v.findViewById(R.id.dlg_hierarchy_select_btn_next_level);

        tvTitle.setText(dialogConfig.getTitle());
        edtSearch.setHint(dialogConfig.getSearchBarHitText());

        if (dialogConfig.isUseSearchBar()) {
            edtSearch.setVisibility(View.VISIBLE);
        } else {
            edtSearch.setVisibility(View.GONE);
        }
        // Attached even when the bar is GONE; clearSearchContentWithoutNotify detaches it around
        // its own setText so that call does not trigger a search.
        edtSearch.addTextChangedListener(searchBarTextWatcher);

        btnClearSearchContent.setOnClickListener(v1 -> {
            // Goes through the watcher, so clearing re-runs the search with empty text.
            edtSearch.setText("");
        });
        btnClose.setOnClickListener(v1 -> {
            updateDialogState(new InnerDialogState.Dismiss());
        });
        tvBackToPreLevel.setOnClickListener(onBackToPreLevelClick);
        // Both confirm buttons share one handler; the selected node's children decide which of
        // them onDialogStateChange shows.
        btnWideConfirm.setOnClickListener(onConfirmClick);
        btnNarrowConfirm.setOnClickListener(onConfirmClick);
        btnNextLevel.setOnClickListener(onNextLevelClick);

        rvContentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvContentList.setAdapter(contentListAdapter);

        // The data source is set before the state so the first layout already lists the root's
        // children.
        contentListAdapter.updateDataSource(currentNodesHolder);
        updateDialogState(new InnerDialogState.ShowListWithNotSelect());
    }

    /**
     * Resets the search box without running the watcher, so the search neither replaces the
     * adapter data nor changes the state. The caller then sets both itself.
     */
    private void clearSearchContentWithoutNotify() {
        edtSearch.removeTextChangedListener(searchBarTextWatcher);
        edtSearch.setText("");
        btnClearSearchContent.setVisibility(View.INVISIBLE);
        edtSearch.addTextChangedListener(searchBarTextWatcher);
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_hierarchy_select;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    /**
     * Maps each state to view visibility. NotInit changes nothing, and Dismiss closes the dialog.
     */
    private void onDialogStateChange(InnerDialogState state) {
        if (state instanceof InnerDialogState.NotInit) {
            return;
        }
        if (state instanceof InnerDialogState.ShowListWithSelected) {
            InnerDialogState.ShowListWithSelected<T> s = (InnerDialogState.ShowListWithSelected<T>) state;
            // The back link appears only below the root, because a holder without a parent has no
            // level to return to.
            if (!currentNodesHolder.hasParent()) {
                imgBackArrow.setVisibility(View.GONE);
                tvBackToPreLevel.setVisibility(View.GONE);
            } else {
                imgBackArrow.setVisibility(View.VISIBLE);
                tvBackToPreLevel.setVisibility(View.VISIBLE);
            }

            // A node with children gets the narrow confirm plus next-level. A leaf gets only the
            // wide confirm, since there is nothing deeper to open.
            if (s.getNode().hasChildren()) {
                btnWideConfirm.setVisibility(View.GONE);
                btnNarrowConfirm.setVisibility(View.VISIBLE);
                btnNextLevel.setVisibility(View.VISIBLE);
            } else {
                btnWideConfirm.setVisibility(View.VISIBLE);
                btnNarrowConfirm.setVisibility(View.GONE);
                btnNextLevel.setVisibility(View.GONE);
            }
            clBottomBar.setVisibility(View.VISIBLE);
            rvContentList.setVisibility(View.VISIBLE);
            imgEmptyResult.setVisibility(View.GONE);
            tvEmptyResult.setVisibility(View.GONE);
        } else if (state instanceof InnerDialogState.ShowListWithNotSelect) {
            if (!currentNodesHolder.hasParent()) {
                imgBackArrow.setVisibility(View.GONE);
                tvBackToPreLevel.setVisibility(View.GONE);
            } else {
                imgBackArrow.setVisibility(View.VISIBLE);
                tvBackToPreLevel.setVisibility(View.VISIBLE);
            }

            // With nothing selected the bottom bar is hidden, so confirm and next-level cannot be
            // reached.
            clBottomBar.setVisibility(View.GONE);
            rvContentList.setVisibility(View.VISIBLE);
            imgEmptyResult.setVisibility(View.GONE);
            tvEmptyResult.setVisibility(View.GONE);
        } else if (state instanceof InnerDialogState.NoSearchResult) {
            // No matches hides the back link as well as the list. The user has to change the
            // search text to leave this state.
            imgBackArrow.setVisibility(View.GONE);
            tvBackToPreLevel.setVisibility(View.GONE);

            clBottomBar.setVisibility(View.GONE);
            rvContentList.setVisibility(View.GONE);
            imgEmptyResult.setVisibility(View.VISIBLE);
            tvEmptyResult.setVisibility(View.VISIBLE);
        } else if (state instanceof InnerDialogState.Dismiss) {
            dismiss();
        }
    }

    /**
     * Reachable only while a node with children is selected, because only then is the button
     * visible. The new holder keeps its selected flag, which the back link later relies on. The
     * search is cleared first so the list shows the new level's full children.
     */
    private final View.OnClickListener onNextLevelClick = v -> {
        clearSearchContentWithoutNotify();
        currentNodesHolder = currentSelectedNode;
        currentSelectedNode = null;
        contentListAdapter.updateDataSource(currentNodesHolder);
        updateDialogState(new InnerDialogState.ShowListWithNotSelect());
    };

    private final View.OnClickListener onConfirmClick = v -> {
        // The button is only visible in ShowListWithSelected, so the node passed here comes from a
        // row tap or from the back link.
        eventListener.onNodeSelected(currentSelectedNode);
        updateDialogState(new InnerDialogState.Dismiss());
    };

    /**
     * Example: on the path root → A → A1 with A1 selected, back clears A1's flag, makes A the
     * selected node and lists root's children. A still shows its check, because its flag was set
     * when it was tapped and next-level left it set. The bottom bar then offers A again. The link
     * is shown only when the holder has a parent, so getParent is not null here.
     */
    private final View.OnClickListener onBackToPreLevelClick = v -> {
        clearSearchContentWithoutNotify();
        if (currentSelectedNode != null) {
            currentSelectedNode.setSelected(false);
        }
        currentSelectedNode = currentNodesHolder;
        currentNodesHolder = currentSelectedNode.getParent();
        contentListAdapter.updateDataSource(currentNodesHolder);
        updateDialogState(new InnerDialogState.ShowListWithSelected<>(currentSelectedNode));
    };


    private InnerDialogState previousDialogState = new InnerDialogState.NotInit();
    private InnerDialogState currentDialogState = new InnerDialogState.NotInit();

    /**
     * Every visibility change goes through here. The state is recorded before it is applied.
     */
    private void updateDialogState(InnerDialogState state) {
        previousDialogState = currentDialogState;
        currentDialogState = state;
        onDialogStateChange(state);
    }

    /**
     * onParseItemTitle is called for each bound row, onTriggerSearch on each edit of the search
     * text, and onNodeSelected when confirm is pressed.
     */
    public interface EventListener<T> {
        /**
         * 当点击确定按钮后会将最后确定的节点传出
         *
         * @param node 选中并确认的节点
         */
        void onNodeSelected(HierarchyNode<T> node);

        /**
         * 解析文字时会返回绑定的数据，使用者需要通过实现该方法来解析文字并返回
         */
        String onParseItemTitle(T boundData);

        /**
         * @param searchText 用于搜索的文字
         * @return 返回搜索出的节点，如果没有搜索到则返回空，并会显示文字说明
         */
        ArrayList<HierarchyNode<T>> onTriggerSearch(String searchText, HierarchyNode<T> originNodeHolder, ArrayList<HierarchyNode<T>> currentShowNodeList);
    }

    /**
     * A mutable tree node. The parent is fixed at construction and children are appended later.
     * The dialog reads both links and writes isSelected directly on the caller's nodes.
     */
    public static class HierarchyNode<T> {
        private final T boundData;
        private boolean isSelected;
        private final HierarchyNode<T> parent;
        private final ArrayList<HierarchyNode<T>> children;

        public HierarchyNode(T boundData, boolean isSelected, HierarchyNode<T> parent) {
            this.boundData = boundData;
            this.isSelected = isSelected;
            this.parent = parent;
            this.children = new ArrayList<>();
        }

        public T getBoundData() {
            return boundData;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public HierarchyNode<T> getParent() {
            return parent;
        }

        public boolean hasParent() {
            return parent != null;
        }

        public ArrayList<HierarchyNode<T>> getChildren() {
            return children;
        }

        /**
         * Does not set the child's parent. The child must already have been built with this node
         * as its parent, or hasParent and the back link will disagree with the child list.
         */
        public void addChildren(HierarchyNode<T> child) {
            children.add(child);
        }

        public boolean hasChildren() {
            return children.size() > 0;
        }
    }

    public static class HierarchySelectDialogConfig<T> {
        private String title = "";
        private boolean isUseSearchBar;
        /*配置搜索Bar的提示文字*/
        private String searchBarHitText;
        /**
         * Final, and never null after either constructor. Its children are the first level listed,
         * and its own bound data is never shown.
         */
        private final HierarchyNode<T> rootNode;

        public HierarchySelectDialogConfig() {
            title = "";
            isUseSearchBar = true;
            searchBarHitText = "";
            rootNode = new HierarchyNode<>(null, false, null);
        }

        public HierarchySelectDialogConfig(String title, boolean isUseSearchBar, String searchBarHitText, HierarchyNode<T> originRootNode) {
            this.title = title;
            this.isUseSearchBar = isUseSearchBar;
            this.searchBarHitText = searchBarHitText;
            // A null root is replaced with an empty parentless node, so the dialog always has a
            // holder to list.
            if (originRootNode == null) {
                rootNode = new HierarchyNode<>(null, false, null);
            } else {
                rootNode = originRootNode;
            }

        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isUseSearchBar() {
            return isUseSearchBar;
        }

        public void setUseSearchBar(boolean useSearchBar) {
            isUseSearchBar = useSearchBar;
        }

        public String getSearchBarHitText() {
            return searchBarHitText;
        }

        public void setSearchBarHitText(String searchBarHitText) {
            this.searchBarHitText = searchBarHitText;
        }

        public HierarchyNode<T> getRootNode() {
            return rootNode;
        }
    }

    /**
     * Non-static so it can read eventListener and write currentSelectedNode and the dialog state.
     * Each row is one child of dataSource.
     */
    private class HierarchySelectAdapter extends RecyclerView.Adapter<HierarchySelectViewHolder> {
        private HierarchyNode<T> dataSource = null;

        public HierarchySelectAdapter(HierarchyNode<T> dataSource) {
            this.dataSource = dataSource;
        }

        public void updateDataSource(HierarchyNode<T> dataSourceNode) {
            setDataSource(dataSourceNode);
            // The whole list swaps when the level or the search results change, so a full refresh
            // is used.
            notifyDataSetChanged();
        }

        public HierarchyNode<T> getDataSource() {
            return dataSource;
        }

        public void setDataSource(HierarchyNode<T> dataSource) {
            this.dataSource = dataSource;
        }

        @NonNull
        @Override
        public HierarchySelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hierarchy_select, parent, false);
            return new HierarchySelectViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull HierarchySelectViewHolder holder, int position) {
            // Rows map one-to-one onto the holder's children list, so the position indexes it
            // directly.
            HierarchyNode<T> itemValue = dataSource.getChildren().get(position);
            AppCompatImageView imgSelectState = holder.getImgSelectState();
            AppCompatTextView tvHierarchyTitle = holder.getTvHierarchyTitle();
            View rootView = holder.getItemRootView();

            if (itemValue.isSelected()) {
                imgSelectState.setVisibility(View.VISIBLE);
            } else {
                imgSelectState.setVisibility(View.INVISIBLE);
            }

            String title = eventListener.onParseItemTitle(itemValue.getBoundData());
            // A null title from the listener is shown as empty text.
            tvHierarchyTitle.setText(title == null ? "" : title);
            rootView.setOnClickListener(v -> {
                // The position is captured at bind time. It stays valid because every data change
                // triggers a full rebind.
                updateSelectState(position);
            });
        }

        /**
         * Keeps at most one row checked. The tapped row's old flag is read before every flag in
         * the list is cleared, and that old flag decides the toggle. Example: with A checked,
         * tapping B clears A, checks B and shows the bar for B. Tapping B again clears it, sets
         * the selection to null and hides the bar.
         */
        private void updateSelectState(int position) {
            ArrayList<HierarchyNode<T>> currentShowChildren = dataSource.getChildren();
            boolean originIsSelected = currentShowChildren.get(position).isSelected();

            for (int i = 0; i < currentShowChildren.size(); i++) {
                HierarchyNode<T> node = currentShowChildren.get(i);
                boolean isSelected = node.isSelected();
                node.setSelected(false);
                if (isSelected) {
                    notifyItemChanged(i);
                }
            }

            // The previously selected node may not be in the shown list, for example when search
            // results replaced the rows, so its flag is cleared separately.
            if (currentSelectedNode != null && currentSelectedNode != currentShowChildren.get(position)) {
                currentSelectedNode.setSelected(false);
            }

            boolean newSelected = !originIsSelected;
            currentShowChildren.get(position).setSelected(newSelected);
            notifyItemChanged(position);

            if (newSelected) {
                currentSelectedNode = currentShowChildren.get(position);
                updateDialogState(new InnerDialogState.ShowListWithSelected<>(currentShowChildren.get(position)));
            } else {
                currentSelectedNode = null;
                updateDialogState(new InnerDialogState.ShowListWithNotSelect());
            }
        }

        @Override
        public int getItemCount() {
            // Zero while the data source is still null, before initView runs.
            return dataSource == null ? 0 : dataSource.getChildren().size();
        }
    }

    /**
     * Looks up the check icon and the title once per row view, so binding does not repeat
     * findViewById.
     */
    private static class HierarchySelectViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imgSelectState;
        private final AppCompatTextView tvHierarchyTitle;


        public HierarchySelectViewHolder(@NonNull View itemView) {
            super(itemView);
            imgSelectState = itemView.findViewById(R.id.icon_select_state);
            tvHierarchyTitle = itemView.findViewById(R.id.tv_hierarchy_title);
        }

        public AppCompatImageView getImgSelectState() {
            return imgSelectState;
        }

        public AppCompatTextView getTvHierarchyTitle() {
            return tvHierarchyTitle;
        }

        public View getItemRootView() {
            return itemView;
        }
    }


    /**
     * Marker types for updateDialogState. NotInit only fills the initial fields and is ignored
     * when applied. ShowListWithSelected carries the node whose children choose the bottom-bar
     * buttons.
     */
    private interface InnerDialogState {
        class NotInit implements InnerDialogState {
        }

        class ShowListWithSelected<T> implements InnerDialogState {
            private HierarchyNode<T> node;

            ShowListWithSelected(HierarchyNode<T> node) {
                this.node = node;
            }

            public HierarchyNode<T> getNode() {
                return node;
            }
        }

        class ShowListWithNotSelect implements InnerDialogState {
        }

        class NoSearchResult implements InnerDialogState {
        }

        class Dismiss implements InnerDialogState {
        }
    }

}
