/*
 * Holds one customer record as plain fields with getters and setters, plus three nested enums that
 * map the integer codes in sex, level and share_type to display labels and back. A caller reads a
 * code field and passes it to the matching enum's getByCode to get a label, or turns a label into
 * a constant with getByText. Both lookups scan values() in declaration order and return null when
 * nothing matches, so every caller must handle null. The setters accept any int, so a stored code
 * need not belong to any enum constant.
 */
package com.sytenix.clink2.ui.customer.model.bean;

import java.util.List;

public class CustomerDetailResult {
    private String address;
    private int sex;
    private long last_contact_time;
    private int id;
    private String name;
    private String email;
    private int level;
    /**
     * Starts at 0, which ShareType.getByCode resolves to all, so a record whose share type is
     * never set reads as the all constant rather than null.
     */
    private int share_type = 0;
    private String remark;
    private int source;
    private int creator_type;
    private int creator_id;
    private int modifier_type;
    private int modifier_id;
    private int delete;
    private long create_time;
    private long update_time;
    private int countTicket;
    private String share;
    private List<String> tel;
    private List<String> telEncrypt;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getLast_contact_time() {
        return last_contact_time;
    }

    public void setLast_contact_time(long last_contact_time) {
        this.last_contact_time = last_contact_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCreator_type() {
        return creator_type;
    }

    public void setCreator_type(int creator_type) {
        this.creator_type = creator_type;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    public int getModifier_type() {
        return modifier_type;
    }

    public void setModifier_type(int modifier_type) {
        this.modifier_type = modifier_type;
    }

    public int getModifier_id() {
        return modifier_id;
    }

    public void setModifier_id(int modifier_id) {
        this.modifier_id = modifier_id;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getCountTicket() {
        return countTicket;
    }

    public void setCountTicket(int countTicket) {
        this.countTicket = countTicket;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public List<String> getTel() {
        return tel;
    }

    /**
     * Stores the caller's list itself with no copy, so later changes to that list, or to the one
     * getTel returns, show up in this object; the same holds for telEncrypt.
     */
    public void setTel(List<String> tel) {
        this.tel = tel;
    }

    public List<String> getTelEncrypt() {
        return telEncrypt;
    }

    public void setTelEncrypt(List<String> telEncrypt) {
        this.telEncrypt = telEncrypt;
    }

    /**
     * Codes are 0 and 1. Because sex is an int that defaults to 0, a record with no sex set
     * resolves to man, not to null.
     */
    public enum Sex {
        man(0, "先生"),
        woman(1, "女士");

        public int code;
        public String text;

        private Sex(int code, String text) {
            this.code = code;
            this.text = text;
        }

        /**
         * For example getByCode(1) returns woman, while getByCode(2) finds no constant and returns
         * null.
         */
        public static Sex getByCode(int code) {
            for (Sex e : values()) {
                if (e.code == code) return e;
            }
            return null;
        }

        /**
         * Compares with e.text.equals(text), so a null argument or a label that differs in any
         * character returns null instead of throwing.
         */
        public static Sex getByText(String text) {
            for (Sex e : values()) {
                if (e.text.equals(text)) return e;
            }
            return null;
        }
    }

    /**
     * An unset level (0) resolves to common; only code 1 gives vip.
     */
    public enum Level {
        common(0, "普通"),
        vip(1, "VIP");

        public int code;
        public String text;

        private Level(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public static Level getByCode(int code) {
            for (Level e : values()) {
                if (e.code == code) return e;
            }
            return null;
        }

        public static Level getByText(String text) {
            for (Level e : values()) {
                if (e.text.equals(text)) return e;
            }
            return null;
        }
    }

    /**
     * Codes run 0 through 5 with no gap, and the last three all begin with none. Any code outside
     * that range makes getByCode return null.
     */
    public enum ShareType {
        all(0, "全体共享"),
        staff_group(1, "员工组共享"),
        own(2, "员工私有"),
        none(3, "无归属"),
        none_all(4, "无归属-全部队列"),
        none_staff_grpup(5, "无归属-授权队列");

        public int code;
        public String text;

        private ShareType(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public static ShareType getByCode(int code) {
            for (ShareType e : values()) {
                if (e.code == code) return e;
            }
            return null;
        }

        /**
         * Finds only exact matches of the six labels above; for example the label of none_all must
         * be given in full, not just its none prefix.
         */
        public static ShareType getByText(String text) {
            for (ShareType e : values()) {
                if (e.text.equals(text)) return e;
            }
            return null;
        }
    }


}
