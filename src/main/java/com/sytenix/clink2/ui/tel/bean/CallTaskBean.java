package com.sytenix.clink2.ui.tel.bean;

/**
 * An outbound call task: its id, name, status (1 running) and number of customers.
 */
public class CallTaskBean {
    private int id;
    private String name;
    private int status;
    private int total;
    /**
     * Marks the "all tasks" filter entry, which is no task of the backend.
     */
    private transient boolean all;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
