package com.sytenix.clink2.ui.tel.bean;

/**
 * A customer found by phone number.
 */
public class QueryCustomerExitResult {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
