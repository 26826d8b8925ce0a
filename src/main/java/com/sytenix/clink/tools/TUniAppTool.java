/*
 * Sends requests to the embedded mini program by posting an EventBusEnterUniAppBean on the default
 * EventBus. The bean carries a JSON object with the event's name and its parameters.
 */
package com.sytenix.clink.tools;

import com.sytenix.clink2.bean.EventBusEnterUniAppBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TUniAppTool {

    /**
     * 进入到小程序工单详情
     */
    public static final String SHOW_TICKET_DETAIL = "ShowTicketDetail";
    /**
     * 进入到小程序 创建工单界面
     */
    public static final String CREATE_TICKET = "CreateTicket";

    public static final String TO_UNI_APP_EVENT = "toMiniAppEvent";


    /**
     * 让小程序显示工单详情
     */
    public static void enterUniAppWorkOrderDetail(int ticketId, String taskId) {
        // eventValue holds the nested object as a JSON string, not as an object, so the receiver
        // must parse it a second time. Any exception is printed and swallowed, and in that case
        // nothing is posted.
        try {
            JSONObject eventJSONObject = new JSONObject();
            eventJSONObject.put("eventName", SHOW_TICKET_DETAIL);
            JSONObject eventValueJSONObject = new JSONObject();
            eventValueJSONObject.put("ticketId", ticketId);
            eventValueJSONObject.put("taskId", taskId);
            eventJSONObject.put("eventValue", eventValueJSONObject.toString());

            EventBusEnterUniAppBean eventBusEnterUniAppBean = new EventBusEnterUniAppBean(eventJSONObject);
            EventBus.getDefault().post(eventBusEnterUniAppBean);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 进入到小程序创建工单
     *
     * @param name             客户名字
     * @param id               客户id
     * @param sourceWorkOrder  来源工单id
     */
    public static void enterUniAppCreateTicket(String name, int id, int sourceWorkOrder) {
        // Uses the same envelope as the ticket-detail event, with CREATE_TICKET as the name and
        // the customer name, customer id and source work order as the parameters.
        try {
            JSONObject eventJSONObject = new JSONObject();
            eventJSONObject.put("eventName", CREATE_TICKET);
            JSONObject eventValueJSONObject = new JSONObject();
            eventValueJSONObject.put("customerName", name);
            eventValueJSONObject.put("customerId", id);
            eventValueJSONObject.put("sourceWorkOrder", sourceWorkOrder);
            eventJSONObject.put("eventValue", eventValueJSONObject.toString());

            EventBusEnterUniAppBean eventBusEnterUniAppBean = new EventBusEnterUniAppBean(eventJSONObject);
            EventBus.getDefault().post(eventBusEnterUniAppBean);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
