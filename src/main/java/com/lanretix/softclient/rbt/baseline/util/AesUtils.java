/*
 * Encrypts a source string with the given key through the library AES class and returns the result
 * trimmed of surrounding whitespace.
 */
package com.lanretix.softclient.rbt.baseline.util;

import com.huawei.softclient.common.util.AES;

public class AesUtils {

	/**
	 * 加密函数
	 */
	public static String enCheckCode(String keyStore,String src)
	{
		String dstStr = AES.encrypt(src, keyStore);
		return dstStr.trim();
	}
	
}
