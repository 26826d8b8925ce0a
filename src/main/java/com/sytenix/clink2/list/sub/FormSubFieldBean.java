/*
 * Keeps groups of nested form fields keyed by group name and treats the inherited content as the
 * currently selected group. addSubBeans stamps each field with its group name, group id and form
 * id before storing the list. initItems then turns the group names into selectable items, marking
 * the one equal to content, and the no-argument getSubFields returns the selected group's fields.
 */
package com.sytenix.clink2.list.sub;

import android.text.TextUtils;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormSubFieldBean extends BaseBean {

    public FormSubFieldBean(){
        super(BaseAdapter.TypeDirectory.SUB_WORK_ORDER.name());
    }

    //是否需要弹出框后级联显示另一个列表
    private boolean showWithCascade = false;

    /**
     * HashMap has no fixed key order, so initItems and getKeys may list groups in a different
     * order than they were added.
     */
    private Map<String,List<BaseBean>> mapSubBeans = new HashMap<>();

    public void addSubBeans(String group,int groupId,int formId,List<BaseBean> beans) {
        if (beans != null && beans.size() > 0) {
            for (BaseBean bean : beans) {
                bean.groupId = groupId;
                bean.groupName = group;
                bean.formId = formId;
            }
        }
        // A repeated group name replaces the earlier list; a null or empty list is still stored,
        // so hasSubField reports true for it.
        mapSubBeans.put(group,beans);
    }

    public void initItems() {
        // Rebuilds items from scratch, so it must run again after groups are added or content
        // changes for the selection mark to be current.
        items = new ArrayList<>();
        Iterator<String> iterator=  mapSubBeans.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            items.add(new BaseBean.Selectable(key,TextUtils.equals(key,content)));
        }
    }

    public List<BaseBean> getSubFields(String group) {
        return mapSubBeans.get(group);
    }

    public boolean hasSubField(String group) {
        return mapSubBeans.containsKey(group);
    }

    public List<BaseBean> getSubFields() {
        // No selection yields null instead of a lookup.
        if (TextUtils.isEmpty(content)) return null;
        return getSubFields(content);
    }


    public List<String> getKeys() {
        List<String> result = new ArrayList<>();
        Iterator<String> iterator = mapSubBeans.keySet().iterator();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }

    public boolean isShowWithCascade() {
        return showWithCascade;
    }

    public void setShowWithCascade(boolean showWithCascade) {
        this.showWithCascade = showWithCascade;
    }

    //动态表单拓展的属性定义和值定义
    private String property;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
