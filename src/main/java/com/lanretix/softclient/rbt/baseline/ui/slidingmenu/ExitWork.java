/*
 * Resets per-session state before the application exits. It clears the three proxies' in-lifecycle
 * sync flags so they can sync again, discards the contact proxy instance, and wipes the login,
 * session, download-URL and sleep-timer fields in the user cookies. It then allows the online
 * cache to update and pauses every download.
 */
package com.lanretix.softclient.rbt.baseline.ui.slidingmenu;

import com.huawei.softclient.common.download.DownloadManager;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.onlinemusic.database.OnlineCacheOperation;
import com.lanretix.softclient.rbt.baseline.service.MyRBTContactProxy;
import com.lanretix.softclient.rbt.baseline.service.MyRBTGroupProxy;
import com.lanretix.softclient.rbt.baseline.service.MyRBTProxy;
import com.lanretix.softclient.rbt.baseline.service.MyRBTSettingProxy;

public class ExitWork {

	public static void doWorkBeforeExit() {
		// Setting this to false lets each proxy sync again the next time the application lifecycle
		// starts.
		MyRBTProxy.getInstance().setSyncedInApplicationLifeCycle(false);
		MyRBTSettingProxy.getInstance().setSyncedInApplicationLifeCycle(false);
		MyRBTGroupProxy.getInstance().setSyncedInApplicationLifeCycle(false);
		// The contact proxy is cleared outright rather than flagged, so a fresh instance is built
		// on next use.
		MyRBTContactProxy.clearInstance();
		// Nulling the session ID and account name means the next launch has no logged-in identity.
		RBTApplication.getInstance().getUserCookies().setSessionId(null);
		RBTApplication.getInstance().getUserCookies().setLoginProcess(false);
		RBTApplication.getInstance().getUserCookies().setAccountName(null);
		RBTApplication.getInstance().getUserCookies().setLoginCheckCode(null);
		RBTApplication.getInstance().getUserCookies().setIsLoginFailed(false);
		RBTApplication.getInstance().getUserCookies().setFormPlayerDetail(false);
		RBTApplication.getInstance().getUserCookies().setDownLoadUrl(null);
		// Zero remaining time, together with the cleared sleep flags and timing value below,
		// leaves no sleep timer active.
		RBTApplication.getInstance().getUserCookies().setRemainTime(0);
		RBTApplication.getInstance().getUserCookies().setIsClickSleep(false);
		RBTApplication.getInstance().getUserCookies().setTimingSleep(null);
		RBTApplication.getInstance().getUserCookies().setShowSleepToast(false);
		OnlineCacheOperation.getInstance().setCanUpdate();
		// Downloads are paused rather than removed, so their items remain with the download
		// manager.
		DownloadManager.getInstance(RBTApplication.getInstance().getApplicationContext()).pauseAllItems();
	}

}
