/*
 * Builds a two-level share-type selector for a customer form and, on commit, writes the chosen
 * share settings into a JSON body. parse copies the incoming bean's options into a Multi2Bean. It
 * gives the two group-type options a child list built from the queue search results and preselects
 * the queue whose number appears in the detail's share text. commit reads the chosen option's
 * share id and the handler ids in selectedhandlerIds, which parse may also append to, and puts
 * them into data under type's commit key. type and data must be set, through the second
 * constructor or the setters, before commit.
 */
package com.sytenix.clink.tools.parse.encry;

import android.text.TextUtils;

import com.sytenix.clink.tools.parse.IValueParse;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.multi_2.Multi2Bean;
import com.sytenix.clink2.ui.customer.model.bean.CustomerDetailResult;
import com.sytenix.clink2.ui.customer.present.CustomerScanPresenter;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析客户共享字段
 */
public class ShareTypeParse implements IValueParse {

    /**
     * Rebuilt on each parse call; holds one child Multi2Bean per share option.
     */
    private Multi2Bean shareType;
    private CustomerScanPresenter.Type type;
    private JSONObject data;
    /**
     * Queue search results used to build the child options; when null, the group options get no
     * children.
     */
    private List<? extends SearchResult> results;
    /**
     * Shared with the caller: parse appends the preselected queue's id here, and commit reads the
     * ids from here.
     */
    private List<Integer> selectedhandlerIds;

    public ShareTypeParse(List<? extends SearchResult> results, List<Integer> selectedhandlerIds) {
        this.results = results;
        this.selectedhandlerIds = selectedhandlerIds;
    }

    public void setResults(List<? extends SearchResult> results) {
        this.results = results;
    }

    public void setSelectedhandlerIds(List<Integer> selectedhandlerIds) {
        this.selectedhandlerIds = selectedhandlerIds;
    }

    public Multi2Bean getShareType() {
        return shareType;
    }

    @Override
    public void parse(BaseBean items, String name, JSONObject detailObj, boolean isSubForm) {
        shareType = new Multi2Bean();
        shareType.netFieldId = items.netFieldId;
        shareType.netViewTypeCode = items.netViewTypeCode;
        shareType.tag = items.tag;
        shareType.required = items.required;
        shareType.isEdit = items.isEdit;
        // Always shown, even if the incoming bean was hidden.
        shareType.isShow = true;

        shareType.event = BaseBean.Event.DIALOG_SINGLE;
        // Reuses the source bean's option list object instead of copying it.
        shareType.items = items.items;
        shareType.isShareType = true;
        if (items.items != null && items.items.size() > 0) {
            for (BaseBean.Selectable selectable : items.items) {

                Multi2Bean multi2Bean = new Multi2Bean();
                multi2Bean.tag = selectable.text;
                multi2Bean.visible = true;
                multi2Bean.setShareId(selectable.id);
                // Only staff_group and none_staff_grpup get a child selector: single-choice for
                // staff_group, multi-choice for the other. Every other option has no children.
                if (selectable.id == CustomerDetailResult.ShareType.staff_group.code || selectable.id == CustomerDetailResult.ShareType.none_staff_grpup.code) {
                    multi2Bean.event = selectable.id == CustomerDetailResult.ShareType.staff_group.code ? BaseBean.Event.DIALOG_NET_SINGLE : BaseBean.Event.DIALOG_NET_MULTI;
                    multi2Bean.setMultiSelected(selectable.id == CustomerDetailResult.ShareType.none_staff_grpup.code);
                    multi2Bean.required = true;
                    multi2Bean.isEdit = shareType.isEdit;
                    multi2Bean.isShow = true;
                    if (results != null) {
                        Multi2Bean bb;
                        String share = "";
                        int selectIndex = -1;
                        if(detailObj!=null){
                            if(detailObj.has("share")){
                                try{
                                    share = detailObj.getString("share");
                                }catch (JSONException e){
                                }

                                if(!TextUtils.isEmpty(share)){
                                    // 取最后一对括号中的队列号
                                    String qno = share.substring(share.lastIndexOf('(')+1, share.length()-1);
                                    // Adds one child per result, but only a matching queue gets a
                                    // tag, e.g. name "Sales" with qno "Q12" becomes "Sales(Q12)".
                                    // If several results match, each id is added and the last
                                    // index wins.
                                    for(int index = 0 ; index < results.size(); index++){
                                        SearchResult searchResult = results.get(index);
                                        bb = new Multi2Bean();
                                        bb.isEdit = multi2Bean.isEdit;
                                        if(searchResult instanceof WorkOrderQueueResult&& TextUtils.equals(((WorkOrderQueueResult)searchResult).getQno(),qno)){
                                            selectIndex = index;
                                            bb.tag =  String.format("%s(%s)",searchResult.getName(), qno);
                                            if(selectedhandlerIds!=null){
                                                selectedhandlerIds.add(searchResult.getId());
                                            }
                                        }

                                        multi2Bean.add(bb);
                                    }

                                    // Leaves the child selection unchanged when no queue number
                                    // matched.
                                    if(selectIndex!=-1){
                                        multi2Bean.setSelected(selectIndex);
                                    }

                                }
                            }
                        }
                    }
                }
                shareType.add(multi2Bean);
            }
        }

        // Records whether the detail actually carried a value for name, separately from the index
        // fallback below.
        shareType.isSetShareType = detailObj != null && detailObj.has(name);

        try {
            // The integer under name is used directly as the option index. A missing field or null
            // detail selects index 0, and a value that is not an integer leaves the selection
            // untouched.
            shareType.setSelected(getSelectIndex(detailObj, name));
        } catch (JSONException e) {
        }
    }

