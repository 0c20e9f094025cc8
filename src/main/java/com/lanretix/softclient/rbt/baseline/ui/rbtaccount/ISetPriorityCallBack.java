/*
 * Callback pair that signals whether a priority setting succeeded or failed.
 */
package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

public interface ISetPriorityCallBack {
	/**
	 * 优先级设置成功后调用
	 */
	void setPrioritySuccess();
	/**
	 * 优先级设置失败后调用
	 */
	void setPriorityFailed();
}
