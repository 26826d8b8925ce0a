/*
 * Renders a time-range form row, driven by a SelectTimeBean, with a preset grid, start and end
 * fields and an alternate single text line. onData fills these from the bean, choosing the visible
 * layout from its event and the formatter from its time_type. Tapping a preset writes the range
 * through setTime and updates the start and end text at once. Tapping start, end or item_select
 * records in lastClick which bound is wanted before calling broadEvent, so SelectTimeBean.update
 * later puts the picked time in the right field.
 */
package com.sytenix.clink2.list.select_time;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.ui.worklist.model.bean.form.FormViewType;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.widget.SpaceItemDecoration;
import com.sytenix.clink2.widget.WrapHeightGridLayoutManager;

public class SelectTimeViewHolder extends StyledBaseViewHolder<SelectTimeBean> {

    public static final int layoutId = R.layout.item_select_time;
    private static final int column = 3;

    @BindView(R.id.item_select_time)
    LinearLayout select_time;
    @BindView(R.id.item_select_time_grid)
    RecyclerView grid;
    @BindView(R.id.item_select_time_title)
    TextView title;
    @BindView(R.id.item_select_time_title_tv)
    TextView title_tv;
    @BindView(R.id.item_select_time_start_content)
    TextView startContent;
    @BindView(R.id.item_select_time_start)
    LinearLayout start;
    @BindView(R.id.item_select_time_end_content)
    TextView endContent;
    @BindView(R.id.item_select_time_end)
    LinearLayout end;

    @BindView(R.id.item_base_container_star)
    View star;

    private MyAdapter myAdapter;

    /**
     * Static, so the spacing is read once through the App instance when the class loads and is
     * shared by every holder.
     */
    private static final int space = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_horizontal_normal);

    public SelectTimeViewHolder(View view, BaseAdapter adapter) {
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
    public void onData(SelectTimeBean bean, int position) {
        super.onData(bean, position);
        title.setText(bean.tag);
        // INVISIBLE keeps the marker's space in the layout when the row is optional.
        star.setVisibility(bean.required ? View.VISIBLE : View.INVISIBLE);
        // A bound of 0 means unset and clears the text; these dateFromat3 texts are replaced below
        // when time_type is date or time.
        startContent.setText(bean.start != 0 ?DateFormat.dateFromat3(bean.start): null);
        endContent.setText(bean.end != 0 ?DateFormat.dateFromat3(bean.end): null);
        // Only the NONE event shows the start/end layout; any other event hides it and shows the
        // single title_tv line instead.
        if(bean.event == BaseBean.Event.NONE){
            select_time.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
        } else {
            select_time.setVisibility(View.GONE);
            title_tv.setVisibility(View.VISIBLE);
        }
        // date_time uses dateFromat3, date uses dateFromat1 and time uses dateFromat2; title_tv
        // always shows the start bound, and for any other time_type it keeps its previous text.
        if(mBean.time_type == FormViewType.date_time.type){
            title_tv.setText(bean.start != 0 ?DateFormat.dateFromat3(mBean.start): null);
        } else if(mBean.time_type == FormViewType.date.type){
            title_tv.setText(bean.start != 0 ?DateFormat.dateFromat1(mBean.start): null);
            startContent.setText(bean.start != 0 ?DateFormat.dateFromat1(bean.start): null);
            endContent.setText(bean.end != 0 ?DateFormat.dateFromat1(bean.end): null);
        } else if(mBean.time_type == FormViewType.time.type){
            title_tv.setText(bean.start != 0 ?DateFormat.dateFromat2(mBean.start): null);
            startContent.setText(bean.start != 0 ?DateFormat.dateFromat2(bean.start): null);
            endContent.setText(bean.end != 0 ?DateFormat.dateFromat2(bean.end): null);
        }
        myAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.item_select_time_start, R.id.item_select_time_end, R.id.item_select})
    public void onViewClicked(View view) {
        if (!ClickUtil.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.item_select_time_start:
                mBean.lastClick = 0;
                openTimePicker();
                break;
            case R.id.item_select_time_end:
                mBean.lastClick = 1;
                openTimePicker();
                break;
            // item_select also targets the start bound, the one the single title_tv line displays.
            case R.id.item_select:
                mBean.lastClick = 0;
                openTimePicker();
                break;
            default:
                 break;
        }
    }

    private void openTimePicker() {
        // Passes event code 2 through broadEvent; the bound to fill is already recorded in
        // lastClick.
        broadEvent(2);
    }


    class MyAdapter extends RecyclerView.Adapter<TagViewHolder> {
        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TagViewHolder holder, final int position) {
            if (mBean == null) {
                return;
            }
            final SelectTimeBean.Selectable selectable = mBean.items.get(position);
            holder.text.setText(selectable.text);
            holder.text.setSelected(selectable.isSelected);
            holder.text.setOnClickListener(v -> {
                if (!ClickUtil.isNotFastClick()) {
                    return;
                }
                // Presets are always single-choice here: every selected entry is cleared before
                // the tapped one is toggled.
                for (int i = 0; i < mBean.items.size(); i++) {
                    SelectTimeBean.Selectable selectable1 = mBean.items.get(i);
                    if (selectable1.isSelected) {
                        selectable1.isSelected = false;
                        myAdapter.notifyItemChanged(i);
                    }
                }
                // The view still holds its pre-click state because notifyItemChanged rebinds
                // later, so this toggles; the tapped text is then mapped to a Type by its label.
                selectable.isSelected = !v.isSelected();
                if (selectable.isSelected) {
                    SelectTimeBean.Type type = SelectTimeBean.Type.getByText(selectable.text);
                    mBean.setTime(type);
                    // The fields are written straight away with dateFromat3 instead of waiting for
                    // onData. selectedIndex is then set to the grid position, replacing the value
                    // setTime chose.
                    startContent.setText(DateFormat.dateFromat3(mBean.start));
                    endContent.setText(DateFormat.dateFromat3(mBean.end));
                    mBean.selectedIndex = position;
                } else {
                    // onData treats 0 as unset, so the fields stay empty on the next bind as well.
                    mBean.start = 0;
                    mBean.end = 0;
                    startContent.setText(null);
                    endContent.setText(null);
                    mBean.selectedIndex = -1;
                }
                myAdapter.notifyItemChanged(position);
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
