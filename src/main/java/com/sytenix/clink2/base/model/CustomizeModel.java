/*
 * Collects string type codes, labelled by the comments as detail or filter views, as constants in
 * the inner Type class.
 */
package com.sytenix.clink2.base.model;

public class CustomizeModel {

    /**
     * Type is a non-static inner class, but its members are compile-time constants. They are read
     * as CustomizeModel.Type.type_1 and so on, with no instance needed.
     */
    public class Type{
        public static final String type_1 = "1";    //会话详情
        public static final String type_2 = "2";    // 客户详情
        public static final String type_3 = "3";    // 资历详情
        public static final String type_4 = "4";    // 工单详情
        public static final String type_5 = "5";    // 外呼任务详情
        public static final String type_6 = "6";    // 回访任务详情
        public static final String type_7 = "7";    // 会话筛选
        public static final String type_8 = "8";    // 客户筛选
        public static final String type_9 = "9";    // 资历筛选
        public static final String type_201 = "201";    // 回访详情
    }

    public void getCustomize(String type){
    }

}
