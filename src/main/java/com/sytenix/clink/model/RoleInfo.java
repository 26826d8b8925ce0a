/*
 * A SearchResult describing a role, with an enterprise id, string and integer role ids, and a role
 * code.
 */
package com.sytenix.clink.model;

import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;

public class RoleInfo extends SearchResult {

    /**
     * enterpriseId : 企业id
     * roleId : User Role ID
     * roleIdInt : int type User Role ID
     * code : CC_AGENT_DISABLED 编码
     */

    private int enterpriseId;
    private String roleId;
    /**
     * Kept alongside the string roleId; nothing here keeps the two in sync.
     */
    private int roleIdInt;
    private String code;

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleIdInt() {
        return roleIdInt;
    }

    public void setRoleIdInt(int roleIdInt) {
        this.roleIdInt = roleIdInt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
