/*
 * Callback with a single no-argument method, purchaseSuccess, which carries no result data back to
 * the caller.
 */
package com.lanretix.softclient.rbt.baseline.application.purchase;

public interface IPurchaseCallBack {
	void purchaseSuccess();
}
