package com.sytenix.clink2.ui.common.model.bean;

/**
 * One option of a selection field, as listed in the field's property JSON. selected is 1 for an
 * option chosen by default; clientDefault and clientShow steer the share-type options.
 */
public class Selectable {

    private String name;
    private int value;
    private int selected;
    private boolean clientDefault;
    private boolean clientShow;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public int getSelected() {
        return selected;
    }

    public boolean isClientDefault() {
        return clientDefault;
    }

    public boolean isClientShow() {
        return clientShow;
    }
}
