/*
 * Carries the state of one list row or form field: display text, edit and validation flags, choice
 * options, the server field id and key, and a free-form dataMap. BaseAdapter reads type to choose
 * the row layout. It also matches netFieldId together with groupId to redraw a single row. groupId
 * keeps its Integer.MIN_VALUE sentinel unless the field belongs to a sub-form.
 */
package com.sytenix.clink2.list;

import com.sytenix.clink.tools.parse.IValueParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseBean {
    public boolean hasChanged = false;
    /**
     * The interaction a holder opens for this field, such as a single-choice dialog or text input.
     */
    public Event event = Event.NONE;
    public int clickEvent = -1;
    /**
     * Options for choice events; each Selectable carries its own selected and visible state.
     */
    public ArrayList<Selectable> items;
    public boolean isItemsChange = false;
    public String tag;
    public String content;
    public int contentColor;
    public boolean isEdit;
    public boolean required;
    public boolean numberAndPoint = false;
    public boolean allowSpace = false;
    public boolean visible = true;
    public String netKey = "";
    public int netViewTypeCode;
    public int netFieldId;
    public int requestDataSize;
    public boolean isCancelable;
    public boolean isOpenable;
    public boolean isOpen;
    public boolean hasIcon;
    public int iconResId;
    public boolean isShowExpand;
    public Map<String, Object> dataMap;

    public boolean isPhone;
    public boolean isMobile;
    public boolean isFirst;
    public boolean isEnd;
    public boolean isSetShareType;//共享属性
    public int time_type;//记录表达式类型
    public String sourceContent;
    //是否是计算字段
    public boolean isCalc;
    public String uniqueError;
    public boolean encryField;
    public boolean isUnique;
    public String customerKey;
    public boolean isShareType;//记录当前共享属性
    /**
     * Package-private and set only by the one-argument constructor; it must equal a
     * BaseAdapter.TypeDirectory constant name for the bean to be shown.
     */
    String type;
    public int formId;
    public IValueParse parse;
    /**
     * Integer.MIN_VALUE marks a field outside any sub-form. isSubOrder tests exactly this
     * sentinel, and notifyItemValueChanged compares this field together with netFieldId.
     */
    public int groupId = Integer.MIN_VALUE;
    public boolean isSystemField = true;
    public String keyTag;
    public boolean isShow;
    public String groupName;
    /**
     * Written by BaseAdapter whenever its value listener or its list is set.
     */
    public ValueChangedListener valueChangedListener;

    public boolean isSubOrder() {
        return groupId != Integer.MIN_VALUE;
    }

    /**
     * Used for rows placed in a BaseAdapter; dataMap starts as an empty HashMap.
     */
    public BaseBean(String type) {
        this.type = type;
        this.dataMap = new HashMap<>();
    }

    /**
     * Leaves type and dataMap null, so such a bean supplies no view type to BaseAdapter unless
     * type is set afterwards.
     */
    public BaseBean(String tag, String content) {
        this.tag = tag;
        this.content = content;
    }

    /**
     * One option of a choice field; obj carries any attached object and id carries a numeric id.
     */
    public static class Selectable {
        public boolean isSelected;
        public String text;
        public Object obj;
        public boolean isVisible = true;
        public boolean hasColorTip = false;
        public int colorCode;
        public int id;

        public void setColor(int colorCode) {
            this.colorCode = colorCode;
        }

        public Selectable(String text, boolean isSelected) {
            this.text = text;
            this.isSelected = isSelected;
        }
    }

    /**
     * The trailing comments give ordinals, which follow declaration order, so inserting a constant
     * shifts every later ordinal.
     */
    public enum Event {
        NONE,//0
        DIALOG_SINGLE,//1
        DIALOG_MULTI,//2
        DIALOG_SCROLL_SELECT,//3
        DIALOG_HIERARCHY,//层级
        DIALOG_NET_SINGLE,//5
        DIALOG_NET_SINGLE_TAB,
        DIALOG_NET_MULTI,//7
        INPUT,//8
        DIALOG_DATE,//9
        ITEM_CLICK,//10
        ATTACH,
        CALC,
        SIGN,
        PHONE,
        SUB_CASCADE
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "sourceContent='" + sourceContent + '\'' +
                ", isPhone=" + isPhone +
                ", type='" + type + '\'' +
                ", isFirst=" + isFirst +
                ", isEnd=" + isEnd +
                ", event=" + event +
                ", clickEvent=" + clickEvent +
                ", items=" + items +
                ", isItemsChange=" + isItemsChange +
                ", tag='" + tag + '\'' +
                ", content='" + content + '\'' +
                ", contentColor=" + contentColor +
                ", isEdit=" + isEdit +
                ", required=" + required +
                ", isShow=" + isShow +
                ", netKey='" + netKey + '\'' +
                ", netViewTypeCode=" + netViewTypeCode +
                ", netFieldId=" + netFieldId +
                ", requestDataSize=" + requestDataSize +
                ", isCancelable=" + isCancelable +
                ", isOpenable=" + isOpenable +
                ", isOpen=" + isOpen +
                ", hasIcon=" + hasIcon +
                ", iconResId=" + iconResId +
                ", isShowExpand=" + isShowExpand +
                ", dataMap=" + dataMap +
                '}';
    }
}
