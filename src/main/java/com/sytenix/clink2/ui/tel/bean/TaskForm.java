package com.sytenix.clink2.ui.tel.bean;

/**
 * A task inventory form, used to filter task records.
 */
public class TaskForm {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
