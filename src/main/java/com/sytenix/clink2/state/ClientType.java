/*
 * Maps numeric client-type codes to constants with labels. getType returns the constant with the
 * matching code and falls back to ALL, so 0 and 9 both read as ALL.
 */
package com.sytenix.clink2.state;

public enum ClientType {
    ALL(1, "全渠道"),
    CALL(2, "呼叫中心"),
    ONLINE(3, "在线客服"),
    WORK_ORDER_AGENT(4, "工单员工");

    public int code;
    public String text;

    ClientType(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public static ClientType getType(int code) {
        for (ClientType type : ClientType.values()) {
            if (code == type.code) {
                return type;
            }
        }
        return ALL;
    }
}
