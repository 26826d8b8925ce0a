/*
 * Search condition whose value is a list of cascade choices. For custom fields it joins each
 * choice's content with commas under the fields[id] key. System fields add nothing to the query
 * map.
 */
package com.sytenix.clink.model.search;

import com.sytenix.form.model.CascadeBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchCascadeValue extends SearchValue<ArrayList<CascadeBean.ICascade>> {

    /**
     * Returns a fresh list on every call, never null, so changing it leaves the stored list
     * untouched; a null or empty stored value gives an empty list.
     */
    @Override
    public ArrayList<CascadeBean.ICascade> getValue() {
        ArrayList<CascadeBean.ICascade> list = new ArrayList<>();
        if (super.getValue() != null && super.getValue().size() > 0) {
            list.addAll(super.getValue());
        }
        return list;
    }

    public SearchCascadeValue(String title, boolean isSystemField, String key, int id,
                              int type, ArrayList<CascadeBean.ICascade> value) {
        super(title, isSystemField, key, id, type, value);
    }

    @Override
    public void buildQueryMap(HashMap<String, Object> queryMap) {
        ArrayList<CascadeBean.ICascade> list = getValue();
        if (list == null || list.size() <= 0) {
            return;
        }
        // For example, id 7 with contents "a" and "b" puts fields[7] -> "a,b".
        if (!isSystemField) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                CascadeBean.ICascade cascadeValue = list.get(i);
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(cascadeValue.getCascadeValueContent());
            }
            queryMap.put(getUserDefineKey(), sb.toString());
        }
    }
}
