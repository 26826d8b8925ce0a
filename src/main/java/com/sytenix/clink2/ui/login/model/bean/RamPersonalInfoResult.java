package com.sytenix.clink2.ui.login.model.bean;

import android.text.TextUtils;

/**
 * Personal information of the logged-in user on the new architecture
 * (/api/ram/personal/info/get): who the user is, which company, and whether the user only
 * handles work orders.
 */
public class RamPersonalInfoResult {

    private boolean onlyTicketAgent;
    private UserInfoBean userInfo;
    private CorpInfoBean corpInfo;

    public boolean isOnlyTicketAgent() {
        return onlyTicketAgent;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public CorpInfoBean getCorpInfo() {
        return corpInfo;
    }

    public static class UserInfoBean {
        private String userId;
        private String name;

        /**
         * The user id as a number; 0 when it is missing or not numeric.
         */
        public int getUserIdInt() {
            if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
                return 0;
            }
            return Integer.parseInt(userId);
        }

        public String getName() {
            return name;
        }
    }

    public static class CorpInfoBean {
        private int enterpriseId;

        public int getEnterpriseId() {
            return enterpriseId;
        }
    }
}
