/*
 * Orders two strings by String.compareTo on the PinyinUtil.convertString result of each.
 */
package com.huawei.softclient.common.util;

import java.util.Comparator;

/**
 * 按拼音顺序比较字符串（拼音取自PinyinUtil加载的拼音表）
 */
public class PinyinComparator implements Comparator<String> {
    @Override
    public int compare(String str1, String str2) {
        return PinyinUtil.convertString(str1).compareTo(PinyinUtil.convertString(str2));
    }
}
