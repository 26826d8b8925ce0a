package com.example.pickerviewlibrary.picker.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the picker tree. A node holds its own text, its level (the root is 0), its children
 * and at most one selected child. Following the selected child from the root gives the chosen
 * path, e.g. root -> 北京 -> 朝阳.
 */
public class PickerData {
    /**
     * Separator of the path texts in getResult/setResult, the same as MultiBean uses.
     */
    private static final String RESULT_SEPARATOR = ",";
    /**
     * Shown on a level's tab while nothing is selected there.
     */
    private static final String DEFAULT_HINT = "请选择";

    private String text;
    private int level;
    private String hintText = DEFAULT_HINT;
    private Object tag;
    private List<PickerData> nexts = new ArrayList<>();
    private PickerData selected;

    public PickerData(String text, int level) {
        this.text = text;
        this.level = level;
    }

    public void addNext(PickerData next) {
        nexts.add(next);
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public String getHintText() {
        return hintText;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The texts of the children, in the order they were added. Never null.
     */
    public List<String> getNextTexts() {
        List<String> texts = new ArrayList<>();
        for (PickerData next : nexts) {
            texts.add(next.getText());
        }
        return texts;
    }

    public PickerData getSelected() {
        return selected;
    }

    /**
     * Selects the first child whose text equals the given one. A text no child has clears the
     * selection, so getSelected then returns null.
     */
    public void setSelected(String text) {
        selected = null;
        for (PickerData next : nexts) {
            if (TextUtils.equals(next.getText(), text)) {
                selected = next;
                break;
            }
        }
    }

    /**
     * Follows the selected children offset times from this node: 0 gives this node, 1 its selected
     * child, and so on. Null when the chain of selections is shorter than the offset.
     */
    public PickerData getNextByIndexOffset(int offset) {
        PickerData data = this;
        for (int i = 0; i < offset && data != null; i++) {
            data = data.getSelected();
        }
        return data;
    }

    /**
     * Clears the selections from the node at the given offset downwards, so picking anew on that
     * level drops the deeper choices made before.
     */
    public void resetSelectedOffset(int offset) {
        PickerData data = getNextByIndexOffset(offset);
        while (data != null) {
            PickerData next = data.getSelected();
            data.selected = null;
            data = next;
        }
    }

    /**
     * The texts along the chain of selections below this node, joined by commas, e.g. "北京,朝阳".
     * Empty when nothing is selected.
     */
    public String getResult() {
        StringBuilder result = new StringBuilder();
        PickerData data = selected;
        while (data != null) {
            if (result.length() > 0) {
                result.append(RESULT_SEPARATOR);
            }
            result.append(data.getText());
            data = data.getSelected();
        }
        return result.toString();
    }

    /**
     * Clears the old path, then selects level by level the child named by each comma-separated
     * text. An unknown text stops the walk and keeps the part matched so far. Null or empty leaves
     * nothing selected.
     */
    public void setResult(String result) {
        resetSelectedOffset(0);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        PickerData data = this;
        for (String name : result.split(RESULT_SEPARATOR)) {
            data.setSelected(name);
            data = data.getSelected();
            if (data == null) {
                break;
            }
        }
    }
}
