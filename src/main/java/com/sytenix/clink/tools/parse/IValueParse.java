/*
 * Contract for field parsers: parse fills a bean from detail JSON, check validates (by default it
 * accepts), and commit writes the value back.
 */
package com.sytenix.clink.tools.parse;

import com.sytenix.clink2.list.BaseBean;

import org.json.JSONObject;

/**
 * 将选项进行二次解析
 */
public interface IValueParse {
    void parse(BaseBean items, String name, JSONObject detailObj, boolean isSubForm);

    default boolean check(BaseBean bean, boolean ignoreCheck){
        return true;
    }

    void commit(BaseBean bean);
}
