/*
 * Receives SMS status content as a vector of string vectors.
 */
package com.huawei.softclient.common.sms;

import java.util.Vector;

public interface IsmsHelper {
	public void smsStatusCallBack(Vector<Vector<String>> content);
}
