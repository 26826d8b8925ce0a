/*
 * Carries an agent's login type and status string, and derives an offline flag from that status.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public class AgentStatusResponse extends HttpCommonResult<AgentStatusResponse.AgentInfo> {

    public class AgentInfo {
        private int loginType;
        private String status;

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * True only when a result exists and its status equals "OFFLINE" exactly, case included; a
     * missing result or a null status yields false.
     */
    public boolean isAgentOffline() {
        return "OFFLINE".equals(getResult() != null ? getResult().getStatus() : null);
    }
}
