/*
 * Static string helpers: null-safe checks and comparisons, joining and splitting, pattern tests, a
 * character-kind count, number parsing, XML entity escaping and a 16-character key pad.
 * arrayToString, split2, checkStrong, encodeString, decodeString and get16String require a
 * non-null argument.
 */
package com.huawei.softclient.common.util;

import java.util.StringTokenizer;

/**
 * 字符串工具类
 */
public final class StringUtils {
    private static final int AES_KEY_LENGTH = 16;

    private static final char CHINESE_FIRST = '\u4e00';

    private static final char CHINESE_LAST = '\u9fa5';

    private StringUtils() {
    }

    /**
     * 字符串为null或只含空白时返回true
     */
    public static boolean isBlank(String str) {
        // trim strips only characters up to U+0020, so a string holding just an ideographic space
        // (U+3000) is not blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * str中是否包含subStr(区分大小写)
     */
    public static boolean contains(String str, String subStr) {
        return str != null && subStr != null && str.contains(subStr);
    }

    /**
     * 把数组各项用分隔符连接成字符串，分隔符为空时用逗号
     */
    public static String arrayToString(String[] array, String separator) {
        // Any blank separator, including " ", falls back to a comma, so a single space cannot be
        // used to join.
        String sep = isBlank(separator) ? "," : separator;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * 按分隔符拆分字符串，不返回空项
     */
    public static String[] split2(String str, String delimiter) {
        // Each character of delimiter is a separator, and runs of separators collapse:
        // split2("a,,b;c", ",;") gives {"a", "b", "c"}.
        StringTokenizer st = new StringTokenizer(str, delimiter);
        String[] result = new String[st.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = st.nextToken();
        }
        return result;
    }

    /**
     * 是否以字母开头且只含字母、数字和下划线
     */
    public static boolean checkString(String str) {
        // \w means [a-zA-Z0-9_] here, so "a_1" passes while "1a" and "_a" fail.
        return str != null && str.matches("[a-zA-Z]\\w*");
    }

    /**
     * 密码强度：所含字符种类(数字、小写字母、大写字母、其他字符)的个数
     */
    public static int checkStrong(String str) {
        int digit = 0;
        int lower = 0;
        int upper = 0;
        int other = 0;
        // Each flag becomes 1 at most, so the result is 0 to 4 and counts kinds, not characters.
        // "abc123" gives 2, "" gives 0, and a Chinese character counts as other.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = 1;
            } else if (c >= 'a' && c <= 'z') {
                lower = 1;
            } else if (c >= 'A' && c <= 'Z') {
                upper = 1;
            } else {
                other = 1;
            }
        }
        return digit + lower + upper + other;
    }

    /**
     * 是否全为数字
     *
     * @param ignoreSpace true时忽略其中的空格
     */
    public static boolean isNumeric(String str, boolean ignoreSpace) {
        if (str == null) {
            return false;
        }
        // Only the space character is removed, not tabs. "" fails because the pattern needs at
        // least one digit, while "12 34" with ignoreSpace true passes.
        String s = ignoreSpace ? str.replace(" ", "") : str;
        return s.matches("[0-9]+");
    }

    /**
     * 转换为整数，不是数字时返回0
     *
     * @param ignoreSpace true时忽略其中的空格
     */
    public static int parseInt(String str, boolean ignoreSpace) {
        String s = (ignoreSpace && str != null) ? str.replace(" ", "") : str;
        try {
            // Integer.parseInt accepts a leading sign, so "-12" gives -12. null, "" and values
            // beyond int range, such as "3000000000", give 0.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isChinese(char c) {
        // Covers U+4E00 to U+9FA5 only; Chinese punctuation and CJK extension characters return
        // false.
        return c >= CHINESE_FIRST && c <= CHINESE_LAST;
    }

    /**
     * XML特殊字符转义
     */
    public static String encodeString(String str) {
        // & is replaced first, so the ampersands introduced by the later replacements are not
        // escaped again.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * XML转义字符还原
     */
    public static String decodeString(String str) {
        // &amp; is restored last, so "&amp;lt;" decodes to "&lt;" instead of "<".
        return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * 把字符串补足(以'0')或截取为16位，用作AES密钥
     */
    public static String get16String(String str) {
        StringBuilder sb = new StringBuilder(str);
        // "abc" becomes "abc" followed by thirteen '0'; a 20-character string keeps its first 16.
        // Lengths count characters, which AES then turns into UTF-8 bytes.
        while (sb.length() < AES_KEY_LENGTH) {
            sb.append('0');
        }
        return sb.substring(0, AES_KEY_LENGTH);
    }
}