    private int getSelectIndex(JSONObject detailObj, String name) throws JSONException {
        if (detailObj != null) {
            if (detailObj.has(name)) {
                return detailObj.getInt(name);
            }
        }
        return 0;
    }

    public void setType(CustomerScanPresenter.Type type) {
        this.type = type;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public ShareTypeParse(CustomerScanPresenter.Type type, JSONObject data, List<Integer> selectedhandlerIds) {
        this.type = type;
        this.data = data;
        this.selectedhandlerIds = selectedhandlerIds;
    }

    @Override
    public void commit(BaseBean items) {
        // Only Multi2Bean inputs are committed; anything else is ignored.
        if (items instanceof  Multi2Bean) {
            Multi2Bean body = (Multi2Bean) items;
            // If the lookup below throws, code keeps this index and is still compared as a share
            // code further down.
            int code = body.getSelected();
            int share = 0;
            try {
                code = body.get(body.getSelected()).getShareId();
                share = code;
                // Share ids above 3 are sent as 3, e.g. id 5 commits share 3, while the exact id
                // still drives the handler branch below.
                if (code > 3) {
                    share = 3;
                }

                data.put(type.commitNetKey, share);

            } catch (Exception e) {

            }

            // Group share types need at least one handler id; otherwise commit throws a
            // RuntimeException whose message starts with the option's label.
            if (code == CustomerDetailResult.ShareType.staff_group.code || code == CustomerDetailResult.ShareType.none_staff_grpup.code) {
                String shareTypeTag = "";
                if (body.items != null) {
                    for (BaseBean.Selectable selectable : body.items) {
                        if (code == selectable.id) {
                            shareTypeTag = selectable.text;
                            break;
                        }
                    }
                }
                if (selectedhandlerIds == null || selectedhandlerIds.size() <= 0) {
                    throw new RuntimeException(shareTypeTag + "不能为空");
                }

                try {
                    // Codes above 3 send every handler id as an array under
                    // queueWithoutAttribution; lower codes send only the first id under share.
                    if (code > 3) {
                        JSONArray ids = new JSONArray();
                        for (int id : selectedhandlerIds) {
                            ids.put(id);
                        }
                        data.put("queueWithoutAttribution", ids);
                    } else {
                        data.put("share", selectedhandlerIds.get(0));
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
