/*
 * Multi-select tag field: a grid of chips lists the tags returned by the bound TagBean's
 * getAllTags, and tapping a chip adds it to or removes it from the bean's selection. Each tap
 * rebinds the widget through setFormBean, which hands the adapter the bean's tag list again and
 * redraws each chip's selected state. The holders read the shared tagBean field, so they rely on a
 * TagBean having been bound.
 */
package com.sytenix.form.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.form.R;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.TagBean;
import com.sytenix.form.widget.GridCenterItemDecoration;

import java.util.ArrayList;

/**
 * tag
 */
public class FormTagWidget extends FormContainer {
    /**
     * 输入方式
     */
    private DateTimeTypeAdapter adapter = null;
    /**
     * 类型
     */
    private RecyclerView recyclerView = null;
    /**
     * 数据
     */
    private TagBean tagBean = null;


    public FormTagWidget(Context context) {
        super(context);
    }

    public FormTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormTagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FormTagWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reuses the date-time container layout. Together with sytenix_form_tag it must provide the
     * recyclerView that initView looks up.
     */
    @Override
    protected int getContainerLayoutId() {
        return R.layout.sytenix_form_datetime_container;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sytenix_form_tag;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        // Same chip spacing decoration as FormDateTimeWidget.
        recyclerView.addItemDecoration(new GridCenterItemDecoration(12));
        adapter = new DateTimeTypeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public <T extends FormBean> void setFormBean(T formBean) {
        super.setFormBean(formBean);
        if (formBean instanceof TagBean) {
            tagBean = (TagBean) formBean;
            // adapter is created in initView, which super.setFormBean has run by now.
            if (adapter != null) {
                // The adapter keeps the returned list itself, without copying it.
                adapter.setList(tagBean.getAllTags());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * ViewHolder
     */
    class DateTimeTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent = null;

        public DateTimeTypeViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
        }

        public void update(final TagBean.ITag tag) {
            // Replaced on each bind because holders are recycled across positions.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles on the bean's current selection state of this tag: selected tags are
                    // removed, unselected ones added.
                    if (tagBean.isTagSelected(tag)) {
                        tagBean.removeTag(tag);
                    } else {
                        tagBean.addTags(tag);
                    }
                    // Rebinding redraws all chips; no onValueChanged is sent from here, since
                    // setFormBean does not notify the listener.
                    setFormBean(tagBean);
                }
            });
            // tagBean is set by now, because binding only happens after setList, which runs once
            // tagBean has been assigned.
            tvContent.setSelected(tagBean.isTagSelected(tag));
            tvContent.setText(tag.getShowContent());
        }
    }

    /**
     * Adapter
     */
    class DateTimeTypeAdapter extends RecyclerView.Adapter<DateTimeTypeViewHolder> {
        private ArrayList<TagBean.ITag> list = null;

        public void setList(ArrayList<TagBean.ITag> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public DateTimeTypeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Chips reuse the date-time chip item layout, which must contain R.id.tvContent.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sytenix_form_datetime_item,
                    viewGroup, false);
            return new DateTimeTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DateTimeTypeViewHolder dateTimeTypeViewHolder, int i) {
            dateTimeTypeViewHolder.update(list.get(i));
        }

        @Override
        public int getItemCount() {
            // Zero items until setList is given a list, so no holder is bound before a TagBean is
            // set.
            return list == null ? 0 : list.size();
        }
    }
}
