/*
 * Null-tolerant equality and comma joining for arbitrary objects.
 */
package com.huawei.softclient.common.util;

/**
 * 对象工具类
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /**
     * 判断两个对象是否相等，两者都为null时相等
     */
    public static boolean isEqual(Object obj1, Object obj2) {
        // When obj1 is non-null the result is whatever obj1's equals returns, so argument order
        // can matter.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * 把数组各项用逗号连接成字符串
     */
    public static String arrayToString(Object[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Null items appear as "null": {1, null} gives "1,null", and an empty array gives "".
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
