package com.lanretix.softclient.rbt.baseline.ui.rbtaccount;

/**
 * @ClassName: IOpenAccountCallBack 
 */
public interface IOpenAccountCallBack {
	
	/**
	 * 开通成功处理
	 * @param openType 开通的账号类型
	 */
	public void openAccountSuccess(int openType);    
	
	
	/**
	 * 开通取消
	 */
	public void openAccountCancel(int openType);
	
	/**
	 * 开通失败处理
	 */
	public void openAccountFailed();
}
