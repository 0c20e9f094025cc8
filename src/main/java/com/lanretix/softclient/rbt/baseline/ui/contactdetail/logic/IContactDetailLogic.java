/*
 * Declares the contact detail logic, which covers several jobs: fetching a contact's detail from
 * the server, loading its detail, update flag, RBT and MS parts, and adding, editing or deleting
 * per-contact RBT and MS settings. It also adds and loads MS collections. Every call returns void
 * and takes a WeakReference to a Handler rather than returning data, and the int constants form
 * one block of codes for this module.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.logic;

import android.os.Handler;

import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSLibModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactMSSettingModel;
import com.lanretix.softclient.rbt.baseline.ui.contactdetail.model.ContactRBTSettingModel;

import java.lang.ref.WeakReference;

public interface IContactDetailLogic {

    /**
     * Base of the block: each code below is this value plus a step, from 1 for
     * LOAD_CONTACT_UPDATE_FLAG up to 0x0c (12) for LOAD_CONTACT_MS_COLLECT_SET, so all of them
     * share the 0x13 high byte.
     */
    static final int CONTACT_DETAIL_BASE = 0x13000000;
    static final int LOAD_CONTACT_UPDATE_FLAG      = 0x13000001;   //获取详情版本号
    static final int LOAD_CONTACT_DETAIL           = 0x13000002;   //读取联系人详情
    static final int GET_CONTACT_DETAIL_SUCCESS_NEED_UPDATE     = 0x13000003;   //服务器获取成功，且需要更新
    static final int GET_CONTACT_DETAIL_SUCCESS_NEED_NOT_UPDATE = 0x13000004;   //服务器获取成功，无需更新
    static final int GET_CONTACT_DETAIL_FAIL       = 0x13000005;   //服务器获取失败

    /**
     * Success and fail codes come in adjacent pairs with success first: 0x13000006 and 0x13000007
     * here, then 8 and 9 for MS settings, and 0x0a and 0x0b for collecting.
     */
    static final int SET_CONTACT_RBT_SETTING_SUCCESS = 0x13000006;   //个人彩铃设正
    static final int SET_CONTACT_RBT_SETTING_FAIL = 0x13000007;   //个人彩铃设正

    static final int SET_CONTACT_MS_SETTING_SUCCESS = 0x13000008;  //个人彩像设正
    static final int SET_CONTACT_MS_SETTING_FAIL = 0x13000009;  //个人彩像设正

    static final int ADD_CONTACT_MS_COLLECT_SUCCESS = 0x1300000a;  //彩像推荐
    static final int ADD_CONTACT_MS_COLLECT_FAIL    = 0x1300000b;  //彩像推荐失败

    static final int LOAD_CONTACT_MS_COLLECT_SET = 0x1300000c;  //彩像收藏名列表

    /**
     * A WeakReference can be cleared once the caller's Handler is no longer strongly held, so an
     * implementation must check get() for null before posting to it.
     */
    public void getContactsDetailFromServer(String number, WeakReference<Handler> handler);

    public void editContactRBTSetting(ContactRBTSettingModel contactRBTSettingModel, WeakReference<Handler> handler);

    public void delContactRBTSetting(ContactRBTSettingModel contactRBTSettingModel, WeakReference<Handler> handler);

    public void addContactRBTSetting(ContactRBTSettingModel contactRBTSettingModel, WeakReference<Handler> handler);

    public void addContactMSSetting(ContactMSSettingModel contactMSSettingModel, WeakReference<Handler> handler);

    public void editContactMSSetting(ContactMSSettingModel contactMSSettingModel, WeakReference<Handler> handler);

    public void delContactMSSetting(ContactMSSettingModel contactMSSettingModel, WeakReference<Handler> handler);

    public void loadContactDetail(String number, WeakReference<Handler> handler);

    public void loadContactUpdateFlag(String number, WeakReference<Handler> handler);

    public void loadContactRBTDetail(String number, WeakReference<Handler> handler);

    public void loadContactMSDetail(String number, WeakReference<Handler> handler);

    /**
     * 发起彩像收藏请求
     * @param contactMSLibModel
     * @param handler
     */
    public void addContactMSCollect(ContactMSLibModel contactMSLibModel, WeakReference<Handler> handler);

    /**
     * 读取已荐彩像的收藏名
     * @param handler
     */
    public void loadContactMSCollect(WeakReference<Handler> handler);
}
