/*
 * Holds the positions at which a node may be added to a work order; canAddNode is true only when
 * that list is present and has at least one entry.
 */
package com.sytenix.clink2.ui.worklist.model.bean;

import java.util.ArrayList;

public class WorkOrderAddNodeConfigResult {

    private ArrayList<Integer> addNodePosition;

    public ArrayList<Integer> getAddNodePosition() {
        return addNodePosition;
    }

    public void setAddNodePosition(ArrayList<Integer> addNodePosition) {
        this.addNodePosition = addNodePosition;
    }

    public boolean canAddNode(){
        return addNodePosition != null && addNodePosition.size() != 0;
    }
}
