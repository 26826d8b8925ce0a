package com.example.pickerviewlibrary.picker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.pickerviewlibrary.R;
import com.example.pickerviewlibrary.picker.TeaPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of one picker level. Rows take their size, height and colours from TeaPickerView's
 * shared static style fields, so they follow whatever the last built picker set.
 */
public class DataAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Text of the row picked on this level; empty when nothing is picked.
     */
    private String checked = "";

    public DataAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<String>() : list;
    }

    /**
     * Shows another level's texts and marks the row whose text equals checked.
     */
    public void setList(List<String> list, String checked) {
        this.list = list == null ? new ArrayList<String>() : list;
        this.checked = checked == null ? "" : checked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.picker_item, parent, false);
            holder = new ViewHolder();
            holder.pickerItemText = convertView.findViewById(R.id.pickerItemText);
            holder.pickerItemHook = convertView.findViewById(R.id.pickerItemHook);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String text = getItem(position);
        boolean isChecked = text != null && text.equals(checked);

        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        if (layoutParams != null && TeaPickerView.dataHeight > 0) {
            layoutParams.height = TeaPickerView.dataHeight;
            convertView.setLayoutParams(layoutParams);
        }
        holder.pickerItemText.setText(text);
        holder.pickerItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TeaPickerView.dataSize);
        // discolour colours the picked row itself; otherwise only a row carrying the hook is
        // coloured.
        boolean colourChecked = isChecked && (TeaPickerView.discolour || TeaPickerView.discolourHook);
        holder.pickerItemText.setTextColor(colourChecked ? TeaPickerView.discolourColor : TeaPickerView.dataColor);
        if (isChecked && TeaPickerView.discolourHook) {
            if (TeaPickerView.customHook != null) {
                holder.pickerItemHook.setImageDrawable(TeaPickerView.customHook);
            }
            holder.pickerItemHook.setVisibility(View.VISIBLE);
        } else {
            holder.pickerItemHook.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView pickerItemText;
        ImageView pickerItemHook;
    }
}
