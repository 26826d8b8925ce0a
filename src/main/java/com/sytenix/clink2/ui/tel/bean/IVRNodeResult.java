/*
 * Plain read-only holder for one IVR node. With no setters, its four fields get values only from
 * parsing.
 */
package com.sytenix.clink2.ui.tel.bean;

/**
 * A node of an IVR, a transfer target.
 */
public class IVRNodeResult {
    private int id;
    private int ivrId;
    private String name;
    private String endpoint;

    public int getId() {
        return id;
    }

    public int getIvrId() {
        return ivrId;
    }

    public String getName() {
        return name;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
