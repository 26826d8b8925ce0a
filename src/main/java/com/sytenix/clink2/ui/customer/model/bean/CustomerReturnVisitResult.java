/*
 * Holds one record keyed by id and customerId, with creator and callback assignee fields,
 * timestamps kept as strings, a status code and free text, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor must stay in lockstep: each
 * handles the same fields in the same order with matching types. A Parcel carries no field names,
 * so any mismatch shifts every later value. The nested Status enum turns the integer status into a
 * label and a resolved color, reading resources through App's singleton when the enum is first
 * loaded.
 */
package com.sytenix.clink2.ui.customer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;

import java.util.List;

public class CustomerReturnVisitResult implements Parcelable {
    private int id;
    private int customerId;
    private String customerName;
    private String name;
    private String creatorCno;
    private String creator;
    private String callbackCno;
    private String callbackClient;
    private String callbackTime;
    private int status;
    private String cancelReason;
    private String remark;
    private String createTime;
    private String updateTime;
    private List<String> customerTel;
    private List<String> customerTelEncrypt;
    private int noticeType;
    private String content;
    private int readStatus;
    private String title;
    private int relateBusinessId;
    private String topic;
    private int source;


    public void setRelateBusinessId(int relateBusinessId) {
        this.relateBusinessId = relateBusinessId;
    }

    public int getRelateBusinessId(){
        return this.relateBusinessId;
    }

    /**
     * Rebuilds an object from a Parcel filled by writeToParcel, so this read sequence must match
     * that write sequence exactly. For example readStatus, content and title follow the two tel
     * lists in both places, even though their fields are declared in another order.
     */
    protected CustomerReturnVisitResult(Parcel in) {
        id = in.readInt();
        customerId = in.readInt();
        customerName = in.readString();
        name = in.readString();
        creatorCno = in.readString();
        creator = in.readString();
        callbackCno = in.readString();
        callbackClient = in.readString();
        callbackTime = in.readString();
        status = in.readInt();
        cancelReason = in.readString();
        remark = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a null list
        // comes back as null rather than as an empty list.
        customerTel = in.createStringArrayList();
        customerTelEncrypt = in.createStringArrayList();
        readStatus = in.readInt();
        content = in.readString();
        title = in.readString();
        relateBusinessId = in.readInt();
        topic = in.readString();
        source = in.readInt();
    }


    /**
     * Android's unmarshalling looks up this static field by name to create instances. newArray
     * supplies typed arrays, for example when several results are read back at once.
     */
    public static final Creator<CustomerReturnVisitResult> CREATOR = new Creator<CustomerReturnVisitResult>() {
        @Override
        public CustomerReturnVisitResult createFromParcel(Parcel in) {
            return new CustomerReturnVisitResult(in);
        }

        @Override
        public CustomerReturnVisitResult[] newArray(int size) {
            return new CustomerReturnVisitResult[size];
        }
    };

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstField() {
        return firstField;
    }

    public String getSecondField() {
        return secondField;
    }

    private String firstField;
    private String secondField;

    public void setFirstField(String firstField) {
        this.firstField = firstField;
    }

    public void setSecondField(String secondField) {
        this.secondField = secondField;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorCno() {
        return creatorCno;
    }

    public void setCreatorCno(String creatorCno) {
        this.creatorCno = creatorCno;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCallbackCno() {
        return callbackCno;
    }

    public void setCallbackCno(String callbackCno) {
        this.callbackCno = callbackCno;
    }

    public String getCallbackClient() {
        return callbackClient;
    }

    public void setCallbackClient(String callbackClient) {
        this.callbackClient = callbackClient;
    }

    public String getCallbackTime() {
        return callbackTime;
    }

    public void setCallbackTime(String callbackTime) {
        this.callbackTime = callbackTime;
    }

    public int getStatus() {
        return status;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<String> getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(List<String> customerTel) {
        this.customerTel = customerTel;
    }

    public List<String> getCustomerTelEncrypt() {
        return customerTelEncrypt;
    }

    public void setCustomerTelEncrypt(List<String> customerTelEncrypt) {
        this.customerTelEncrypt = customerTelEncrypt;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints, strings and string lists, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // To add a field, append a write here and the matching read at the same position in the
        // Parcel constructor, with the paired type: writeInt with readInt, writeString with
        // readString, writeStringList with createStringArrayList.
        dest.writeInt(id);
        dest.writeInt(customerId);
        dest.writeString(customerName);
        dest.writeString(name);
        dest.writeString(creatorCno);
        dest.writeString(creator);
        dest.writeString(callbackCno);
        dest.writeString(callbackClient);
        dest.writeString(callbackTime);
        dest.writeInt(status);
        dest.writeString(cancelReason);
        dest.writeString(remark);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeStringList(customerTel);
        dest.writeStringList(customerTelEncrypt);
        dest.writeInt(readStatus);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeInt(relateBusinessId);
        dest.writeString(topic);
        dest.writeInt(source);
    }

    /**
     * Each constant's textColor is resolved from resources while the enum class initializes, so
     * the App singleton must already exist before Status is first used. Codes run 0 to 3, and
     * getByCode returns null for any other value.
     */
    public enum Status {
        ready(0, "未回访", App.getInstance().getResources().getColor(R.color.colorPrimary)),
        timeout(1, "已超时", App.getInstance().getResources().getColor(R.color.red)),
        /**
         * Passing -1 sends these two constants to the hint color in the constructor. Any color
         * argument equal to -1 is treated that way, and -1 is also the int form of opaque white,
         * 0xFFFFFFFF.
         */
        done(2, "已回访", -1),
        cancel(3, "已取消", -1);


        public int code;
        public String text;
        /**
         * Holds a resolved ARGB color value, not a resource id.
         */
        public int textColor;

        private Status(int code, String text, int textColor) {
            this.code = code;
            this.text = text;
            // -1 falls back to the hint text color
            if (textColor == -1) {
                this.textColor = App.getInstance().getResources().getColor(R.color.text_hint);
            } else this.textColor = textColor;

        }

        /**
         * For example a status of 1 maps to timeout, while 4 matches no constant and returns null.
         */
        public static Status getByCode(int code) {
            for (Status e : values()) {
                if (e.code == code) return e;
            }
            return null;
        }

        /**
         * Exact match on the label, so null or any other string yields null.
         */
        public static Status getByText(String text) {
            for (Status e : values()) {
                if (e.text.equals(text)) return e;
            }
            return null;
        }
    }
}
