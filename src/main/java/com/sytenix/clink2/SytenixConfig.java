package com.sytenix.clink2;

import com.sytenix.clink2.http.HttpConstants;

/**
 * Build settings: the environment the app starts in and the backend it talks to. Every URL
 * points at the backend named by the system property "clink2.backend" (the stub backend on this
 * machine by default); the production hosts stay listed in HttpConstants.EnvHost.
 */
public class SytenixConfig {

    /**
     * BEI_JING is a production environment, so isIsPro and openNewArchitecture answer as they do
     * in production.
     */
    public static final HttpConstants.EnvHost HTTP_CONFIG = HttpConstants.EnvHost.BEI_JING;

    private static final String BACKEND = System.getProperty("clink2.backend", "http://127.0.0.1:18080");

    public static final String LOGIN_URL = BACKEND;
    public static final String API_URL = BACKEND;
    public static final String WEB_URL = BACKEND;
    public static final String MONITOR_URL = BACKEND;

    /**
     * Environment (plant) the LingPao company is served from.
     */
    public static final HttpConstants.EnvHost LINGPAO_PLANT = HttpConstants.EnvHost.BEI_JING;

    /**
     * Company ids of the production environment that get the MLB handling and the work-order
     * mini-program grey release. None are configured.
     */
    public static class Online {
        public static final int[] MLB_COMPANY_ID = {};
        public static final int[] WORK_ORDER_MINI_COMPANY_ID = {};
    }

    /**
     * The same lists for the BEIJING_TEST_0 environment.
     */
    public static class Test0 {
        public static final int[] MLB_COMPANY_ID = {};
        public static final int[] WORK_ORDER_MINI_COMPANY_ID = {};
    }
}
