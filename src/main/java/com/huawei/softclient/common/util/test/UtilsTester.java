/*
 * An Android test case that passes a mixed array, including a null, to ObjectUtils.arrayToString;
 * it asserts nothing, so it fails only if that call throws.
 */
package com.huawei.softclient.common.util.test;

import android.test.AndroidTestCase;

import com.huawei.softclient.common.util.ObjectUtils;

public class UtilsTester extends AndroidTestCase {
	public void testObjectUtils() {
		Object[] obs = new Object[] {"1", 2, 2.2, null, 4.0F, "44s"};
		ObjectUtils.arrayToString(obs);
	}
}
