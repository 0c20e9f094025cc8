/*
 * Lazily created singleton. initClient loads the phone's contact map through LocalContactUtils
 * using the application context, then logs the elapsed milliseconds; the work runs on the caller's
 * thread.
 */
package com.lanretix.softclient.rbt.baseline.logic.initialize;

import android.content.Context;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.exclusivems.LocalContactUtils;

/**
 * 客户端初始化: 在启动页的后台线程中预先完成耗时的准备工作
 */
public class InitManager {

	private static final String TAG = "InitManager";

	private static InitManager instance;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized InitManager getInstance() {
		if (instance == null) {
			instance = new InitManager();
		}
		return instance;
	}

	/**
	 * 读入手机通讯录并生成拼音(通讯录、通话记录、情景模式等界面共用), 进入主界面后不再等待
	 */
	public void initClient(Context context) {
		long begin = System.currentTimeMillis();
		LocalContactUtils.getInstance().getLocalContactsMap(context.getApplicationContext());
		LogX.getInstance().d(TAG, "initClient cost " + (System.currentTimeMillis() - begin) + "ms");
	}

	private InitManager() {
	}
}
