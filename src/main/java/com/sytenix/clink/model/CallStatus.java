/*
 * Maps call-center CDR status codes to a display status, each constant carrying a text, background
 * drawable and color resource id for the contact-trend view. getCallStatusByType walks the
 * constants in declaration order and returns the first whose code array holds the given code. It
 * falls back to unknown when nothing matches, so callers never get null.
 */
package com.sytenix.clink.model;

import com.sytenix.clink2.R;

/**
 * 呼叫中心 CDR 流程状态
 */
public enum CallStatus {

    userListener(new int[]{1}, R.string.contact_trend_user_listener, R.drawable.contact_trend_call_in_rgjt,
            R.color.contact_trend_user_listener),
    userNotListener(new int[]{2}, R.string.contact_trend_user_not_listener, R.drawable.contact_trend_call_in_rgwjt,
            R.color.contact_trend_user_not_listener),
    systemListener(new int[]{3}, R.string.contact_trend_system_listener, R.drawable.contact_trend_call_in_xtyd,
            R.color.contact_trend_system_listener),
    systemNotListener(new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 13}, R.string.contact_trend_system_not_listener, R.drawable.contact_trend_call_in_xtwyd,
            R.color.contact_trend_system_not_listener),
    /**
     * Its code array is null, so getCallStatusByType skips it and never returns it; it can only be
     * reached by naming it directly.
     */
    userHangupInSeconds(null, R.string.contact_trend_user_hangup_in_seconds, R.drawable.contact_trend_call_in_khsg,
            R.color.contact_trend_user_hangup_in_seconds),
    customerNotListener(new int[]{31, 40, 50, 51, 32}, R.string.contact_trend_customer_not_listener, R.drawable.contact_trend_call_in_khwjt,
            R.color.contact_trend_customer_not_listener),
    agentNotListener(new int[]{30, 41, 42}, R.string.contact_trend_agent_not_listener, R.drawable.contact_trend_call_in_zxwjt,
            R.color.contact_trend_agent_not_listener),
    listener(new int[]{33, 43, 52}, R.string.contact_trend_listener, R.drawable.contact_trend_call_in_sfjt,
            R.color.contact_trend_listener),
    /**
     * Fallback for any code not listed above, such as 0 or 20; it reuses the drawable and color of
     * userHangupInSeconds but has its own text.
     */
    unknown(null, R.string.contact_trend_unknown, R.drawable.contact_trend_call_in_khsg,
            R.color.contact_trend_user_hangup_in_seconds);


    private int description;
    private int background;
    private int foreground;
    private int[] type;

    /**
     * The type array may be null, and the lookup relies on that to mark constants that no code
     * maps to.
     */
    CallStatus(int[] type, int descriptionId, int backgroundId, int foregroundId) {
        description = descriptionId;
        background = backgroundId;
        foreground = foregroundId;
        this.type = type;
    }

    public int getDescription() {
        return description;
    }

    public int getBackground() {
        return background;
    }

    public int getForeground() {
        return foreground;
    }

    /**
     * Returns the stored array itself, so writing into it changes the codes this constant matches.
     */
    public int[] getType() {
        return type;
    }

    /**
     * Example: for 41, the first five constants are passed over (userHangupInSeconds because its
     * array is null), 41 is found in agentNotListener's {30, 41, 42}, and that constant is
     * returned. For 14 nothing matches and the method returns unknown.
     */
    public static CallStatus getCallStatusByType(int type) {
        CallStatus callStatus = unknown;
        // The flag carries the inner break out to the outer loop, so the first match in
        // declaration order wins.
        boolean hasFound = false;
        for (CallStatus callStatusIndex : CallStatus.values()) {
            int[] typeList = callStatusIndex.getType();
            if (typeList == null) {
                continue;
            }
            for (int iType : typeList) {
                if (iType == type) {
                    hasFound = true;
                    callStatus = callStatusIndex;
                    break;
                }
            }

            if (hasFound) {
                break;
            }
        }
        return callStatus;
    }
}
