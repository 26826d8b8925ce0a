/*
 * Tree node for a cascading picker. Each node carries a display title and an optional list of
 * child nodes, and that title serves as the display name, the stored value and the matching key.
 * parse and format turn a node into and from a JSON object with a single title key, so children
 * and the root flag stay out of that text. getChildren, isLeaf and isRoot let the picker walk the
 * tree, and doFilter narrows nodes by a case-insensitive substring of the title.
 */
package com.sytenix.clink.model;

import android.text.TextUtils;

import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.widget.cascade.model.CascadeData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SytenixCascade implements CascadeBean.ICascade, CascadeData<SytenixCascade> {
    protected static final String TITLE = "title";

    private String title;
    private ArrayList<SytenixCascade> options;
    /**
     * Defaults to false, and only setRoot changes it.
     */
    private boolean root = false;

    @Override
    public String getCascadeShowName() {
        return title;
    }

    @Override
    public Object getCascadeValueContent() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<SytenixCascade> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<SytenixCascade> options) {
        this.options = options;
    }

    @Override
    public String parse() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TITLE, title);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    @Override
    public void format(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                title = jsonObject.optString(TITLE);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Copies only the title, leaving out the children and the root flag; called on a SytenixAddress,
     * this still builds a plain SytenixCascade without the id.
     */
    @Override
    public CascadeBean.ICascade copy() {
        SytenixCascade copy = new SytenixCascade();
        copy.setTitle(getTitle());
        return copy;
    }

    @Override
    public String getShowTitle() {
        return title;
    }

    @Override
    public ArrayList<SytenixCascade> getChildren() {
        return options;
    }

    @Override
    public boolean isLeaf() {

        // A null option list and an empty one both count as a leaf, so either form ends the walk
        // down that branch.
        return options == null || options.size() == 0;
    }

    @Override
    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    @Override
    public boolean isSame(CascadeData data) {
        if(data == null){
            return false;
        }
        // Compares display titles only, so nodes in different branches that share a title match.
        // Two null titles also match, since TextUtils.equals treats them as equal.
        return TextUtils.equals(data.getShowTitle(), getShowTitle());
    }

    @Override
    public boolean doFilter(String keywords) {
        // An empty or null keyword matches every node, while an untitled node matches no other
        // keyword. Example: keyword "Bei" matches title "beijing" because both sides are
        // lowercased first.
        if (TextUtils.isEmpty(keywords)) {
            return true;
        }
        if (TextUtils.isEmpty(getCascadeShowName())) {
            return false;
        }
        return getCascadeShowName().toLowerCase().contains(keywords.toLowerCase());
    }
}
