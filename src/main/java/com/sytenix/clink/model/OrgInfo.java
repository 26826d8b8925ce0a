/*
 * Represents one organization node, with string and integer forms of its own id and of its
 * parent's id. It also holds a level path and nested children, so a single instance can be the
 * root of an org tree. It extends SearchResult, so it can be used wherever that type is expected.
 */
package com.sytenix.clink.model;

import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;

import java.util.ArrayList;

/**
 * 组织架构
 */
public class OrgInfo extends SearchResult {

    /**
     * enterpriseId : 企业id
     * orgId : 组织架构 ID
     * orgIdInt : 组织架构整数 ID
     * parentOrgId : 如果是二级则上级ID不为空，一级则为空
     * parentOrgIdInt : 上级id
     * levelPath : 逐层分级
     * children : 用来记录孩子的
     */

    private int enterpriseId;
    private String orgId;
    /**
     * The int ids default to 0 when the data does not supply them, so 0 cannot be told apart from
     * a missing id.
     */
    private int orgIdInt;
    private String parentOrgId;
    private int parentOrgIdInt;
    private ArrayList<String> levelPath;
    /**
     * Nested nodes of the same type form the tree; the field stays null, not empty, until
     * setChildren is called.
     */
    private ArrayList<OrgInfo> children;

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getOrgIdInt() {
        return orgIdInt;
    }

    public void setOrgIdInt(int orgIdInt) {
        this.orgIdInt = orgIdInt;
    }

    public String getParentOrgId() {
        return parentOrgId;
    }

    public void setParentOrgId(String parentOrgId) {
        this.parentOrgId = parentOrgId;
    }

    public int getParentOrgIdInt() {
        return parentOrgIdInt;
    }

    public void setParentOrgIdInt(int parentOrgIdInt) {
        this.parentOrgIdInt = parentOrgIdInt;
    }

    public ArrayList<String> getLevelPath() {
        return levelPath;
    }

    public void setLevelPath(ArrayList<String> levelPath) {
        this.levelPath = levelPath;
    }

    /**
     * Returns the stored list itself, so adding to it changes this node's children.
     */
    public ArrayList<OrgInfo> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<OrgInfo> children) {
        this.children = children;
    }
}
