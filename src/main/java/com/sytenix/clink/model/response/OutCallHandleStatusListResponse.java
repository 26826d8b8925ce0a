/*
 * Splits outbound call handling statuses into a handled list and a not-handled list inside the
 * result, and offers top-level getters that read through to them.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.OutCallHandleStatus;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

/**
 * Describe：外呼记录处理状态响应
 */
public class OutCallHandleStatusListResponse extends HttpCommonResult<OutCallHandleStatusListResponse.Data> {

    /**
     * Result payload holding the two status lists; either list stays null if it was never set.
     */
    public class Data {

        private ArrayList<OutCallHandleStatus> handledList;
        private ArrayList<OutCallHandleStatus> notHandledList;

        public ArrayList<OutCallHandleStatus> getHandledList() {
            return handledList;
        }

        public void setHandledList(ArrayList<OutCallHandleStatus> handledList) {
            this.handledList = handledList;
        }

        public ArrayList<OutCallHandleStatus> getNotHandledList() {
            return notHandledList;
        }

        public void setNotHandleList(ArrayList<OutCallHandleStatus> notHandledList) {
            this.notHandledList = notHandledList;
        }
    }

    /**
     * Returns null when the result is absent; otherwise the handled list as stored, which may
     * itself be null.
     */
    public ArrayList<OutCallHandleStatus> getHandledList() {
        if (getResult() != null) {
            return getResult().getHandledList();
        }
        return null;
    }

    /**
     * Same null-on-missing-result rule as getHandledList, applied to the not-handled list.
     */
    public ArrayList<OutCallHandleStatus> getNotHandledList() {
        if (getResult() != null) {
            return getResult().getNotHandledList();
        }
        return null;
    }

}
