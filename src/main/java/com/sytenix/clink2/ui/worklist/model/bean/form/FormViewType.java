package com.sytenix.clink2.ui.worklist.model.bean.form;

/**
 * Look values up by type, not ordinal: declaration order differs from the codes, e.g. cascade (18)
 * comes before select_multi2 (17).
 */
public enum FormViewType {
    text_single(1), //普通单行文本框
    number(2), // 数值
    mail(3), //邮箱输入框
    ip(4),  //IP输入框
    text_multi(5), //普通多行文本框
    list(6),//列表单选框
    list_multi(7),//列表多选框
    list_area(8),//区域地址
    select_single(9),//树状单选框
    select_multi(10),//树状多选框
    date_time(11),//日期时间框
    date(12),//日期框
    time(13), //时间框
    attacth(14), //附件
    sign(15),//签名框
    cascade(18),//级联单选框
    select_multi2(17), //树状多选二（不排除父节点）
    userDefine(99), //自定义插件
    calc(103), //计算框
    tel(100), //tel输入框
    bank(102),//bank输入框
    idCard(101);//身份证输入框

    /**
     * Wire code for each kind; codes skip 16 and jump from 18 to 99.
     */
    public int type;

    FormViewType(int type) {
        this.type = type;
    }
}
