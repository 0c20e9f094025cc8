/*
 * String constants, so callers compare them with equals, not ==.
 */
package com.lanretix.softclient.rbt.baseline.model;

public class MoreRBTStatus {
	public final static String ACCOUNT_OPEN = "1"; //账户开通状态
    public final static String ACCOUNT_CLOSED = "0"; //账户未开通状态
}
