package com.sytenix.clink2.ui.customer.model.bean;

import java.util.List;

/**
 * A business record as the server returns it: its id, topic and the values of its custom fields.
 */
public class BusinessRecord {

    public int id;
    public String topic;
    public List<CustomizeBean> customize;

    /**
     * The value of one custom field, named and identified by the field.
     */
    public static class CustomizeBean {
        public int id;
        public String name;
        public String value;
    }
}
