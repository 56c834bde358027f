/*
 * Overrides SimpleDateFormat.format so that formatting goes through this method, which picks the
 * wording by comparing the date's year and day-of-year with the current moment.
 */
package com.velviro.common.util;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 刷新头的更新时间格式：format 为带 %s 的文字（如 "更新于 %s"），%s 按时间远近换成
 * "今天 HH:mm"、"昨天 HH:mm"、"M-d HH:mm"（今年）或 "yyyy-M-d HH:mm"。
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String mFormat;

    public DynamicTimeFormat(String format) {
        // The overriding format below does not use this base pattern; it only sets up the parent
        // formatter's own pattern and locale.
        super("M-d HH:mm", Locale.CHINA);
        mFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        Calendar then = Calendar.getInstance(Locale.CHINA);
        then.setTime(date);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        String text;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            text = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA).format(date);
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            text = "今天 " + time;
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            text = "昨天 " + time;
        } else {
            text = new SimpleDateFormat("M-d HH:mm", Locale.CHINA).format(date);
        }
        // The template must take exactly one string argument such as %s. The result is appended to
        // toAppendTo, and pos is not updated.
        return toAppendTo.append(String.format(mFormat, text));
    }
}
