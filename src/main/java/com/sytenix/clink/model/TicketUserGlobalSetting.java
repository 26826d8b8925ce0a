/*
 * Holds a user's order-taking status, where a missing value or 1 reads as idle.
 */
package com.sytenix.clink.model;

public class TicketUserGlobalSetting {

    /**
     * 接单状态
     */
    private Integer ticketUserStatus;

    public boolean isIdle() {
        // 默认是空闲
        return ticketUserStatus == null || ticketUserStatus == 1;
    }

}
