/*
 * Contract between the contact screens and ContactLogic: three asynchronous loads, and the Message
 * what codes used to report their results to the caller's handler.
 */
package com.lanretix.softclient.rbt.baseline.ui.contact.logic;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Set;

public interface IContactLogic {
	
	/**
	 * Every code below is this base plus 1 to 5.
	 */
	final static int CONTACT_BASE = 0x12000000;
	
	/**
	 * 获取手机通讯录
	 */
	final static int PHONE_CONTACT = CONTACT_BASE + 1;
	/**
	 * 手机通讯录改变
	 */
	final static int PHONE_CONTACT_CHANGE = CONTACT_BASE + 2;
	/**
	 * 获取本地联系人的开通状态
	 */
	final static int CONTACT_STATE_LOCAL = CONTACT_BASE + 3;
	/**
	 * 成功获取服务端反馈的联系人的开通状态
	 */
	final static int CONTACT_STATE_SERVER_SUCCESS = CONTACT_BASE + 4;
	/**
	 * 从服务端获取联系人状态失败
	 */
	final static int CONTACT_STATE_SERVER_FAIL = CONTACT_BASE + 5;

	
	void loadPhoneContacts(final WeakReference<Handler> phoneContactsHandler, final boolean isChange);

	/**
	 * Reports the rows stored locally as CONTACT_STATE_LOCAL.
	 */
	void loadContactsState(final WeakReference<Handler> contactsStateHandler);

	/**
	 * Reports CONTACT_STATE_SERVER_SUCCESS or CONTACT_STATE_SERVER_FAIL.
	 */
	void getContactsState(Set<String> set, final WeakReference<Handler> contactsStateHandler);
}
