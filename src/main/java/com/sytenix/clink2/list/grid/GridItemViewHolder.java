/*
 * Renders a tags row: a title, a required-field star, a three-column grid of colored tag chips
 * and, in edit mode, a "选择标签" control. The constructor sets up the inner RecyclerView once with a
 * wrap-height three-column layout, spacing and a MyAdapter. MyAdapter keeps no list of its own and
 * reads the tag items of the outer holder's current bean on every call. For that reason onData
 * must call notifyDataSetChanged after each bind to refresh the chips. Tapping the select control
 * broadcasts EventConstants.WORK_ORDER_TAGS so the tag choice can be handled elsewhere.
 */
package com.sytenix.clink2.list.grid;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.list.event.EventConstants;
import com.sytenix.clink2.widget.SpaceItemDecoration;
import com.sytenix.clink2.widget.WrapHeightGridLayoutManager;

public class GridItemViewHolder extends StyledBaseViewHolder<GridItemBean> {

    @BindView(R.id.item_tags_tag)
    TextView tag;

    @BindView(R.id.item_base_container_star)
    View star;

    @BindView(R.id.item_tags_grid)
    RecyclerView grid;

    @BindView(R.id.item_tags_tv)
    TextView content;
    @BindView(R.id.ivMore)
    ImageView ivMore;

    @BindView(R.id.item_tags_select)
    FrameLayout select;

    /**
     * Created once in the constructor and reused across binds.
     */
    private MyAdapter myAdapter;

    public static int layoutId = R.layout.item_tags_grid;

    public GridItemViewHolder(View itemView, BaseAdapter baseAdapter) {
        super(itemView, baseAdapter);
        WrapHeightGridLayoutManager layoutManager = new WrapHeightGridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The column count 3 is passed to both the layout manager and SpaceItemDecoration, so it
        // has to be changed in both places.
        int spaceInHorizontal = getContext().getResources().getDimensionPixelOffset(R.dimen.space_horizontal_small);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(3, spaceInHorizontal);
        grid.addItemDecoration(spaceItemDecoration);
        grid.setLayoutManager(layoutManager);
        myAdapter = new MyAdapter();
        grid.setAdapter(myAdapter);
    }

    @Override
    public void onData(GridItemBean bean, int position) {
        super.onData(bean, position);
        // INVISIBLE rather than GONE keeps the star's space in the layout when the field is not
        // required.
        star.setVisibility(bean.required ? View.VISIBLE : View.INVISIBLE);
        if (bean.isEdit) {
            select.setVisibility(View.VISIBLE);
            content.setText("选择标签");
            // The arrow icon and the text both send the same WORK_ORDER_TAGS event.
            ivMore.setOnClickListener(view -> broadEvent(EventConstants.WORK_ORDER_TAGS));
            content.setOnClickListener(view -> broadEvent(EventConstants.WORK_ORDER_TAGS));
        } else {
            select.setVisibility(View.GONE);
            content.setOnClickListener(null);
        }
        tag.setText(bean.tag);
        // MyAdapter reads mBean directly, so the chips change only after this notification.
        myAdapter.notifyDataSetChanged();
        // An empty tag list hides the grid entirely instead of leaving a blank area.
        grid.setVisibility(bean.getTagItems().size() == 0 ? View.GONE : View.VISIBLE);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        /**
         * The chip layout's root view is the TextView itself, so it is cast directly; a different
         * root type would throw ClassCastException.
         */
        TagViewHolder(View root) {
            super(root);
            text = (TextView)root;
        }
    }

    class MyAdapter extends RecyclerView.Adapter<TagViewHolder> {

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_tags_item, parent, false);
            return new TagViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            // mBean is the outer holder's bean. Before any bind it is null and getItemCount
            // reports 0, so no position is bound.
            if(mBean != null) {
                GridItemBean.TagItem tagItem = mBean.getTagItems().get(position);
                holder.text.setText(tagItem.name);
                // A fresh rounded rectangle is built for each chip so each one carries its own tag
                // color. A color of 0 from getColor leaves the chip transparent.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(tagItem.getColor());
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(getContext().getResources().getDimensionPixelOffset(R.dimen.item_tag_item_bg_radius));
                holder.text.setBackground(drawable);
            }
        }

        @Override
        public int getItemCount() {
            if(mBean == null) {
                return 0;
            } else {
                return mBean.getTagItems().size();
            }
        }
    }
}
