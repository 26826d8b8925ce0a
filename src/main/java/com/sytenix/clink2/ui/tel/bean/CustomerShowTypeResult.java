package com.sytenix.clink2.ui.tel.bean;

/**
 * Whether the agent may see a customer: -1 means not.
 */
public class CustomerShowTypeResult {
    private int customerShowType;

    public int getCustomerShowType() {
        return customerShowType;
    }
}
