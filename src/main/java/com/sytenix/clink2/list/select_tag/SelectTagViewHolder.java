/*
 * Shows a titled grid of tag choices, three per row, and lets the user toggle them. onData sets
 * the title and refreshes the inner adapter, which reads the holder's current mBean directly, so
 * the grid renders whichever bean was bound last. Tapping a tag flips its isSelected flag and
 * writes its text into mBean.content. For DIALOG_SINGLE beans every selection is cleared first, so
 * at most one tag stays on.
 */
package com.sytenix.clink2.list.select_tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.widget.SpaceItemDecoration;
import com.sytenix.clink2.widget.WrapHeightGridLayoutManager;

public class SelectTagViewHolder extends StyledBaseViewHolder<SelectTagBean> {

    public static final int layoutId = R.layout.item_select_tag;

    @BindView(R.id.item_select_tag_title)
    TextView title;
    @BindView(R.id.item_select_tag_grid)
    RecyclerView grid;

    private MyAdapter myAdapter;
    private final int column = 3;
    /**
     * Field initializers run after the base constructor, so getContext is called once the base
     * holder is set up; this pixel gap goes to SpaceItemDecoration along with the column count.
     */
    private final int space = this.getContext().getResources().getDimensionPixelOffset(R.dimen.space_horizontal_normal);


    public SelectTagViewHolder(View view, BaseAdapter adapter) {
        super(view, adapter);

        WrapHeightGridLayoutManager wrapHeightGridLayoutManager
                = new WrapHeightGridLayoutManager(this.getContext(), column);
        wrapHeightGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        grid.addItemDecoration(new SpaceItemDecoration(column, space));
        grid.setLayoutManager(wrapHeightGridLayoutManager);
        myAdapter = new MyAdapter();
        grid.setAdapter(myAdapter);
    }

    @Override
    public void onData(SelectTagBean bean, int position) {
        super.onData(bean, position);
        title.setText(bean.tag);
        // The inner adapter keeps no data of its own, so this refresh is what makes it pick up the
        // new bean's items.
        myAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends RecyclerView.Adapter<TagViewHolder> {
        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TagViewHolder holder, final int position) {
            // Guards binds that arrive before onData has supplied a bean; getItemCount returns 0
            // in that case too.
            if (mBean == null) {
                return;
            }
            final SelectTagBean.Selectable selectable = mBean.items.get(position);
            holder.text.setText(selectable.text);
            holder.text.setSelected(selectable.isSelected);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isNotFastClick()) {
                        return;
                    }
                    if(mBean.event ==  BaseBean.Event.DIALOG_SINGLE){
                        for (int i = 0; i < mBean.items.size(); i++) {
                            BaseBean.Selectable selectable = mBean.items.get(i);
                            if(selectable.isSelected){
                                selectable.isSelected = false;
                                myAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    // The view still shows its state from before this click, because
                    // notifyItemChanged rebinds later, so negating it toggles the tag: in single
                    // mode, tapping a selected tag clears everything and leaves it off, and
                    // tapping an unselected one turns only it on.
                    selectable.isSelected = !v.isSelected();
                    // content holds the text of the tag most recently turned on, or null if the
                    // last tap turned one off, even while other tags remain selected.
                    mBean.content = selectable.isSelected ? selectable.text : null;
                    myAdapter.notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (mBean == null) {
                return 0;
            } else {
                return mBean.items.size();
            }
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TagViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }

}
