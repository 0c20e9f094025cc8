/*
 * Formats, parses and checks dates, creating a new SimpleDateFormat in each call with the default
 * locale and time zone, so no formatter instance is shared. getSysCurrentTime and getNowDataStr
 * both format the current moment the same way.
 */
package com.huawei.softclient.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具类
 */
public final class DateTools {
    private static final int CENTURY = 100;

    private DateTools() {
    }

    /**
     * 按格式返回系统当前时间
     */
    public static String getSysCurrentTime(String format) {
        return parseDate2Str(new Date(), format);
    }

    /**
     * 按格式返回当前日期
     */
    public static String getNowDataStr(String format) {
        return parseDate2Str(new Date(), format);
    }

    public static String parseDate2Str(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 按格式解析日期字符串，格式不符时返回null
     */
    public static Date parseStr2Date(String dateStr, String format) {
        // Parsing is lenient, so "1986-02-30" with "yyyy-MM-dd" rolls over to 2 March instead of
        // failing, and text after a match is ignored.
        try {
            return new SimpleDateFormat(format).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 当前年份的后两位，如2013年返回13
     */
    public static int getYear() {
        // Returns an int, so 2005 yields 5, not "05".
        return Calendar.getInstance().get(Calendar.YEAR) % CENTURY;
    }

    /**
     * 当前月份(1-12)
     */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so April is 3 and becomes 4.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 是否为合法的年月日日期，如isValidDate("19860430", "")、isValidDate("1986-04-30", "-")
     *
     * @param separator 年、月、日之间的分隔符
     */
    public static boolean isValidDate(String date, String separator) {
        String format = "yyyy" + separator + "MM" + separator + "dd";
        // The length check rejects unpadded input before parsing: with "-" the format has 10
        // characters, so "1986-4-30" (9 characters) fails at once.
        if (date == null || date.length() != format.length()) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Strict parsing turns impossible dates such as "19860230" into a ParseException, and so
        // into false.
        sdf.setLenient(false);
        try {
            sdf.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
