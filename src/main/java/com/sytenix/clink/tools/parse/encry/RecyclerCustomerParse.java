/*
 * Fills a single-choice bean from the integer under name in the detail JSON, defaulting to the
 * "no" recycle type. It appends one selectable option per RecyclerType, marks the matching one and
 * copies its text into content. commit writes nothing back, and calling parse twice on the same
 * bean appends the options again.
 */
package com.sytenix.clink.tools.parse.encry;

import com.sytenix.clink.model.RecyclerType;
import com.sytenix.clink.tools.parse.IValueParse;
import com.sytenix.clink2.App;
import com.sytenix.clink2.list.BaseBean;

import org.json.JSONObject;

/**
 * 客户回收状态
 */
public class RecyclerCustomerParse implements IValueParse {
    @Override
    public void parse(BaseBean items, String name, JSONObject detailObj, boolean isSubForm) {

        int selected = detailObj.optInt(name, RecyclerType.no.getValue());
        for (RecyclerType type : RecyclerType.values()) {
            if (selected == type.getValue()) {
                items.content =  App.getInstance().getString(type.getDesc());
            }
            items.items.add(new BaseBean.Selectable(App.getInstance().getString(type.getDesc()),selected == type.getValue()));
        }
    }

    @Override
    public void commit(BaseBean items) {
    }
}
