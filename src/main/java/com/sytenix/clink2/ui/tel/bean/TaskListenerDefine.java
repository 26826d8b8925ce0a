/*
 * Maps integer listening-state codes to enum constants. ALL, with code -1, is the catch-all that
 * getListener returns for any code no constant holds.
 */
package com.sytenix.clink2.ui.tel.bean;

/**
 * 监听参数定义
 */
public enum TaskListenerDefine {
    /**
     * 全部
     */
    ALL(-1),
    NO_RUN(0),
    ONLINE_NO_LISTENER(1),
    USER_NO_LISTENER(2),
    /**
     * 监听
     */
    LISTENER(3);

    private int code = -1;

    TaskListenerDefine(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 根据code获取TaskListenerDefine，未匹配时返回ALL
     *
     * @param code 状态码
     * @return TaskListenerDefine
     */
    public static TaskListenerDefine getListener(int code) {
        // Linear scan over values(). Example: 3 gives LISTENER, and 9 gives ALL.
        TaskListenerDefine listener = TaskListenerDefine.ALL;
        for (TaskListenerDefine item : TaskListenerDefine.values()) {
            if (item.getCode() == code) {
                listener = item;
                break;
            }
        }
        return listener;
    }
}
