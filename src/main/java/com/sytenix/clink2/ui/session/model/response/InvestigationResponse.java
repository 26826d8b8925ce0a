package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Answer to sending the satisfaction survey. Like SendTextResponse it has two layers: the common
 * result and an inner Result whose code 0 means the survey went out.
 */
public class InvestigationResponse extends HttpCommonResult<InvestigationResponse.Result> {

    public class Result {
        private int code;
        private String msg;

        public boolean isSuccess() {
            return code == 0;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * Both layers must succeed; without an inner result only the outer one decides.
     */
    public boolean isInvestigationSuccess() {
        return isSusccess() && (getResult() == null || getResult().isSuccess());
    }

    /**
     * The inner msg, when there is an inner result, replaces the outer message.
     */
    @Override
    public String getMessage() {
        return getResult() != null ? getResult().getMsg() : super.getMessage();
    }
}
