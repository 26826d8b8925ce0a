/*
 * Holds the visitor data of one chat session for reading only. No field has a setter, so values
 * arrive only when the server's JSON is parsed into the object by reflection, and each getter
 * returns its field as stored. Counts and contactType are boxed, so a value the server leaves out
 * reads as null rather than 0.
 */
package com.sytenix.clink2.ui.session.model.response;

/**
 * The visitor side of a session (/api/chat_record/visit_info/{mainUniqueId}): where the visitor is,
 * what they browse with, how they came (referer, search, promotion) and how often they came. Fields
 * the server leaves out stay null.
 */
public class SessionVisitInfoBean {
    private String ip;
    private String customerCity;
    private String customerProvince;
    private String browser;
    private String operatingSystem;
    private String visitFlow;
    private String refererName;
    private String refererUrl;
    private String searchWord;
    private String keyword;
    private String firstVisitPageUrl;
    private String initiationPageUrl;
    /**
     * Boxed like the counts below, so null means the server gave no contact type, which is
     * different from a type code of 0.
     */
    private Integer contactType;
    private String visitorId;
    private String visitorName;
    /**
     * The getter returns this same array object, so changing its elements changes the bean. When
     * no tags are sent it is null, not an empty array, so callers must check before looping.
     */
    private String[] visitorTag;
    private String utmSource;
    private String utmPlan;
    private String utmUnit;
    private String utmMedium;
    private String utmCampaign;
    private String searchEngine;
    private String id;
    /**
     * visitTimes, chatTimes and invitedTimes are Integer, so unboxing a missing count into an int
     * throws NullPointerException. Compare or default them first.
     */
    private Integer visitTimes;
    private Integer chatTimes;
    private Integer invitedTimes;

    public String getIp() {
        return ip;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerProvince() {
        return customerProvince;
    }

    public String getBrowser() {
        return browser;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getVisitFlow() {
        return visitFlow;
    }

    public String getRefererName() {
        return refererName;
    }

    public String getRefererUrl() {
        return refererUrl;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getFirstVisitPageUrl() {
        return firstVisitPageUrl;
    }

    public String getInitiationPageUrl() {
        return initiationPageUrl;
    }

    public Integer getContactType() {
        return contactType;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public String[] getVisitorTag() {
        return visitorTag;
    }

    public String getUtmSource() {
        return utmSource;
    }

    public String getUtmPlan() {
        return utmPlan;
    }

    public String getUtmUnit() {
        return utmUnit;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }

    public String getSearchEngine() {
        return searchEngine;
    }

    public String getId() {
        return id;
    }

    public Integer getVisitTimes() {
        return visitTimes;
    }

    public Integer getChatTimes() {
        return chatTimes;
    }

    public Integer getInvitedTimes() {
        return invitedTimes;
    }
}
