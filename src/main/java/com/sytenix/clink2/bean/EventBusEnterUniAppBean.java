/*
 * Serializable holder for one JSONObject payload, set through the constructor or the setter. The
 * getter hands back the same reference that was stored, not a copy.
 */
package com.sytenix.clink2.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description 进入UniApp
 */
public class EventBusEnterUniAppBean implements Serializable {

    private JSONObject toMiniAppEventJson;

    public EventBusEnterUniAppBean(JSONObject toMiniAppEventJson) {
        this.toMiniAppEventJson = toMiniAppEventJson;
    }

    public JSONObject getToMiniAppEventJson() {
        return toMiniAppEventJson;
    }

    public void setToMiniAppEventJson(JSONObject toMiniAppEventJson) {
        this.toMiniAppEventJson = toMiniAppEventJson;
    }
}
