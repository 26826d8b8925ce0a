package com.sytenix.clink2.ui.worklist.model.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytenix.form.model.SelectBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the named entities the pickers list and search (agents, queues, workflows, tags,
 * organisations, roles): an id and a name. As a SelectBean.Selector its value is the id, it shows
 * the name and it is stored as its own JSON.
 */
public class SearchResult implements SelectBean.Selector {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getValueContent() {
        return getId();
    }

    @Override
    public String getShowContent() {
        return getName();
    }

    /**
     * Empty keywords match everything; otherwise the name must contain them, ignoring case. A
     * null name matches nothing.
     */
    @Override
    public boolean filterKeywords(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        String shown = getName();
        return shown != null && shown.toLowerCase().contains(key.toLowerCase());
    }

    /**
     * A new object of the same class with the same field values.
     */
    @Override
    public SelectBean.Selector copy() {
        return new Gson().fromJson(parse(), getClass());
    }

    @Override
    public String parse() {
        return new Gson().toJson(this);
    }

    /**
     * Restores every field of this object, including those of subclasses, from the JSON written
     * by parse(). Empty content leaves the object unchanged.
     */
    @Override
    public void format(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Object source = new Gson().fromJson(content, getClass());
        if (source == null) {
            return;
        }
        for (Class<?> clazz = getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, field.get(source));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
