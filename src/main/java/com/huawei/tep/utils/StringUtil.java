/*
 * Null-safe string equality: two nulls are equal, and a null never equals a non-null string.
 */
package com.huawei.tep.utils;

/**
 * 字符串工具
 */
public final class StringUtil
{
    private StringUtil()
    {
    }

    public static boolean equals(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
