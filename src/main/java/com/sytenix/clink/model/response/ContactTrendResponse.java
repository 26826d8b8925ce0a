/*
 * Models one page of contact trend data: the result holds a list of SubData groups, each pairing a
 * contactTime string with its ContactTrendInfo items, plus a last-page flag. The outer accessors
 * read through to the result and cover the case where it is missing.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.ContactTrendInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

public class ContactTrendResponse extends HttpCommonResult<ContactTrendResponse.Data> {

    /**
     * Result payload: the date-grouped trend entries of one page and whether this page is the
     * last.
     */
    public class Data {
        private ArrayList<SubData> dynamicDateModels;
        private boolean isLastPage;

        public ArrayList<SubData> getDynamicDateModels() {
            return dynamicDateModels;
        }

        public void setDynamicDateModels(ArrayList<SubData> dynamicDateModels) {
            this.dynamicDateModels = dynamicDateModels;
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        public void setLastPage(boolean lastPage) {
            isLastPage = lastPage;
        }
    }

    public class SubData {
        private String contactTime;
        private ArrayList<ContactTrendInfo> dynamicModels;

        public String getContactTime() {
            return contactTime;
        }

        public void setContactTime(String contactTime) {
            this.contactTime = contactTime;
        }

        public ArrayList<ContactTrendInfo> getDynamicModels() {
            return dynamicModels;
        }

        public void setDynamicModels(ArrayList<ContactTrendInfo> dynamicModels) {
            this.dynamicModels = dynamicModels;
        }
    }

    /**
     * Returns null, not an empty list, when the result is absent, so callers must null-check
     * before iterating.
     */
    public ArrayList<ContactTrendResponse.SubData> getContactTrendList() {
        if (getResult() != null) {
            return getResult().getDynamicDateModels();
        }
        return null;
    }

    /**
     * A missing result reports true, so an empty reply reads as the final page.
     */
    public boolean isLastPage() {
        if (getResult() != null) {
            return getResult().isLastPage();
        }
        return true;
    }
}
