/*
 * Reply to sending a message, where the inherited result nests its own code, msg and a values
 * block holding the send status and stored message fields. The outer getters reach through result
 * and values with null checks. A missing layer yields "", 0 or the text type instead of throwing.
 * isSusccess and getMessage lay the inner code and msg over the inherited ones, and getMessageBean
 * assembles a MessageBean from those getters.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public class SendTextResponse extends HttpCommonResult<SendTextResponse.Result> {
    /**
     * Possible sendStatus codes. getSendStatus falls back to 0, which matches none of them.
     */
    public static final Integer NORMAL = 1;
    public static final Integer SENSITIVE_WORD = 2;
    public static final Integer WITHDRAW = 3;
    public static final Integer FAIL = 4;


   /**
    * Non-static inner class for the nested result layer, with its own code and msg separate from
    * the outer reply's.
    */
   public class Result{
        private int code;
        private String msg;

        /**
         * The inner layer succeeds only with code 0; any other code, for example 1, counts as
         * failure.
         */
        public boolean isSuccess(){
            return code == 0;
        }

       public int getCode() {
           return code;
       }

       public void setCode(int code) {
           this.code = code;
       }

       public String getMsg() {
           return msg;
       }

       public void setMsg(String msg) {
           this.msg = msg;
       }

       public Data getValues() {
           return values;
       }

       public void setValues(Data values) {
           this.values = values;
       }

       private Data values;

   }

    /**
     * Copies five fields through the fallback getters below. With no values block, the bean gets
     * empty strings, the text message type and createTime 0. A new bean is made on every call.
     */
    public MessageBean getMessageBean () {
        MessageBean message = new MessageBean();
        message.setMessageUniqueId(getMessageUniqueId());
        message.setFileKey(getFileKey());
        message.setFileName(getFileName());
        message.setMessageType(getMessageType());
        message.setCreateTime(getCreateTime());

        return message;
    }

    public int getSendStatus () {
        return getResult() != null && getResult().getValues()!=null
                ? getResult().getValues().getSendStatus() : 0;
    }

    /**
     * Both layers must succeed: an outer true with an inner code of 3 gives false. With no result,
     * the outer verdict stands alone.
     */
    @Override
    public boolean isSusccess() {
        boolean success = super.isSusccess();
        if(getResult() != null){
            success = success && getResult().isSuccess();
        }
        return success;
    }

    /**
     * Whenever a result exists, its msg replaces the outer message, even when that msg is null.
     */
    @Override
    public String getMessage() {
        String message = super.getMessage();
        if(getResult() != null){
            message = getResult().getMsg();
        }
        return message;
    }

    public String getMessageUniqueId () {
        return getResult() != null && getResult().getValues()!=null
                ? getResult().getValues().getMessageUniqueId() : "";
    }

    public String getFileKey () {
        return getResult() != null && getResult().getValues() !=null
                ? getResult().getValues().getFileKey() : "";
    }

    public String getFileName () {
        return getResult() != null && getResult().getValues() !=null
                ? getResult().getValues().getFileName() : "";
    }

    /**
     * The fallback comes from the MessageType enum in the model package, not from the int-constant
     * class of the same name in this package.
     */
    public int getMessageType () {
        return getResult() != null && getResult().getValues() !=null
                ? getResult().getValues().getMessageType()
                : com.sytenix.clink2.ui.session.model.MessageType.text.getType();
    }

    public long getCreateTime () {
        return getResult() != null && getResult().getValues() !=null
                ? getResult().getValues().getCreateTime() : 0;
    }

    /**
     * Non-static inner class holding the values block. Its numbers default to 0 and its strings to
     * null. The getters above can therefore still return null when values exists but a string
     * field was absent.
     */
    public class Data {
        public int getSendStatus() {
            return sendStatus;
        }

        public void setSendStatus(int sendStatus) {
            this.sendStatus = sendStatus;
        }

        private int sendStatus;
        private int messageType;
        private long createTime;
        private String messageUniqueId;
        private String fileKey;
        private String fileName;

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getMessageUniqueId() {
            return messageUniqueId;
        }

        public void setMessageUniqueId(String messageUniqueId) {
            this.messageUniqueId = messageUniqueId;
        }

        public String getFileKey() {
            return fileKey;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

}
