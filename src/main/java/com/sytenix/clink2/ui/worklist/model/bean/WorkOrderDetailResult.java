package com.sytenix.clink2.ui.worklist.model.bean;

/**
 * Codes and display texts of the work-order properties the server sends as numbers: priority
 * level, handle status of an order, timeout state and workflow type.
 */
public class WorkOrderDetailResult {

    /**
     * Priority of an order.
     */
    public enum Level {
        low(0, "低"),
        normal(1, "中"),
        high(2, "高"),
        hurry(3, "紧急");

        public int code;
        public String text;

        Level(int code, String text) {
            this.code = code;
            this.text = text;
        }

        /**
         * Returns null for an unknown code.
         */
        public static Level getByCode(int code) {
            for (Level level : values()) {
                if (level.code == code) {
                    return level;
                }
            }
            return null;
        }

        /**
         * Returns null for a null or unknown text.
         */
        public static Level getByText(String text) {
            for (Level level : values()) {
                if (level.text.equals(text)) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * Handle status of an order, used as the handleStatus search filter. The codes are those of
     * WorkOrderBaseItemBean.HandleStatus.
     */
    public enum OrderStatus {
        available(0, "待领取"),
        processing(2, "处理中"),
        rescinded(3, "已撤销"),
        finish(4, "已完成"),
        close(5, "已关闭");

        public int code;
        public String text;

        OrderStatus(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    /**
     * Timeout state of an order, used as the timeOut search filter; 1 is timed out as in the
     * order's timeout field.
     */
    public enum TimeoutStatus {
        normal(0, "未超时"),
        timeout(1, "已超时");

        public int code;
        public String text;

        TimeoutStatus(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    /**
     * How an order moves on: handle-type orders are passed between handlers by hand, auto-type
     * orders follow the nodes of their workflow.
     */
    public enum WorkflowType {
        handle(1),
        auto(2);

        public int code;

        WorkflowType(int code) {
            this.code = code;
        }
    }
}
