/*
 * Runs a cascading picker in which a title list holds the path from root to the node being browsed
 * and a content list shows that node's children. Tapping a title loads its children and marks the
 * next step of the path. Picking a content item extends or replaces the tail of the path, and
 * OnSelectListener then receives the whole path. Both adapters are built by field initializers.
 * init then inflates the layout and reads attributes, and initView wires the lists, either from
 * onFinishInflate or from the code-only constructor. An optional filter box narrows the content
 * list.
 */
package com.sytenix.form.widget.cascade;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.form.R;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.form.widget.LinearLayoutRightDecoration;
import com.sytenix.form.widget.cascade.adapter.ContentAdapter;
import com.sytenix.form.widget.cascade.adapter.TitleAdapter;
import com.sytenix.form.widget.cascade.model.CascadeData;

import java.util.ArrayList;

/**
 * 级联选择器主控件
 */
public class CasCadeView extends LinearLayout {

    /**
     * Selection mode handed to ContentAdapter.setType; it is read from sytenixSelectType and
     * defaults to TYPE_SINGLE.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    /**
     * Style handed to ContentAdapter through setStyle; it is read from sytenixSelectStyle and
     * defaults to STYLE_RIGHT.
     */
    public static final int STYLE_LEFT = 1;
    public static final int STYLE_RIGHT = 2;

    /**
     * Top of the tree. setCurrentSelectedCascadeData starts its walk here and calls getChildren on
     * it, so setRoot must run first.
     */
    private CascadeData root;
    private RecyclerView recyclerView;
    private RecyclerView titleRecyclerView;
    private EditText etFilter;

    private OnSelectListener listener;

    private int type = TYPE_SINGLE;
    private int style = STYLE_RIGHT;
    private boolean onlyLeaf = true;//是否只能选择叶子节点，默认是true
    private boolean showFilter = false;//是否出现输入框，默认是false
    /**
     * Becomes null when the sytenixFilterHint attribute is absent, because TypedArray.getString
     * returns null then; setFilter treats null like an empty hint.
     */
    private String sytenixFilterHint = "";


    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the whole title path with root first, not just the picked item; the title callback
     * searches it to find which child to mark.
     */
    public ArrayList<CascadeData> getCurrentSelectedCascadeData(){
        return titleAdapter.getData();
    }

    /**
     * Rebuilds the path from datas, going down one tree level per element by matching it with
     * isSame among the children of the last matched node. Example: for datas [A, A1], where A is a
     * child of root and A1 is a leaf under A, the titles become [root, A, A1] and select becomes
     * A1.
     */
    public void setCurrentSelectedCascadeData(ArrayList<CascadeData> datas) {
        ArrayList<CascadeData> titleDatas = new ArrayList<>();
        CascadeData select = null;

        titleDatas.add(root);
        if (datas != null && datas.size() > 0) {
            CascadeData temp = root;

            for (CascadeData data: datas) {
                ArrayList<CascadeData> children = temp.getChildren();
                // An element with no match leaves temp unchanged, so the next element is searched
                // among the same children.
                if (children != null && children.size() > 0) {
                    for (CascadeData child: children) {
                        if (data.isSame(child)) {
                            titleDatas.add(child);
                            // A leaf match becomes the item to mark in the content list. If no
                            // leaf matches, select stays null when it is passed to notifySelect.
                            if (child.isLeaf()) {
                                select = child;
                            } else {
                                temp = child;
                            }
                        }
                    }
                }
            }

            //先设置标题，再设置内容
            titleAdapter.setData(titleDatas);
            titleRecyclerView.scrollToPosition(titleAdapter.getItemCount() - 1);
            //再触发选中
            contentAdapter.notifySelect(select, false);
        } else {
            titleAdapter.setData(titleDatas);
        }
    }

    /**
     * Resets the title path to root alone, discarding any earlier selection path.
     */
    public void setRoot(CascadeData root) {
        this.root = root;
        ArrayList<CascadeData> list = new ArrayList<>();
        list.add(root);
        titleAdapter.setData(list);
    }

    private TitleAdapter titleAdapter = new TitleAdapter(new TitleAdapter.OnTitleSelectChanged() {
        @Override
        public void onSelect(CascadeData data) {
            contentAdapter.setParent(data);
            contentAdapter.setData(data.getChildren());
            ArrayList<CascadeData> currentSelected = getCurrentSelectedCascadeData();
            if (currentSelected != null) {
                // The child to mark is the path entry right after the tapped title. With titles
                // [root, A, A1], tapping A gives index 1 and marks A1. Tapping A1 gives 3, which
                // is not below size 3, so nothing is marked. A title missing from the path gives
                // -1, then 0, which is skipped.
                int index = currentSelected.indexOf(data);
                int select = index + 1;
                if (select > 0 && select < currentSelected.size()) {
                    contentAdapter.setSelect(currentSelected.get(select));
                }
            }
        }
    });

