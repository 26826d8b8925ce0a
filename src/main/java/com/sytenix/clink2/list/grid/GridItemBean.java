/*
 * Holds a tags row: a list of tag names with color codes, shown in a grid. The constructor sets
 * the type to GRID_TABS and gives the inherited items field an empty list. getTagItems hands out
 * the live list, which callers fill and GridItemViewHolder reads when binding.
 */
package com.sytenix.clink2.list.grid;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.common.model.bean.TagBean;

import java.util.ArrayList;

public class GridItemBean extends BaseBean {

    public GridItemBean() {
        super(BaseAdapter.TypeDirectory.GRID_TABS.name());
        items = new ArrayList<>();
    }


    /**
     * tag项集合
     */
    private ArrayList<TagItem> tagItems = new ArrayList<>();

    /**
     * Returns the same list object, not a copy, so adding to it changes what the grid shows on its
     * next bind.
     */
    public ArrayList<TagItem> getTagItems() {
        return tagItems;
    }

    public static class TagItem {
        /**
         * 标签名称
         */
        public String name;
        /**
         * 颜色代码
         */
        public int colorCode;

        /**
         * Looks the code up in TagBean.TagColor. An unknown code yields 0, which as an ARGB color
         * int is fully transparent.
         */
        public int getColor() {
            TagBean.TagColor color = TagBean.TagColor.getByCode(colorCode);
            return color != null ? color.color: 0;
        }
    }
}
