/*
 * Carries a call-transfer request, built by one of two factories for a queue or an agent target.
 * It is passed between components as a Parcelable and sent as a JSON body through getRequestBody.
 * Both factories take the initiator from the current User, mark the initiator as a staff type and
 * then set the target-specific fields. status and autoTransferTime are left for the setters.
 */
package com.sytenix.clink2.ui.tel.bean.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sytenix.clink2.base.model.request.IBaseRequest;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.model.SessionAgent;
import com.sytenix.clink2.ui.session.model.SessionQueue;
import com.sytenix.clink2.ui.session.model.TransferType;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferSessionRequest implements IBaseRequest, Parcelable {
    private String mainUniqueId;      //通话唯一ID
    private String remark;            //转接时填写的备注（可为空）
    private String transferBy;        //转接发起方的CNO或QNO
    private int transferByType;       //转接发起方类型 枚举TransferType
    private String clientName;        //转接发起方的姓名
    private String targetCno;         //转接目标方的CNO
    private String targetQno;         //转接目标方的QNO
    private int targetType;      //转接目标类型（STAFF/STAFF_GROUP）
    private String targetClientName;  //转接目标方的姓名
    private String status;            //转接方式
    /**
     * Boxed so that the no-answer time can be absent. It is written with writeValue and read with
     * readValue, so null survives parcelling.
     */
    private Integer autoTransferTime = null; //无人应答时间 允许为空

    public TransferSessionRequest() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel carries no field
     * names. A new field must go at the same position in both methods, or every later value is
     * read into the wrong field.
     */
    protected TransferSessionRequest(Parcel in) {
        mainUniqueId = in.readString();
        remark = in.readString();
        transferBy = in.readString();
        transferByType = in.readInt();
        clientName = in.readString();
        targetCno = in.readString();
        targetQno = in.readString();
        targetType = in.readInt();
        targetClientName = in.readString();
        status = in.readString();
        autoTransferTime = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mainUniqueId);
        dest.writeString(remark);
        dest.writeString(transferBy);
        dest.writeInt(transferByType);
        dest.writeString(clientName);
        dest.writeString(targetCno);
        dest.writeString(targetQno);
        dest.writeInt(targetType);
        dest.writeString(targetClientName);
        dest.writeString(status);
        dest.writeValue(autoTransferTime);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<TransferSessionRequest> CREATOR = new Creator<TransferSessionRequest>() {
        @Override
        public TransferSessionRequest createFromParcel(Parcel in) {
            return new TransferSessionRequest(in);
        }

        @Override
        public TransferSessionRequest[] newArray(int size) {
            return new TransferSessionRequest[size];
        }
    };

    public void setMainUniqueId(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTransferBy(String transferBy) {
        this.transferBy = transferBy;
    }

    public void setTransferByType(int transferByType) {
        this.transferByType = transferByType;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setTargetCno(String targetCno) {
        this.targetCno = targetCno;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetClientName(String targetClientName) {
        this.targetClientName = targetClientName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAutoTransferTime(Integer autoTransferTime) {
        this.autoTransferTime = autoTransferTime;
    }

    public void setTargetQno(String targetQno) {
        this.targetQno = targetQno;
    }

    /**
     * Targets a group: targetType is STAFF_GROUP and only targetQno is set, so targetCno stays
     * null. If User.get() returns null, transferBy and clientName stay null too.
     */
    public static TransferSessionRequest transferToQueue(SessionQueue queue, String remark,
                                                         String mainUniqueId) {
        TransferSessionRequest request = new TransferSessionRequest();
        request.setRemark(remark);
        request.setMainUniqueId(mainUniqueId);
        // In this factory the initiator type is set to staff whatever the user's role.
        request.setTransferByType(TransferType.STAFF.getType());
        User user = User.get();
        if (user != null) {
            request.setTransferBy(user.getCno());
            request.setClientName(user.getUserName());
        }
        request.setTargetType(TransferType.STAFF_GROUP.getType());
        request.setTargetQno(queue.getQno());
        request.setTargetClientName(queue.getName());
        return request;
    }

    /**
     * Targets one staff member: targetType is STAFF, and both the agent's cno and qno are set.
     */
    public static TransferSessionRequest transferToAgent(SessionAgent agent, String remark,
                                                         String mainUniqueId) {
        TransferSessionRequest request = new TransferSessionRequest();
        request.setRemark(remark);
        request.setMainUniqueId(mainUniqueId);
        request.setTransferByType(TransferType.STAFF.getType());
        User user = User.get();
        if (user != null) {
            request.setTransferBy(user.getCno());
            request.setClientName(user.getUserName());
        }
        request.setTargetType(TransferType.STAFF.getType());
        request.setTargetCno(agent.getCno());
        request.setTargetQno(agent.getQno());
        request.setTargetClientName(agent.getName());
        return request;
    }

    @Override
    public RequestBody getRequestBody() {
        // With org.json, putting a null value removes the key. Unset strings and a null
        // autoTransferTime are therefore left out of the JSON instead of being sent as null. The
        // int fields are always present, as 0 when never set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mainUniqueId", mainUniqueId);
            jsonObject.put("transferBy", transferBy);
            jsonObject.put("transferByType", transferByType);
            jsonObject.put("clientName", clientName);
            jsonObject.put("targetCno", targetCno);
            jsonObject.put("targetQno", targetQno);
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetClientName", targetClientName);
            jsonObject.put("remark", remark);
            jsonObject.put("status", status);
            jsonObject.put("autoTransferTime", autoTransferTime);
        } catch (JSONException ignored) {
        }
        // Logs the full body, including the remark and the names, at debug level under the tag
        // LocalService.
        Log.d("LocalService", "转接请求：" + jsonObject.toString());
        return RequestBody.create(JSON, jsonObject.toString());
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTransferBy() {
        return transferBy;
    }

    public int getTransferByType() {
        return transferByType;
    }

    public String getClientName() {
        return clientName;
    }

    public String getTargetCno() {
        return targetCno;
    }

    public String getTargetQno() {
        return targetQno;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTargetClientName() {
        return targetClientName;
    }

    public String getStatus() {
        return status;
    }

    public Integer getAutoTransferTime() {
        return autoTransferTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }
}
