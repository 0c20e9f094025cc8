/*
 * Runs JUnit 3 checks on the date and string helper classes, comparing their results with fixed
 * expected values or with values computed at test time through SimpleDateFormat and Calendar; the
 * two test methods share no state and can run in any order.
 */
package com.huawei.softclient.commontest;

import com.huawei.softclient.common.util.DateTools;
import com.huawei.softclient.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

/**
 * 工具类测试
 */
public class UtilTest extends TestCase {
    /**
     * 测试时间工具类
     */
    public void testDateTools() {
        String dateCompStr = "1986-04-30 12:12:12";
        String format = "yyyy-MM-dd HH:mm:ss";

        String formatDate = "yyyy-MM-dd";
        String dateStr = "1986-04-30 12:12:12";

        Date nowDate = DateTools.parseStr2Date(dateStr, format);
        String destDate = DateTools.parseDate2Str(nowDate, format);

        String nowDateStr = DateTools.getNowDataStr(formatDate);

        // Parsing and then reformatting with the same pattern is expected to give back the input
        // text unchanged.
        assertEquals(destDate, dateCompStr);

        assertEquals(new SimpleDateFormat(formatDate).format(new Date()), nowDateStr);

        int year = DateTools.getYear();

        int moth = DateTools.getMonth();
        Calendar nowCal = Calendar.getInstance();
        // The helper's year is expected to be the two-digit form, so the full Calendar year is
        // reduced modulo 100.
        assertEquals(nowCal.get(Calendar.YEAR) % 100, year);
        // Calendar.MONTH counts from zero, so one is added to match the helper's month numbering.
        assertEquals(nowCal.get(Calendar.MONTH) + 1, moth);

        String regex = "";
        String date1 = "19860430";
        String date2 = "1986430";
        String date3 = "15861301";
        assertTrue(DateTools.isValidDate(date1, regex));
        // Seven digits are expected to fail, and the next case fails on month 13.
        assertFalse(DateTools.isValidDate(date2, regex));
        assertFalse(DateTools.isValidDate(date3, regex));
    }

    /**
     * 测试字符串工具类
     */
    public void testStringUtils() {

        String str1 = "abc";
        String str2 = "AbC";
        assertTrue(StringUtils.equalsIgnoreCase(str1, str2));

        String[] arry = {"a", "b", "1", "d"};
        assertEquals("a,b,1,d", StringUtils.arrayToString(arry, ""));

        String str3 = "1ab";
        String str4 = "@1abc";
        assertFalse(StringUtils.checkString(str3));
        assertTrue(StringUtils.checkString(str1));

        // Expected strength grows with character variety: lowercase only gives 1, mixed case gives
        // 2, and a symbol plus a digit gives 3.
        assertEquals(1, StringUtils.checkStrong(str1));
        assertEquals(2, StringUtils.checkStrong(str2));
        assertEquals(3, StringUtils.checkStrong(str4));

        assertTrue(StringUtils.contains(str4, str1));
        // The match is expected to be case-sensitive, so "AbC" does not contain "abc".
        assertFalse(StringUtils.contains(str2, str1));

        char judgExp = '中';
        String judgNum1 = "  1 23";

        // With the flag true, spaces between digits are allowed; with it false, the same text is
        // rejected.
        assertTrue(StringUtils.isNumeric(judgNum1, true));
        assertFalse(StringUtils.isNumeric(str4, true));
        assertFalse(StringUtils.isNumeric(judgNum1, false));

        assertTrue(StringUtils.isChinese(judgExp));
        assertFalse(StringUtils.isChinese('d'));

        String judgeSep = "dd@g&c";
        // Only the ampersand is expected to be escaped, while "@" stays as it is.
        assertEquals("dd@g&amp;c", StringUtils.encodeString(judgeSep));
        assertEquals(judgeSep, StringUtils.decodeString("dd@g&amp;c"));
    }
}
