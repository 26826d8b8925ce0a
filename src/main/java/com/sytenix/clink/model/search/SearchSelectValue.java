/*
 * Search condition over selected options. A system field sends only the first option's content
 * under its key, while a custom field sends every option's content comma-joined under fields[id].
 */
package com.sytenix.clink.model.search;

import com.sytenix.form.model.SelectBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchSelectValue extends SearchValue<ArrayList<SelectBean.Selector>> {

    public SearchSelectValue(String title, boolean isSystemField, String key, int id,
                             int type, ArrayList<SelectBean.Selector> value) {
        super(title, isSystemField, key, id, type, value);
    }

    /**
     * Returns a new list on each call, empty when nothing is stored, so edits to the result never
     * reach the stored value.
     */
    @Override
    public ArrayList<SelectBean.Selector> getValue() {
        ArrayList<SelectBean.Selector> list = new ArrayList<>();
        if (super.getValue() != null && super.getValue().size() > 0) {
            list.addAll(super.getValue());
        }
        return list;
    }

    @Override
    public void buildQueryMap(HashMap<String, Object> queryMap) {
        ArrayList<SelectBean.Selector> list = getValue();
        if (list == null || list.size() <= 0) {
            return;
        }
        if (isSystemField) {
            // Options after the first are ignored for system fields: options "x" and "y" send key
            // -> "x".
            SelectBean.Selector selector = list.get(0);
            queryMap.put(key, selector.getValueContent());
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                SelectBean.Selector selector = list.get(i);
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(selector.getValueContent());
            }
            queryMap.put(getUserDefineKey(), sb.toString());
        }
    }
}
