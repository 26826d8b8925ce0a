package com.sytenix.clink2.ui.worklist.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.ui.common.model.bean.TagBean;
import com.sytenix.clink2.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One work order as GET /api/ticket/{id} returns it: the order itself, the status of each of its
 * task nodes, the forms filled so far, comments, operation logs, linked orders and followers.
 */
public class WorkOrderScanResult {

    private int id;
    private String topic;
    /**
     * Workflow type code, see WorkOrderDetailResult.WorkflowType.
     */
    private int type;
    private int level;
    private int source;
    /**
     * 1 when the order has timed out.
     */
    private int timeout;
    private Integer timeoutUnit;
    private Integer timeoutValue;
    private String createTime;
    /**
     * Set once the order is finished; null while it is open.
     */
    private String endTime;
    /**
     * Set once the order is closed; null while it is open.
     */
    private String closeTime;
    private int creatorId;
    private String creatorName;
    private int customerId;
    private String customerName;
    /**
     * The states the workflow template offers, and the one currently chosen.
     */
    private List<String> state;
    private String stateSelected;
    private List<TagBean> tags;
    private List<FocusBean> focus;
    private List<StatusBean> status;
    private StartFormBean startForm;
    private StartFormModelBean startFormModel;
    private ArrayList<FormBean> forms;
    /**
     * Forms saved locally on a node without being submitted.
     */
    private List<FormBean> nodeStoreForms;
    private List<CommentsBean> comments;
    private List<OperationLogsBean> operationLogs;
    private List<RelateTicketBean> relateTicket;

    public int getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getSource() {
        return source;
    }

    public int getTimeout() {
        return timeout;
    }

    public Integer getTimeoutUnit() {
        return timeoutUnit;
    }

