/*
 * Builds the JSON body that saves the tags of one chat session. updateTags first resolves each of
 * the item's tags that lacks an id by searching the tag tree by name, and writes the resolved list
 * back onto the item. It then copies the session id, times and type from a today or history item
 * and converts the item's tags to Tags entries. getRequestBody serializes the id, type, start time
 * and tag array.
 */
package com.sytenix.clink2.ui.session.model.request;

import android.text.TextUtils;

import com.sytenix.clink2.base.model.request.IBaseRequest;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.list.SessionTodayItemBean;
import com.sytenix.clink2.ui.session.model.ISessionTag;
import com.sytenix.clink2.ui.session.model.SessionTag;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveTagsRequest implements IBaseRequest {

    /**
     * Session type codes sent in the type field: in-line today sessions get 3, while other today
     * sessions and all history sessions get 4.
     */
    private static final int IN_LINE = 3;
    private static final int OUT_LINE = 4;

    private String mainUniqueId;

    private int type;

    private long startTime;

    private Long lastTime;

    private ArrayList<Tags> tags;


    /**
     * A null or empty tag list still produces an empty tags array. A JSONException stops the
     * filling, and the partly built object is sent anyway.
     */
    @Override
    public RequestBody getRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mainUniqueId", mainUniqueId);
            jsonObject.put("type", type);
            jsonObject.put("startTime", startTime);
            JSONArray jsonArray = new JSONArray();
            if (tags != null && tags.size() > 0) {
                for (Tags t : tags
                ) {
                    JSONObject tagJson = new JSONObject();
                    tagJson.put("id", t.id);
                    tagJson.put("name", t.name);
                    tagJson.put("level", t.level);
                    tagJson.put("tagColor", t.tagColor);
                    jsonArray.put(tagJson);
                }
            }
            jsonObject.put("tags", jsonArray);
        } catch (JSONException e) {
        }
        return RequestBody.create(JSON, jsonObject.toString());
    }

    public static class Tags {
        private int id;
        private String name;
        private int level;
        private String tagColor;
    }


    /**
     * Depth-first search over up to three levels. A match at the current level has its level set
     * on that shared SessionTag and is returned. Otherwise the search descends into tagLevel2 from
     * level 1 or into tagLevel3 from level 2, and it stops at the first hit. For example, a name
     * found among the second-level children of the first top tag comes back with level 2; no match
     * anywhere returns null.
     */
    private static SessionTag getSessionTagByName(ArrayList<SessionTag> tags, String name, int level) {
        SessionTag newTag = null;
        if (tags != null && tags.size() > 0) {
            for (SessionTag tag : tags
            ) {
                if (TextUtils.equals(name, tag.getName())) {
                    tag.setLevel(level);
                    return tag;
                } else {
                    if (level == 1) {
                        newTag = getSessionTagByName(tag.getTagLevel2(), name, 2);
                    } else if (level == 2) {
                        newTag = getSessionTagByName(tag.getTagLevel3(), name, 3);
                    }
                    if (newTag != null) {
                        break;
                    }
                }
            }
        }
        return newTag;
    }

    /**
     * Mutates item. When it has tags and list is non-null, its tag list is replaced: tags with an
     * id are kept, tags without an id are swapped for the matching tree tag, and unmatched ones
     * are dropped.
     */
    public static SaveTagsRequest updateTags(ArrayList<SessionTag> list, ISessionTag item) {
        //修改item的tagList
        if (item.getTagList() != null && item.getTagList().size() > 0 && list != null) {
            ArrayList<SessionTag> newTags = new ArrayList<>();
            for (SessionTag tag : item.getTagList()
            ) {
                if (tag.getId() != null) {
                    newTags.add(tag);
                } else {
                    SessionTag newTag = getSessionTagByName(list, tag.getName(), 1);
                    if (newTag != null) {
                        newTags.add(newTag);
                    }
                }
            }
            item.setTagList(newTags);
        }

        SaveTagsRequest saveTagsRequest = new SaveTagsRequest();
        // An item of neither type leaves mainUniqueId null, type 0 and startTime 0.
        if (item instanceof SessionTodayItemBean) {
            SessionTodayItemBean todayItemBean = (SessionTodayItemBean) item;
            saveTagsRequest.mainUniqueId = todayItemBean.getMainUniqueId();
            saveTagsRequest.startTime = todayItemBean.getStartTime();
            saveTagsRequest.lastTime = todayItemBean.getLastMessageTime();
            saveTagsRequest.type = todayItemBean.isInline() ? IN_LINE:OUT_LINE;
        } else if (item instanceof SessionHistoryItemBean) {
            SessionHistoryItemBean historyItemBean = (SessionHistoryItemBean) item;
            saveTagsRequest.mainUniqueId = historyItemBean.getMainUniqueId();
            saveTagsRequest.startTime = historyItemBean.getStartTime();
            saveTagsRequest.lastTime = historyItemBean.getEndTime();
            saveTagsRequest.type = OUT_LINE;
        }
        // An empty resolved list leaves tags null, which getRequestBody sends as an empty array.
        if (item.getTagList() != null && item.getTagList().size() > 0) {
            saveTagsRequest.tags = new ArrayList<Tags>(item.getTagList().size());
            for (SessionTag tag : item.getTagList()
            ) {
                Tags saveTags = new Tags();
                saveTags.id = tag.getId();
                saveTags.tagColor = tag.getColor();
                saveTags.name = tag.getName();
                saveTags.level = tag.getLevel();
                saveTagsRequest.tags.add(saveTags);
            }
        }
        return saveTagsRequest;
    }

}
