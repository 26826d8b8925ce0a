/*
 * Unlike the other beans here, every field has a setter, so an IVR can be built or completed in
 * code. One example is attaching its nodes after a separate load.
 */
package com.sytenix.clink2.ui.tel.bean;

import java.util.List;

/**
 * An IVR from /api/ivr with the nodes loaded for it.
 */
public class IVRResult {
    private int id;
    private String name;
    /**
     * Null until it is set or parsed. The getter and setter pass the same list object through
     * without copying it.
     */
    private List<IVRNodeResult> clients;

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

    public List<IVRNodeResult> getClients() {
        return clients;
    }

    public void setClients(List<IVRNodeResult> clients) {
        this.clients = clients;
    }
}
