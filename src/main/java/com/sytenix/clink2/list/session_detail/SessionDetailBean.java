/*
 * Flattens a title plus an ordered map of label/value pairs into a list of session detail rows,
 * built once on the first call and cached.
 */
package com.sytenix.clink2.list.session_detail;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionDetailBean {
    /**
     * Insertion order of this map decides the order of the detail rows.
     */
    public LinkedHashMap<String ,String > map = new LinkedHashMap<>();

    public Drawable imageUrl;
    public String title;

    //转化完之后返回的数据
    private ArrayList<SessionDetailItemBean> itemBeans;

    /**
     * Changes to map, imageUrl or title after the first call are not reflected. Example: two
     * entries give three rows, the title, the first entry with isFirst, and the second with
     * isLast; an empty map marks the title row itself isLast.
     */
    public ArrayList<SessionDetailItemBean> transformItem() {
        if (itemBeans == null) {
            itemBeans = new ArrayList<>();
            itemBeans.add(new SessionDetailItemBean(imageUrl,title,"",true));

            for(Map.Entry<String,String> item : map.entrySet()) {
                SessionDetailItemBean sessionDetailItemBean = new SessionDetailItemBean(imageUrl,item.getKey(),item.getValue(),false);
                itemBeans.add(sessionDetailItemBean);
                if (itemBeans.size() == 2) {
                    sessionDetailItemBean.isFirst = true;
                }
            }
            itemBeans.get(itemBeans.size()-1).isLast = true;
        }

        return itemBeans;
    }

}
