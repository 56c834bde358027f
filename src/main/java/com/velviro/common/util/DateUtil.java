/*
 * Formats, parses and compares Date values. Each call builds a fresh SimpleDateFormat or Calendar
 * in the China locale, so no formatter state is shared between calls.
 */
package com.velviro.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 按 pattern 格式化日期，如 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getFormatDateTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 按 pattern 解析日期，解析失败返回 null
     */
    public static Date getParseDateTime(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Callers must check for null: a string that does not match the pattern gives null
            // here instead of an exception, and the trace is printed.
            return null;
        }
    }

    /**
     * 是否为同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance(Locale.CHINA);
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance(Locale.CHINA);
        c2.setTime(date2);
        // Year and day-of-year together identify one calendar day; comparing DAY_OF_YEAR alone
        // would also match the same date in different years.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
