/*
 * Turns an attachment bean into a submit value on commit. Uploaded attachments become either a
 * JSON array (crm mode) or a comma-joined key list, which is then stored for getValue. Local file
 * paths are registered in the caller's mapFile for upload, keyed per field. Sub-form fields that
 * have only local files also add the configured field object to subOrderList under their group id.
 * parse does nothing, so the bean must already hold its attachments and the setters must run
 * before commit.
 */
package com.sytenix.clink.tools.parse.encry;

import com.sytenix.clink.tools.parse.IValueParse;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 附件解析
 */
public class AttachParse implements IValueParse {

    private boolean crm;
    /**
     * Result of the last commit; null until commit runs.
     */
    private String value;
    private JSONObject field;

    public void setCrm(boolean crm) {
        this.crm = crm;
    }

    public void setField(JSONObject field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setSubOrderList(Map<Integer, ArrayList<JSONObject>> subOrderList) {
        this.subOrderList = subOrderList;
    }

    @Override
    public void parse(BaseBean items, String name, JSONObject detailObj, boolean isSubForm) {

    }

    /**
     * Maps a sub-form group id to the field objects whose attachments still need uploading;
     * setSubOrderList swaps in the caller's own map.
     */
    private Map<Integer, ArrayList<JSONObject>> subOrderList = new HashMap<>();


    public void setMapFile(Map<String, List<String>> mapFile) {
        this.mapFile = mapFile;
    }

    /**
     * Supplied by the caller; when it is null, commit skips registering local paths.
     */
    private Map<String, List<String>> mapFile;

    @Override
    public void commit(BaseBean items) {
        String result;
        AttachBean attachBean = (AttachBean) items;

        // The required check runs before anything is written, so a failing commit leaves value and
        // both maps unchanged.
        if (attachBean.required) {
            List attachInfos = attachBean.getAttachs();
            if (attachInfos == null || attachInfos.size() == 0) {
                throw new RuntimeException(items.tag + "不能为空");
            }
        }

        ArrayList<String> paths = attachBean.getLocalAttachInfos();
        ArrayList<AttachBean.AttachInfo> attachBeans = attachBean.getAttachInfos();
        // With no uploaded attachments, the submitted value is empty, and pending local files are
        // queued only for sub-form fields.
        if (attachBeans == null || attachBeans.size() == 0) {
            result = "";
            if (paths != null && paths.size() > 0 && items.isSubOrder()) {
                if (!subOrderList.containsKey(items.groupId)) {
                    //不存在key ， 新建
                    subOrderList.put(items.groupId, new ArrayList<JSONObject>());
                }
                // Adds whatever object setField last received, by reference, once per commit call.
                subOrderList.get(items.groupId).add(field);
            }
        } else {
            if (crm) {
                result = GsonUtils.beanToString(attachBeans);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                // Joins keys with commas and no trailing separator, e.g. keys a, b, c give
                // "a,b,c".
                for (int i = 0; i < attachBeans.size(); i++) {
                    AttachBean.AttachInfo key = attachBeans.get(i);
                    if (i == 0) {
                        stringBuilder.append(key.getKey());
                    } else {
                        stringBuilder.append(",");
                        stringBuilder.append(key.getKey());
                    }
                }
                result = stringBuilder.toString();
            }
        }

        value = result;
        if (mapFile != null) {

            //加入list，待上传
            if (items.isSubOrder()) {
                //子表 key: groupId + groupName + netFieldId
                mapFile.put(items.groupId + items.groupName + items.netFieldId, paths);
            } else {
                mapFile.put(String.valueOf(items.netFieldId), paths);
            }
        }
    }
}
