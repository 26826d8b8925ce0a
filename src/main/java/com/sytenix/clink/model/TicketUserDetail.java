/*
 * Holds a user's role codes and global setting. isIdle and isCallMonitor derive flags from them,
 * with missing data resolved differently by each.
 */
package com.sytenix.clink.model;

import java.util.List;

public class TicketUserDetail {

    private List<String> roleCodes;

    private TicketUserGlobalSetting userGlobalSetting;

    public TicketUserGlobalSetting getUserGlobalSetting() {
        return userGlobalSetting;
    }

    public void setUserGlobalSetting(TicketUserGlobalSetting userGlobalSetting) {
        this.userGlobalSetting = userGlobalSetting;
    }

    public List<String> getRoleCodes() {
        return roleCodes;
    }

    public void setRoleCodes(List<String> roleCodes) {
        this.roleCodes = roleCodes;
    }

    /**
     * A null setting counts as idle, so the result is false only when a setting exists and reports
     * not idle.
     */
    public boolean isIdle() {
        return (userGlobalSetting != null && userGlobalSetting.isIdle()) || userGlobalSetting == null;
    }
    /**
     * The role codes that isCallMonitor treats as supervisor roles.
     */
    private final String CC_SUPERVISOR = "CC_SUPERVISOR";
    private final String OMNI_SUPERVISOR = "OMNI_SUPERVISOR";
    /**
     * True if the list holds either supervisor code; a null list gives false.
     */
    public boolean isCallMonitor() {
        return roleCodes != null && (roleCodes.contains(CC_SUPERVISOR) || roleCodes.contains(OMNI_SUPERVISOR));
    }

}
