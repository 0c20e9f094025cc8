/*
 * Wraps the common library's pinyin converter: init must run once to load the raw pinyin table
 * before any conversion, and the first-letter helper maps a name to an uppercase group letter or
 * '#'.
 */
package com.lanretix.softclient.rbt.baseline.util;

import android.content.Context;

import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 汉字转拼音, 用公共库的拼音表(res/raw/pinyin.txt, 自U+4E00起每字一行).
 */
public class PinyinUtil {

	/** 非字母开头的名字归入的分组 */
	private static final char OTHER_HEADER = '#';

	/**
	 * 加载拼音表, 应用启动时调用一次
	 */
	public static void init(Context context) {
		// The new instance is not kept; only constructing it with the raw resource matters here.
		new com.huawei.softclient.common.util.PinyinUtil(context, R.raw.pinyin);
	}

	/**
	 * 汉字转为全拼, 其它字符不变; 参数为null时返回null
	 */
	public static String convertCNStringToPinYin(String cn) {
		return com.huawei.softclient.common.util.PinyinUtil.convertString(cn);
	}

	/**
	 * 取字符串全拼的首字母(大写), 不是字母时返回'#'
	 */
	public static char convertFirstCharOfCNStringToPinYin(String cn) {
		String pinyin = convertCNStringToPinYin(cn);
		// Null or empty input also lands in the '#' group.
		if (pinyin == null || pinyin.length() == 0) {
			return OTHER_HEADER;
		}
		char first = Character.toUpperCase(pinyin.charAt(0));
		// A pinyin starting with 'z' gives 'Z'; a digit or symbol first gives '#'.
		return first >= 'A' && first <= 'Z' ? first : OTHER_HEADER;
	}
}
