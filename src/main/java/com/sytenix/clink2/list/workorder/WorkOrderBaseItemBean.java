/*
 * Carries the common fields of a work order list row, including its handling status. HandleStatus
 * pairs each numeric code with a display text and a text color, and can be looked up by either
 * one.
 */
package com.sytenix.clink2.list.workorder;

import android.graphics.Color;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseBean;

public class WorkOrderBaseItemBean extends BaseBean {
    public int id;
    public boolean hasTask;
    public String taskId;
    public String taskName;
    public long time;
    public String title;
    public String workOrderType;
    public String handler;
    public String customer;
    public String topic;
    public String level;
    public boolean timeout;
    public HandleStatus handleStatus;

    public WorkOrderBaseItemBean(String type) {
        super(type);
    }


    /**
     * Colors are read from app resources when the enum is first loaded, so App.getInstance() must
     * already return a live instance by then.
     */
    public enum HandleStatus {
        available(0,"待领取",App.getInstance().getResources().getColor(R.color.blue)),
        timeout(1,"已超时",Color.RED),
        /**
         * -1 marks statuses that take the text_hint color in the constructor.
         */
        processing(2,"处理中",-1),
        rescinded(3,"已撤销",-1),
        finish(4,"已完成",-1),
        close(5,"已关闭",-1)
        ;

        public int code;
        public String text;
        public int textColor;

        HandleStatus(int code, String text, int color) {
            this.code = code;
            this.text = text;
            if (color == -1) {
                textColor = App.getInstance().getResources().getColor(R.color.text_hint);
            } else {
                textColor = color;
            }
        }


        /**
         * Linear scan over the six constants; an unknown code returns null, so callers must handle
         * a missing status. Example: code 2 gives processing.
         */
        public static HandleStatus getByCode(int code) {
            for (HandleStatus handleStatus : HandleStatus.values()) {
                if (handleStatus.code == code) {
                    return handleStatus;
                }
            }
            return null;
        }

        /**
         * Matches the exact display text; a null argument never matches and gives null.
         */
        public static HandleStatus getByText(String text) {
            for (HandleStatus handleStatus : HandleStatus.values()) {
                if (handleStatus.text.equals(text)) {
                    return handleStatus;
                }
            }
            return null;
        }
    }
}
