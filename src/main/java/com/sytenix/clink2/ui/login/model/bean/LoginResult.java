package com.sytenix.clink2.ui.login.model.bean;

import android.text.TextUtils;

import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;

/**
 * Result of the API log-in (/api/login, or /api/cc/login and /api/livechat/app/login on the new
 * architecture): the agent's values and the outcome of the call-centre and chat log-ins, each
 * with code 0 on success.
 */
public class LoginResult {

    private ValuesBean values;
    private ChatLoginResponseBean chatLoginResponse;
    private CallLoginResponseBean callLoginResponse;

    public ValuesBean getValues() {
        return values;
    }

    public ChatLoginResponseBean getChatLoginResponse() {
        return chatLoginResponse;
    }

    public void setChatLoginResponse(ChatLoginResponseBean chatLoginResponse) {
        this.chatLoginResponse = chatLoginResponse;
    }

    public CallLoginResponseBean getCallLoginResponse() {
        return callLoginResponse;
    }

    /**
     * The agent as the server knows it. clientType: 1 call centre and chat, 2 call centre, 3 chat.
     */
    public static class ValuesBean {
        private int clientType;
        private int clientId;
        private String clientName;
        private int callPower;
        private int downloadRecord;
        private String enterpriseId;

        public int getClientType() {
            return clientType;
        }

        public int getClientId() {
            return clientId;
        }

        public String getClientName() {
            return clientName;
        }

        public int getCallPower() {
            return callPower;
        }

        public int getDownloadRecord() {
            return downloadRecord;
        }

        /**
         * The company id as a number; 0 when it is missing or not numeric.
         */
        public int getEnterpriseIdNum() {
            if (TextUtils.isEmpty(enterpriseId) || !TextUtils.isDigitsOnly(enterpriseId)) {
                return 0;
            }
            return Integer.parseInt(enterpriseId);
        }
    }

    public static class ChatLoginResponseBean extends HttpCommonCodeResult {
    }

    public static class CallLoginResponseBean extends HttpCommonCodeResult {
    }
}
