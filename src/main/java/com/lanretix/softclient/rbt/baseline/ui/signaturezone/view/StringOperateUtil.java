/*
 * Measures a string with characters above 0xFF counted as two units.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.view;

/**
 * 字符串字数统计
 */
public class StringOperateUtil {

	/**
	 * 按字节计数: 单字节字符算1, 汉字等双字节字符算2
	 */
	public static int count2BytesChar(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			// For example, "a中" gives 1 + 2 = 3; a null str throws NullPointerException.
			count += str.charAt(i) > 0xFF ? 2 : 1;
		}
		return count;
	}
}
