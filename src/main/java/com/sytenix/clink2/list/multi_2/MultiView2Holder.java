/*
 * Draws a Multi2Bean tree as a vertical list of CommonItemBean rows, one row per level along the
 * current selection chain. onData first applies any pending edit stored in mayChange. It finds the
 * tree node that row came from through entrys, copies the row's item list and chosen index back
 * into that node, and clears the choices beneath the old pick. It then rebuilds the rows from the
 * root and notifies the inner adapter. Row events from the nested list come back through onEvent.
 * Event 2 records the edited row in mayChange and passes it on with broadEvent, and the next
 * onData applies it.
 */
package com.sytenix.clink2.list.multi_2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.BaseViewHolder;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.widget.WrapHeightLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MultiView2Holder extends BaseViewHolder<Multi2Bean> implements BaseAdapter.OnEventListener {
    public static int layoutId = R.layout.moblie_cms_item_multi;

    @BindView(R.id.mobile_cms_item_multi_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.mobile_cms_item_multi_baseline)
    View baseline;
    /**
     * Nested adapter built over mBeans; onData clears and refills that same list instance and then
     * calls notifyDataSetChanged.
     */
    private final BaseAdapter mAdapter;
    private List<BaseBean> mBeans;
    private BaseAdapter.OnEventListener mListener;

    public ArrayList<ArrayList<Integer>> save;

    public MultiView2Holder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);

        final Context context = itemView.getContext();
        mRecyclerview.setLayoutManager(new WrapHeightLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        this.mBeans = new ArrayList<>();
        // The nested adapter shares the outer adapter's container.
        mAdapter = new BaseAdapter(this.mBeans, getAdapter().getContainer());

        // Registering this holder routes events raised by the nested rows into onEvent.
        mAdapter.addOnEventListener(this);

        mRecyclerview.setAdapter(mAdapter);

        save = new ArrayList<>();
    }

    @Override
    public void onData(Multi2Bean bean, int position) {
        super.onData(bean, position);

        mBeans.clear();
        baseline.setVisibility(bean.isEnd ? View.GONE : View.VISIBLE);

        // mayChange is a row bean edited since the last bind; it must be applied before entrys is
        // cleared below, because the lookup depends on the previous rebuild's entries.
        if (mBean.mayChange != null) {
            ArrayList<BaseBean.Selectable> selectables = new ArrayList<>();
            // Finds the tree node that this row was built from, using the map filled by the
            // previous createItemBean pass.
            Multi2Bean parent = mBean.entrys.get(mBean.mayChange);

            int select = -1;
            // Collects the items marked selected. In single-select the loop stops at the first
            // match, so select is that index. In multi-select it runs to the end, so select ends
            // as the last selected index. It stays -1 when nothing is marked.
            for (int i = 0; i < mBean.mayChange.items.size(); i++) {
                if (mBean.mayChange.items.get(i).isSelected) {
                    BaseBean.Selectable s = new BaseBean.Selectable(mBean.mayChange.items.get(i).text, true);
                    s.id = mBean.mayChange.items.get(i).id;
                    selectables.add(s);

                    select = i;
                    if (!parent.isMultiSelected()) {
                        break;
                    }
                }
            }

            if (parent.isMultiSelected()) {
                parent.setSelectables(selectables);
            }

            if (parent != null) {
                // When the row's item list itself changed, the node's children are rebuilt from
                // the item texts with no selection, which drops every subtree under the old
                // children.
                if (mBean.mayChange.isItemsChange) {
                    parent.clear();
                    parent.setSelected(-1);

                    for (BaseBean.Selectable selectable : mBean.mayChange.items) {
                        Multi2Bean param = new Multi2Bean();
                        param.tag = selectable.text;
                        parent.add(param);
                    }
                }

                // On a new choice, the chain under the old choice is cleared first, so stale
                // deeper picks don't come back if that child is picked again. Example: the parent
                // picked 2, whose child picked 0; the user picks 1, resetAfter sets that child's
                // selected to -1, then the parent's selected becomes 1.
                if (parent.getSelected() != select) {
                    if (parent.getSelected() != -1) {
                        resetAfter(parent.get(parent.getSelected()));
                    }
                    parent.setSelected(select);
                }
            }
            // Cleared so the same edit is applied only once.
            mBean.mayChange = null;
        }

        // Emptied before the rebuild so that entrys only holds rows from this pass; createItemBean
        // refills it.
        mBean.entrys.clear();
        createItemList(bean);

        if (mBeans.size() > 0) {
            mBeans.get(0).isFirst = true;
            mBeans.get(mBeans.size() - 1).isEnd = true;
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Depth-first: clears the deepest choice first, then this node's. Children lists are left
     * intact; only indexes are reset.
     */
    private void resetAfter(Multi2Bean bean) {
        int select = bean.getSelected();
        if (select != -1) {
            Multi2Bean param = bean.get(select);
            resetAfter(param);

            bean.setSelected(-1);
        }
    }

    /**
     * Adds a row for this node and recurses into the chosen child. A node with no choice still
     * gets a row if it has children to choose from, or if it is a leaf with isShow set. Example:
     * root picks A, and A has three children but no choice, giving rows root and A. If A had no
     * children and isShow false, only the root row is added.
     */
    private void createItemList(Multi2Bean param) {
        int select = param.getSelected();
        if (select != -1) {
            createItemBean(param, param.getSelected());
            Multi2Bean multiBean = param.get(select);

            createItemList(multiBean);
        } else if (param.size() > 0 || (param.size() == 0 && param.isShow)) {
            createItemBean(param, param.getSelected());
        }
    }

    /**
     * Turns one node into a row whose items are the node's children tags, with the one at select
     * marked. content becomes the chosen child's tag, and a non-empty selectables list overrides
     * it with the comma-joined texts. The row keeps the node's event only when it is editable;
     * otherwise it gets NONE. The root row always shows its tag, while child rows show theirs only
     * when the root's showChildTag is set. required always comes from the root.
     */
    private void createItemBean(Multi2Bean multiBean, int select) {
        CommonItemBean itemBean = new CommonItemBean();
        itemBean.isEdit = multiBean.isEdit;
        if (itemBean.isEdit) {
            itemBean.event = multiBean.event;
        } else {
            itemBean.event = BaseBean.Event.NONE;
        }
        if (mBean == multiBean) {
            itemBean.tag = multiBean.tag;
        } else {
            if (mBean.showChildTag) {
                itemBean.tag = multiBean.tag;
            }
        }
        itemBean.required = mBean.required;
        itemBean.content = multiBean.content;
        for (int i = 0; i < multiBean.size(); i++) {
            boolean selected = i == select;
            String text = multiBean.get(i).tag;
            if (selected) {
                itemBean.content = text;
            }
            BaseBean.Selectable selectable = new BaseBean.Selectable(text, selected);
            selectable.isVisible = multiBean.get(i).visible;
            itemBean.items.add(selectable);
        }
        if (multiBean.getSelectables() != null && multiBean.getSelectables().size() > 0) {
            try {
                StringBuilder sb = new StringBuilder();
                for (BaseBean.Selectable selectable : multiBean.getSelectables()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(selectable.text);
                }
                itemBean.content = sb.toString();
            } catch (Exception e) {

            }
        }
        // Recorded so that an event from this row can be mapped back to this node in the next
        // onData.
        mBean.entrys.put(itemBean, multiBean);
        mBeans.add(itemBean);
    }

    @Override
    public void onEvent(int event, BaseBean bean, int position) {
        switch (event) {
            case 2:
                mBean.mayChange = bean;

                broadEvent(2, mBean.mayChange, mPosition);
                break;
        }

    }
}
