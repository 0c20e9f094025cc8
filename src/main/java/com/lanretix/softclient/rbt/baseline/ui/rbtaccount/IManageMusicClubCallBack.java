/*
 * Reports a music club management result: success with its type, or failure.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

public interface IManageMusicClubCallBack {
	public void manageMusicAccountSuccess(int manageType);

	public void manageMusicAccountFailed();
}
