/*
 * Holds a customer's id, name and parallel arrays of plain and encrypted phone numbers. Both
 * first-number getters are guarded by hasTel.
 */
package com.sytenix.clink.model;

public class CustomerInfo {
    /**
     * id : 客户ID
     * name : 客户名称
     * tel : 电话号码
     * telEncrypt :加密的电话号码
     */

    private int id;
    private String name;
    private String[] tel;
    private String[] telEncrypt;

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

    public String[] getTel() {
        return tel;
    }

    public void setTel(String[] tel) {
        this.tel = tel;
    }

    public String[] getTelEncrypt() {
        return telEncrypt;
    }

    public void setTelEncrypt(String[] telEncrypt) {
        this.telEncrypt = telEncrypt;
    }

    /**
     * Requires both arrays to be non-null, of equal length and non-empty. For example, two plain
     * numbers with one encrypted number returns false.
     */
    public boolean hasTel(){
        if (tel == null || telEncrypt == null || tel.length != telEncrypt.length) {
            return false;
        }
        if (tel.length == 0) {
            return false;
        }
        return true;
    }
    /**
     * Returns an empty string instead of indexing when hasTel fails, so callers do not have to
     * handle a null array.
     */
    public String getFirstTelEncrypt(){
        if (hasTel()) {
            return telEncrypt[0];
        }
        return "";
    }
    public String getFirstTel() {
        if (hasTel()) {
            return tel[0];
        }
        return "";
    }
}
