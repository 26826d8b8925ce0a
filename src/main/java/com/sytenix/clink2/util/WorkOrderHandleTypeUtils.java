package com.sytenix.clink2.util;

import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink2.http.HttpConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler kinds a work order can be given to. Staff and staff groups always; RAM
 * organisations and roles only on the new architecture, which has them. RAM users are never
 * offered.
 */
public class WorkOrderHandleTypeUtils {

    private WorkOrderHandleTypeUtils() {
    }

    public static List<WorkOrderHandleType> getAvailableHandleType() {
        List<WorkOrderHandleType> types = new ArrayList<>();
        types.add(WorkOrderHandleType.STAFF);
        types.add(WorkOrderHandleType.STAFF_GROUP);
        if (HttpConstants.openNewArchitecture()) {
            types.add(WorkOrderHandleType.ORG);
            types.add(WorkOrderHandleType.ROLE);
        }
        return types;
    }
}
