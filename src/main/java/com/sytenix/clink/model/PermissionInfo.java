package com.sytenix.clink.model;

import android.Manifest;

/**
 * One entry of the permission dialog: the runtime permissions it stands for, with a name and a
 * description to show, and what the dialog found out about them.
 */
public class PermissionInfo {
    private String[] permission;
    private String name;
    private String description;
    private boolean hasPermission;
    // 被拒绝且不再询问，只能去设置页开启
    private boolean prohibit;

    public String[] getPermission() {
        return permission;
    }

    public void setPermission(String[] permission) {
        this.permission = permission;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void setProhibit(boolean prohibit) {
        this.prohibit = prohibit;
    }

    /**
     * The draw-over-other-apps entry, which is granted on a settings screen, not by a runtime
     * request.
     */
    public boolean isAlterWindow() {
        if (permission != null) {
            for (String p : permission) {
                if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }
}
