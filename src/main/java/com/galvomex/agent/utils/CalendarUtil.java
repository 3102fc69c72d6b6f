/*
 * Computes week and month boundary dates from the current time. The month methods format with the
 * yyyy-MM-dd formatter held by each instance, while the Monday method returns a Date that keeps
 * the current time of day.
 */
package com.galvomex.agent.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历工具类，日期格式 yyyy-MM-dd
 */
public class CalendarUtil {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * 本周一（周一为一周的第一天）
     */
    public Date getMondayOFThisWeek() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives Monday 1
        // and Sunday 0. Sunday is then set to 7 so it ends the week; on a Wednesday the value is 3
        // and the calendar moves back 2 days.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        c.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek);
        return c.getTime();
    }

    public String getFirstDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format.format(c.getTime());
    }

    public String getLastDayOfMonth() {
        Calendar c = Calendar.getInstance();
        // getActualMaximum gives this month's real length, 28 to 31 days, including leap-year
        // February.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format.format(c.getTime());
    }
}
