/*
 * Answers company- and environment-specific questions: which server environment is active, whether
 * a company id is in a configured list, and which chat URL to use. Each check calls getCurrentEnv
 * and switches on the result. Only BEI_JING and BEIJING_TEST_0 have cases; any other environment
 * yields false or an empty URL. The no-argument checks read the current User's enterprise id and
 * return false when no user exists.
 */
package com.sytenix.clink;

import android.text.TextUtils;

import com.sytenix.clink2.SytenixConfig;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.StringUtil;

//部分业务处理通过公司id来控制，这里统一集中定义
public class CompanyDefine {

    /**
     * A non-empty stored currentEnv tag overrides the HttpConstants default; a null or empty tag
     * keeps the default.
     */
    public static HttpConstants.EnvHost getCurrentEnv() {
        HttpConstants.EnvHost envHost = HttpConstants.getEnvHost();
        String envTag = SPUtils.getInstance().getString("currentEnv");
        if (StringUtil.isNotEmpty(envTag)) {
            envHost = HttpConstants.EnvHost.getByTag(envTag);
        }
        return envHost;
    }

    public static class ZTXNY {
        /**
         * In either listed environment, a companyId of 0 is decided by the user name alone. On
         * BEI_JING, (0, "ztan") gives true, (8008176, any name) gives true, and (5, "ztan") gives
         * false.
         */
        public static boolean isSameCompany(int companyId, String userName) {
            HttpConstants.EnvHost envHost = getCurrentEnv();
            boolean result;
            switch (envHost) {
                case BEI_JING:
                    if (companyId == 0) {
                        return TextUtils.equals(userName, "ztan");
                    }
                    result = 8008176 == companyId;
                    break;
                case BEIJING_TEST_0:
                    if (companyId == 0) {
                        return TextUtils.equals(userName, "ztan");
                    }
                    result = 8001612 == companyId;
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }

        /**
         * Only the test URL ends with an empty encryptedParams= parameter; environments without a
         * case get an empty string.
         */
        public static final String getUrl() {
            HttpConstants.EnvHost envHost = getCurrentEnv();
            String url;
            switch (envHost) {
                case BEI_JING:
                    url = "https://webchat.vendor.example/chat.html?accessId=YOUR_ACCESS_ID&language=zh_CN";
                    break;
                case BEIJING_TEST_0:
                    url = "https://webchat-test.vendor.example/chat.html?accessId=YOUR_TEST_ACCESS_ID&language=zh_CN&encryptedParams=";
                    break;
                default:
                    url = "";
                    break;
            }
            return url;
        }
    }

    public static class LingPao {
        /**
         * This id is fixed for every environment, whereas plantType can be reassigned.
         */
        public static final int companyId = 8007228;
        /**
         * Read from SytenixConfig when the class initializes; it is not final.
         */
        public static HttpConstants.EnvHost plantType = SytenixConfig.LINGPAO_PLANT;
    }

    /**
     * Scans the array from the start and stops at the first match. An empty array gives false, and
     * a null array throws NullPointerException at array.length.
     */
    private static boolean contains(int[] array, int value) {
        boolean result = false;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                break;
            }
        }
        return result;
    }

    /*****MLB*******/
    public static boolean isMLB() {
        // Reads User.get() on every call, so the answer follows whoever is currently logged in.
        User user = User.get();
        if (user == null) {
            return false;
        }
        return isMLB(user.getEnterpriseIdNum());
    }

    /**
     * Public, so callers can test any id; each listed environment has its own id array in
     * SytenixConfig.
     */
    public static boolean isMLB(int companyId) {
        HttpConstants.EnvHost envHost = getCurrentEnv();
        boolean result;
        switch (envHost) {
            case BEI_JING:
                result = contains(SytenixConfig.Online.MLB_COMPANY_ID, companyId);
                break;
            case BEIJING_TEST_0:
                result = contains(SytenixConfig.Test0.MLB_COMPANY_ID, companyId);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public static boolean isGrayTestWorkOrderMini() {
        User user = User.get();
        if (user == null) {
            return false;
        }
        return isGrayTestWorkOrderMini(user.getEnterpriseIdNum());
    }

    /**
     * Private, so only the current user's enterprise id reaches this check.
     */
    private static boolean isGrayTestWorkOrderMini(int companyId) {
        HttpConstants.EnvHost envHost = getCurrentEnv();
        boolean result;
        switch (envHost) {
            case BEI_JING:
                result = contains(SytenixConfig.Online.WORK_ORDER_MINI_COMPANY_ID, companyId);
                break;
            case BEIJING_TEST_0:
                result = contains(SytenixConfig.Test0.WORK_ORDER_MINI_COMPANY_ID, companyId);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
