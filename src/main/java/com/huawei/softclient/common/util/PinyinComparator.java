package com.huawei.softclient.common.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按拼音顺序比较字符串
 */
public class PinyinComparator implements Comparator<String> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(String str1, String str2) {
        return collator.compare(str1, str2);
    }
}
