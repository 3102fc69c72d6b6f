/*
 * Converts between Date and strings using a new Chinese-locale SimpleDateFormat on each call, and
 * reformats server timestamps. stringtoDate is the base parser and returns null on any failure.
 * dateString builds on it and falls back to the input string. The day comparisons compare
 * yyyy-MM-dd strings, so time of day is ignored.
 */
package com.galvomex.agent.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类，默认格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String dateToString(Date date, String format) {
        // A fresh formatter on each call means no formatter state is shared between callers or
        // threads.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 解析失败返回 null
     */
    public static Date stringtoDate(String str, String format) {
        try {
            // parse reads from the start and ignores trailing text, so a full timestamp still
            // parses with the day format, which getDate relies on. The broad catch also turns null
            // input into null.
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按 inFormat 解析后按 outFormat 输出，解析失败返回原串
     */
    public static String dateString(String str, String inFormat, String outFormat) {
        Date date = stringtoDate(str, inFormat);
        // Input that does not fit inFormat, such as a timestamp without seconds passed to
        // dateStrtoStr, comes back unchanged.
        return date == null ? str : dateToString(date, outFormat);
    }

    /**
     * 2018-11-14 16:30:35 -> 2018-11-14 16:30
     */
    public static String dateStrtoStr(String str) {
        return dateString(str, DEFAULT_FORMAT, "yyyy-MM-dd HH:mm");
    }

    /**
     * 2018-11-14 16:30:35 -> 2018年11月14日 16:30
     */
    public static String default2China(String str) {
        return dateString(str, DEFAULT_FORMAT, "yyyy年MM月dd日 HH:mm");
    }

    /**
     * 2018-11-14 16:30:35 -> 2018年11月14日 16:30:35
     */
    public static String defaultToDefaultChina(String str) {
        return dateString(str, DEFAULT_FORMAT, "yyyy年MM月dd日 HH:mm:ss");
    }

    /**
     * yyyy-MM-dd
     */
    public static String getDateString(Date date) {
        return dateToString(date, DAY_FORMAT);
    }

    /**
     * 解析以 yyyy-MM-dd 开头的日期串，失败返回 null
     */
    public static Date getDate(String str) {
        return stringtoDate(str, DAY_FORMAT);
    }

    /**
     * 开始日期小于等于结束日期时返回 true
     */
    public static boolean isDate2Bigger(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.CHINA);
            // Equal days give true because neither day is after the other; a string that fails to
            // parse gives false.
            return !format.parse(start).after(format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isAfterNow(String str, Date now) {
        Date date = stringtoDate(str, DEFAULT_FORMAT);
        // The comparison is strict, so a time equal to now is not after it, and an unparseable
        // string gives false.
        return date != null && date.after(now);
    }

    public static boolean dayIsToday(String str, Date today) {
        return isSameDay(getDate(str), today, 0);
    }

    public static boolean dayIsTomorrow(String str, Date today) {
        return isSameDay(getDate(str), today, 1);
    }

    private static boolean isSameDay(Date date, Date base, int addDays) {
        if (date == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(base);
        // Calendar.add rolls over month and year, so the day after the last of a month is the
        // first of the next.
        c.add(Calendar.DAY_OF_MONTH, addDays);
        // Both sides are formatted as day strings in the default time zone before comparing, which
        // drops the time of day.
        return getDateString(date).equals(getDateString(c.getTime()));
    }

    /**
     * 今天的通话记录显示 HH:mm，其余显示 yyyy-MM-dd
     */
    public static String isTodayCallRecord(String str) {
        Date date = stringtoDate(str, DEFAULT_FORMAT);
        if (date == null) {
            return str;
        }
        // The string is parsed a second time here with the day format, so the full timestamp only
        // has to begin with a valid day.
        if (dayIsToday(str, new Date())) {
            return dateToString(date, "HH:mm");
        }
        return getDateString(date);
    }

    public static String getWeekDay(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives indexes 0 to 6 in the
        // Sunday-first order of WEEK_DAYS.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
