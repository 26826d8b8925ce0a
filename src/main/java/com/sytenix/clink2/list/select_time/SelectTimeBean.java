/*
 * Models a time-range row in which start and end are epoch milliseconds, and the view holder reads
 * 0 as unset. setTime fills both bounds from a preset relative to the current clock. update writes
 * one picked value into whichever bound lastClick names and then resets lastClick to -1.
 */
package com.sytenix.clink2.list.select_time;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectTimeBean extends BaseBean {

    /**
     * Index of the chosen preset, following the order of the cases in setTime; -1 when none is
     * chosen.
     */
    public int selectedIndex = -1;
    /**
     * 0 means the start bound is being picked and 1 the end; any other value makes update ignore
     * its argument.
     */
    public int lastClick = -1;
    public long start;
    public long end;

    public SelectTimeBean(){
        super(BaseAdapter.TypeDirectory.SELECT_TIME.name());
        items = new ArrayList<>();
    }

    public enum Type {
        TODAY("今天"),
        YESTERDAY("昨天"),
        WEEK("本周"),
        MONTH("本月"),
        CURRENT_WEEK("最近一周"),
        CURRENT_MONTH("最近一月");

        public String tag;
        Type(String tag){
            this.tag = tag;
        }

        /**
         * Labels match case-insensitively; an unknown or null label falls back to TODAY rather
         * than null.
         */
        static Type getByText(String tag){
            Type[] types = Type.values();
            for(int i = 0; i < types.length; i ++){
                if(types[i].tag.equalsIgnoreCase(tag)){
                    return types[i];
                }
            }
            return TODAY;
        }
    }

    public void update(long mills) {
        if (lastClick == 0) {
            start = mills;
        } else if (1 == lastClick) {
            end = mills;
        }
        // Reset so that a later update with no fresh start or end click changes nothing.
        lastClick = -1;
    }

    public void setTime(Type type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        switch (type) {
            case TODAY:
                // End is taken before the calendar moves, because setEnd and setStart both change
                // the same calendar. End becomes 23:59:59.999 today, and start is then floored to
                // 00:00 of the moved day.
                setEnd(calendar);
                setStart(calendar);
                selectedIndex = 0;
                break;
            case YESTERDAY:
                calendar.add(Calendar.DATE, -1);
                setEnd(calendar);
                setStart(calendar);
                selectedIndex = 1;
                break;
            case WEEK:
                setEnd(calendar);
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                // 2 is Calendar.MONDAY, so with Monday as the first day this moves to the Monday
                // of the current week.
                calendar.set(Calendar.DAY_OF_WEEK, 2);
                setStart(calendar);
                selectedIndex = 2;
                break;
            case MONTH:
                setEnd(calendar);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                setStart(calendar);
                selectedIndex = 3;
                break;
            case CURRENT_WEEK:
                setEnd(calendar);
                // Going back 6 days gives seven days including today: on the 10th the range runs
                // from the 4th at 00:00:00.000 to the 10th at 23:59:59.999. The -29 below gives
                // thirty days the same way.
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                setStart(calendar);
                selectedIndex = 4;
                break;
            case CURRENT_MONTH:
                setEnd(calendar);
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                setStart(calendar);
                selectedIndex = 5;
                break;
            default:
                break;
        }
    }

    private void setStart(Calendar calendar) {
        floor(calendar);
        start = calendar.getTimeInMillis();
    }

    private void setEnd(Calendar calendar) {
        ceiling(calendar);
        end = calendar.getTimeInMillis();
    }

    private void ceiling(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    private void floor(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

}