    public Integer getTimeoutValue() {
        return timeoutValue;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    /**
     * An order is finished once it has an end time or a close time.
     */
    public boolean isFinished() {
        return endTime != null || closeTime != null;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<String> getState() {
        return state;
    }

    public String getStateSelected() {
        return stateSelected;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public List<FocusBean> getFocus() {
        return focus;
    }

    public List<StatusBean> getStatus() {
        return status;
    }

    public StartFormBean getStartForm() {
        return startForm;
    }

    public StartFormModelBean getStartFormModel() {
        return startFormModel;
    }

    public ArrayList<FormBean> getForms() {
        return forms;
    }

    public List<FormBean> getNodeStoreForms() {
        return nodeStoreForms;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public List<OperationLogsBean> getOperationLogs() {
        return operationLogs;
    }

    public List<RelateTicketBean> getRelateTicket() {
        return relateTicket;
    }

    /**
     * One task node of the order and who handles it.
     */
    public static class StatusBean {
        private String taskId;
        private String taskKey;
        private String taskName;
        /**
         * See WorkOrderHandleType.
         */
        private int handlerType;
        private int handlerId;
        private String handlerName;
        /**
         * See WorkOrderBaseItemBean.HandleStatus.
         */
        private int handleStatus;
        /**
         * 1 when the node is the one waiting for handling.
         */
        private int audit;
        /**
         * 1 when the node lets its handler claim the order.
         */
        private int claim;
        /**
         * 1 when the node lets its handler close the order.
         */
        private int nodeClosable;
        /**
         * 1 when the node lets its handler add nodes.
         */
        private int nodeAddable;
        /**
         * null or 1 when the node may be assigned to someone else.
         */
        private Integer nodeAssignable;
        /**
         * 1 when the agent may distribute the order.
         */
        private Integer ticketDistributionPermission;

        public String getTaskId() {
            return taskId;
        }

        public String getTaskKey() {
            return taskKey;
        }

        public String getTaskName() {
            return taskName;
        }

        public int getHandlerType() {
            return handlerType;
        }

        public int getHandlerId() {
            return handlerId;
        }

        public String getHandlerName() {
            return handlerName;
        }

        public int getHandleStatus() {
            return handleStatus;
        }

        public int getAudit() {
            return audit;
        }

        public int getClaim() {
            return claim;
        }

        public boolean canClose() {
            return nodeClosable == 1;
        }

        public boolean canAddNode() {
            return nodeAddable == 1;
        }

        public Integer getNodeAssignable() {
            return nodeAssignable;
        }

        public Integer getTicketDistributionPermission() {
            return ticketDistributionPermission;
        }

        /**
         * Where a node is added relative to the current one. The codes are the values of
         * WorkOrderAddNodeConfigResult.addNodePosition and of addNodePosition in the add-node
         * request; the descriptions are the entries of R.array.panel_point_list.
         */
        public enum AddNodePosition {
            Forward(1, "当前节点之前"),
            Backward(2, "当前节点之后");

            private final int code;
            private final String dsc;

            AddNodePosition(int code, String dsc) {
                this.code = code;
                this.dsc = dsc;
            }

            public int getCode() {
                return code;
            }

            public String getDsc() {
                return dsc;
            }
        }
    }

    /**
     * One field value of a filled form. A sub-form field holds the chosen group name as its value
     * and that group's fields as children.
     */
    public static class FieldsBean implements Parcelable {
        private int id;
        private String name;
        private int type;
        private String value;
        private List<FieldsBean> children;

        public FieldsBean() {
        }

        protected FieldsBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            type = in.readInt();
            value = in.readString();
            children = in.createTypedArrayList(CREATOR);
        }

        public static final Creator<FieldsBean> CREATOR = new Creator<FieldsBean>() {
            @Override
            public FieldsBean createFromParcel(Parcel in) {
                return new FieldsBean(in);
            }

            @Override
            public FieldsBean[] newArray(int size) {
                return new FieldsBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public List<FieldsBean> getChildren() {
            return children;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeString(value);
            dest.writeTypedList(children);
        }
    }

    /**
     * A form filled on one task node, with who filled it and when.
     */
    public static class FormBean implements Parcelable {
        private int formId;
        private String formName;
        private String taskId;
        private String taskName;
        private String operator;
        private String nodeOperationTime;
        private List<FieldsBean> fields;

        public FormBean() {
        }

        protected FormBean(Parcel in) {
            formId = in.readInt();
            formName = in.readString();
            taskId = in.readString();
            taskName = in.readString();
            operator = in.readString();
            nodeOperationTime = in.readString();
            fields = in.createTypedArrayList(FieldsBean.CREATOR);
        }

        public static final Creator<FormBean> CREATOR = new Creator<FormBean>() {
            @Override
            public FormBean createFromParcel(Parcel in) {
                return new FormBean(in);
            }

            @Override
            public FormBean[] newArray(int size) {
                return new FormBean[size];
            }
        };

        public int getFormId() {
            return formId;
        }

        public String getFormName() {
            return formName;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getOperator() {
            return operator;
        }

        public String getNodeOperationTime() {
            return nodeOperationTime;
        }

        public List<FieldsBean> getFields() {
            return fields;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(formId);
            dest.writeString(formName);
            dest.writeString(taskId);
            dest.writeString(taskName);
            dest.writeString(operator);
            dest.writeString(nodeOperationTime);
            dest.writeTypedList(fields);
        }
    }

    /**
     * The form filled when the order was created. It is shown first in the task history.
     */
    public static class StartFormBean extends FormBean {

        public StartFormBean() {
        }

        protected StartFormBean(Parcel in) {
            super(in);
        }

        public static final Creator<StartFormBean> CREATOR = new Creator<StartFormBean>() {
            @Override
            public StartFormBean createFromParcel(Parcel in) {
                return new StartFormBean(in);
            }

            @Override
            public StartFormBean[] newArray(int size) {
                return new StartFormBean[size];
            }
        };
    }

    /**
     * The definition of the start form: its id, name and field definitions.
     */
    public static class StartFormModelBean {
        private int id;
        private String name;
        private List<WorkOrderNextFormResult.FormFieldsBean> formFields;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<WorkOrderNextFormResult.FormFieldsBean> getFormFields() {
            return formFields;
        }
    }

    /**
     * One comment on the order. fileValue holds the attachments as a JSON array of
     * AttachBean.AttachInfo.
     */
    public static class CommentsBean implements Parcelable {
        private String operatorName;
        private String avatar;
        private String content;
        private String createTime;
        private String fileValue;

        public CommentsBean() {
        }

        protected CommentsBean(Parcel in) {
            operatorName = in.readString();
            avatar = in.readString();
            content = in.readString();
            createTime = in.readString();
            fileValue = in.readString();
        }

        public static final Creator<CommentsBean> CREATOR = new Creator<CommentsBean>() {
            @Override
            public CommentsBean createFromParcel(Parcel in) {
                return new CommentsBean(in);
            }

            @Override
            public CommentsBean[] newArray(int size) {
                return new CommentsBean[size];
            }
        };

        public String getOperatorName() {
            return operatorName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFileValue() {
            return fileValue;
        }

        /**
         * The attachments parsed from fileValue; null when there are none.
         */
        public ArrayList<AttachBean.AttachInfo> getAttach() {
            if (fileValue == null || fileValue.length() == 0) {
                return null;
            }
            return GsonUtils.stringToList(fileValue, AttachBean.AttachInfo.class);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(operatorName);
            dest.writeString(avatar);
            dest.writeString(content);
            dest.writeString(createTime);
            dest.writeString(fileValue);
        }
    }

    /**
     * One entry of the order's operation log. propertyChanges is a JSON text of the changed
     * properties.
     */
    public static class OperationLogsBean {
        private String operatorName;
        private String avatar;
        private String createTime;
        private String remark;
        private String propertyChanges;

        public String getOperatorName() {
            return operatorName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getPropertyChanges() {
            return propertyChanges;
        }
    }

    /**
     * A work order linked to this one.
     */
    public static class RelateTicketBean {
        private int id;
        private String topic;

        public int getId() {
            return id;
        }

        public String getTopic() {
            return topic;
        }
    }

    /**
     * An agent who follows the order.
     */
    public static class FocusBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
