package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

/*************************************************
 * 注销任务执行完毕后的处理回调函数注册对象
 *************************************************/
public interface ICloseAccountCallBack {
	/**
	 * 注销成功处理
	 */
	public void closeAccountSuccess(int manageType);
	
	/**
	 * 注销失败处理
	 */
	public void closeAccountFailed();
	
}
