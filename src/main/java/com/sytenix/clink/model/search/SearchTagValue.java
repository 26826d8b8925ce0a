/*
 * Tag search condition that sends only the first tag's content under key, whether or not the field
 * is a system field.
 */
package com.sytenix.clink.model.search;

import com.sytenix.form.model.TagBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchTagValue extends SearchValue<ArrayList<TagBean.ITag>> {

    public SearchTagValue(String title, boolean isSystemField, String key, int id,
                          int type, ArrayList<TagBean.ITag> value) {
        super(title, isSystemField, key, id, type, value);
    }

    /**
     * Copy-returning getter: a fresh list, empty if no tags are stored.
     */
    @Override
    public ArrayList<TagBean.ITag> getValue() {
        ArrayList<TagBean.ITag> list = new ArrayList<>();
        if (super.getValue() != null && super.getValue().size() > 0) {
            list.addAll(super.getValue());
        }
        return list;
    }

    @Override
    public void buildQueryMap(HashMap<String, Object> queryMap) {
        super.buildQueryMap(queryMap);
        ArrayList<TagBean.ITag> list = getValue();
        if (list == null || list.size() <= 0) {
            return;
        }
        // Later tags are dropped, and no fields[id] form is built here.
        TagBean.ITag tag = list.get(0);
        queryMap.put(key, tag.getValueContent());
    }
}