    /**
     * This is built during field initialization, before init reads the attributes. It therefore
     * gets the default type and style, and initView re-applies both.
     */
    private ContentAdapter contentAdapter = new ContentAdapter(type, style, new ContentAdapter.OnContentCascadeSelectListener() {
        @Override
        public void onSelect(CascadeData data, boolean isAdd) {
            if (isAdd) {
                // When checkAppend fails, the current last entry is removed and data takes its
                // place. The title list then scrolls so the new end is visible.
                boolean checkAppend = titleAdapter.checkAppend(data);
                if (!checkAppend) {
                    //如果要追加的item与末尾的item不匹配
                    CascadeData currentCascadeData = titleAdapter.getCurrentCascadeData();
                    titleAdapter.removeLast(currentCascadeData);
                    titleAdapter.appendData(data);
                    titleRecyclerView.scrollToPosition(titleAdapter.getItemCount() - 1);
                } else {
                    if (!data.isLeaf()) {
                        //如果选择的是叶子节点，则最后的选择项还是当前项，如果选择的不是叶子节点，则需要拖到对应的位置
                        titleAdapter.setCurrentCascadeData(data);
                    }
                }
            }
            // Runs for every content callback, including those with isAdd false, and passes the
            // full title path with root first.
            if (listener != null) {
                listener.onSelect(CasCadeView.this.getCurrentSelectedCascadeData(), data.isLeaf());
            }
        }
    });

    /**
     * For a view made in code, where onFinishInflate never runs, so the lists are wired here.
     */
    public CasCadeView(Context context) {
        super(context);
        init(context, null);
        initView();
    }

    public CasCadeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CasCadeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CasCadeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // initView, which wires the lists, runs from onFinishInflate, or from the code-only
        // constructor after this. The attribute values read here are therefore in place before it
        // uses them.
        LayoutInflater.from(context).inflate(R.layout.view_cascade, this, true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CasCadeView, 0, 0);
            onlyLeaf = a.getBoolean(R.styleable.CasCadeView_sytenixOnlyLeaf, true);
            type = a.getInt(R.styleable.CasCadeView_sytenixSelectType, TYPE_SINGLE);
            showFilter = a.getBoolean(R.styleable.CasCadeView_sytenixShowFilter, false);
            style = a.getInt(R.styleable.CasCadeView_sytenixSelectStyle, STYLE_RIGHT);
            sytenixFilterHint = a.getString(R.styleable.CasCadeView_sytenixFilterHint);
            // The TypedArray must not be read after recycle, so every attribute is copied into a
            // field before this call.
            a.recycle();
        }
    }

    /**
     * Stores the style and pushes it to contentAdapter; initView calls this as well, so a style
     * from XML reaches the adapter.
     */
    public void setStyle(int style) {
        this.style = style;
        if (contentAdapter != null) {
            contentAdapter.setStyle(style);
        }
    }

    /**
     * Only stores the hint; etFilter changes only when setFilter runs.
     */
    private void setSytenixFilterHint(String sytenixFilterHint) {
        this.sytenixFilterHint = sytenixFilterHint;
    }

    private void setShowFilter(boolean showFilter) {
        this.showFilter = showFilter;
    }

    /**
     * Needs initView to have run, since etFilter is looked up there. Each call with show true
     * attaches one more TextWatcher, and the earlier ones stay attached.
     */
    public void setFilter(boolean show, String hint) {
        if (show) {
            etFilter.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(hint)) {
                etFilter.setHint(hint);
            } else {
                etFilter.setHint("");
            }
            etFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //过滤当前父节点的子数据
                    if (contentAdapter.getParent() == null) {
                        return;
                    }
                    // Each edit filters the parent's full child list rather than the list on
                    // screen. A parent with no children shows an empty list.
                    ArrayList<CascadeData> children = contentAdapter.getParent().getChildren();
                    ArrayList<CascadeData> list = new ArrayList<>();
                    if (children != null && children.size() > 0) {
                        for (CascadeData cascadeData: children) {
                            if (cascadeData.doFilter(s.toString())) {
                                list.add(cascadeData);
                            }
                        }
                    }
                    contentAdapter.setData(list);
                }
            });
        } else {
            etFilter.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        etFilter = findViewById(R.id.etFilter);
        setFilter(showFilter, sytenixFilterHint);
        titleRecyclerView = findViewById(R.id.titleRecyclerView);
        // Zero durations make changes to the title path appear at once, without animation.
        RecyclerView.ItemAnimator itemAnimator = titleRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }
        // Leaves 16 pixels to the right of each title item.
        titleRecyclerView.addItemDecoration(new LinearLayoutRightDecoration(16));
        titleRecyclerView.setAdapter(titleAdapter);
        recyclerView.setAdapter(contentAdapter);
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(getContext(), 1, ContextCompat.getColor(getContext(), R.color.sytenix_divide), 1));
        // Pushes the type and style read from the attributes into contentAdapter.
        contentAdapter.setType(type);
        setStyle(style);
    }

    /**
     * Reports the sytenixOnlyLeaf attribute, which defaults to true; nothing else in this class
     * reads it.
     */
    public boolean isOnlyLeaf() {
        return onlyLeaf;
    }

    /**
     * datas is the title path from root to its current end, and isLeaf tells whether the content
     * item just chosen is a leaf.
     */
    public interface OnSelectListener {
        /**
         * 选中的回调方法
         */
        void onSelect(ArrayList<CascadeData> datas, boolean isLeaf);
    }
}
