package com.sytenix.clink2.ui.customer.model.bean;

/**
 * The answer of POST /api/customer: the common status and message, and the new customer's id and
 * name as result.
 */
public class AddUserResponse {

    private int status;
    private String message;
    private NewCustomer result;

    /**
     * True when the server answered with status 200.
     */
    public boolean isSuccess() {
        return status == 200;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The new customer's id, or 0 when the answer carries none.
     */
    public int getUserId() {
        return result == null ? 0 : result.id;
    }

    /**
     * The new customer's name, or null when the answer carries none.
     */
    public String getUserName() {
        return result == null ? null : result.name;
    }

    private static class NewCustomer {
        private int id;
        private String name;
    }
}
