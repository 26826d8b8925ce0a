/*
 * Search condition over a start/end time range held in DateTimeValue. toGetRequestSearchParams
 * renders it as query-string text, and buildQueryMap writes formatted dates into a map. System
 * fields use the startTime/endTime keys, or key-prefixed forms when a key is set, and leave out
 * any bound that is zero or negative. Custom fields send both ends joined by a comma under
 * fields[id].
 */
package com.sytenix.clink.model.search;

import android.text.TextUtils;

import com.sytenix.clink2.util.DateFormat;
import com.sytenix.form.model.DateTimeBean;

import java.util.HashMap;

public class SearchDateTimeValue extends SearchValue<SearchDateTimeValue.DateTimeValue> {

    /**
     * Bare key names used when the field key is empty; the capitalised forms are appended to a
     * non-empty key, as in key + "StartTime".
     */
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String START_TIME_UPPER = "StartTime";
    private static final String END_TIME_UPPER = "EndTime";

    /**
     * Builds text only for system fields and returns "" for custom ones. The raw long values are
     * written unformatted, unlike in buildQueryMap: key "create" with start 100 and end 200 gives
     * "createStartTime=100&createEndTime=200".
     */
    @Override
    public String toGetRequestSearchParams() {
        StringBuilder sb = new StringBuilder("");
        if (isSystemField) {
            if (TextUtils.isEmpty(key)) {
                if (getValue().getStartTime() > 0) {
                    sb.append(START_TIME);
                    sb.append(EQUALS);
                    sb.append(getValue().getStartTime());
                }
                // The & separator goes in only when a start part was written first, so a range
                // with only an end yields no leading &.
                if (getValue().getEndTime() > 0) {
                    if (getValue().getStartTime() > 0) {
                        sb.append(AND);
                    }
                    sb.append(END_TIME);
                    sb.append(EQUALS);
                    sb.append(getValue().getEndTime());
                }
            } else {
                if (getValue().getStartTime() > 0) {
                    sb.append(key);
                    sb.append(START_TIME_UPPER);
                    sb.append(EQUALS);
                    sb.append(getValue().getStartTime());
                }
                if (getValue().getEndTime() > 0) {
                    if (getValue().getStartTime() > 0) {
                        sb.append(AND);
                    }
                    sb.append(key);
                    sb.append(END_TIME_UPPER);
                    sb.append(EQUALS);
                    sb.append(getValue().getEndTime());
                }
            }
        }
        return sb.toString();
    }

    public SearchDateTimeValue(String title, boolean isSystemField, String key, int id,
                               int type, DateTimeValue value) {
        super(title, isSystemField, key, id, type, value);
    }

    @Override
    public void buildQueryMap(HashMap<String, Object> queryMap) {
        // With the base implementation shown, this call adds no entries.
        super.buildQueryMap(queryMap);
        if (isSystemField) {
            if (TextUtils.isEmpty(key)) {
                if (getValue().getStartTime() > 0) {
                    queryMap.put(START_TIME, DateFormat.dateFromat4(getValue().getStartTime()));
                }
                if (getValue().getEndTime() > 0) {
                    queryMap.put(END_TIME, DateFormat.dateFromat4(getValue().getEndTime()));
                }
            } else {
                if (getValue().getStartTime() > 0) {
                    queryMap.put(key + START_TIME_UPPER, DateFormat.dateFromat4(getValue().getStartTime()));
                }
                if (getValue().getEndTime() > 0) {
                    queryMap.put(key + END_TIME_UPPER, DateFormat.dateFromat4(getValue().getEndTime()));
                }
            }
        } else {
            // Custom fields always send both ends, even unset ones holding 0, each formatted by
            // dateFromat4 and joined as "start,end".
            StringBuilder sb = new StringBuilder();
            sb.append(DateFormat.dateFromat4(getValue().getStartTime()));
            sb.append(",");
            sb.append(DateFormat.dateFromat4(getValue().getEndTime()));
            queryMap.put(getUserDefineKey(), sb.toString());
        }
    }

    /**
     * Holds the range bounds as longs plus a DateTimeType that defaults to userDefine; the
     * constructor overwrites that default with whatever is passed, including null.
     */
    public static class DateTimeValue {
        private long startTime;
        private long endTime;
        private DateTimeBean.DateTimeType type = DateTimeBean.DateTimeType.userDefine;

        public DateTimeValue(long startTime, long endTime, DateTimeBean.DateTimeType type) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.type = type;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public DateTimeBean.DateTimeType getType() {
            return type;
        }

        public void setType(DateTimeBean.DateTimeType type) {
            this.type = type;
        }
    }
}
