/*
 * Kinds of assignee that can handle a work order. Each kind has a numeric type code, a fixed
 * description and a string resource for display. getByType maps a code back to its constant, and
 * toString shows the localized text through the application instance.
 */
package com.sytenix.clink.model;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;

public enum WorkOrderHandleType {
    STAFF(0, "员工", R.string.handle_type_staff),
    STAFF_GROUP(1, "员工组", R.string.handle_type_staff_group),
    USER(2, "RAM用户", R.string.empty_str),
    ORG(3, "RAM组织", R.string.handle_type_org),
    ROLE(4, "RAM角色", R.string.handle_type_role);
    private int type;
    private String description;
    /**
     * Holds a string resource id, not text; toString resolves it.
     */
    private int showDescription;

    WorkOrderHandleType(int type, String description, int showDescription) {
        this.type = type;
        this.description = description;
        this.showDescription = showDescription;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }


    public int getShowDescription() {
        return showDescription;
    }

    public static WorkOrderHandleType getByType(int type) {
        // Codes with no match fall back to STAFF. Example: 9 or -1 yields STAFF rather than null.
        WorkOrderHandleType handleType = STAFF;
        for (WorkOrderHandleType value : WorkOrderHandleType.values()) {
            if (type == value.getType()) {
                handleType = value;
                break;
            }
        }
        return handleType;
    }

    @Override
    public String toString() {
        // Loads the label from resources through App.getInstance, so it depends on that call
        // returning a ready instance.
        return App.getInstance().getString(getShowDescription());
    }
}
