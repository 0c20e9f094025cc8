/*
 * Downloads the client update APK to a fixed file on external storage and reports to the handler.
 * While downloading it sends progress percentages. It sends code 1196866 on failure or on a
 * signature mismatch, and code 0 with an install intent on success. createTask must run before the
 * result arrives, since it sets the apkFile path that onResult checks and opens. Header building
 * adds device, locale, user type and a timestamp-based security value.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;
import com.lanretix.softclient.rbt.baseline.ui.update.UpdateHandleManager;

import java.io.File;
import java.util.Locale;

public class DownClientApkRequest extends AbsRequest {
    private static final String TAG = "DownClientApkRequest";
	public static final int UPDATE_PROGRESSBAR = 1002;

	private String apkFile;

	/**
	 * Taken once at construction from the default locale, for example "en_US", and sent as the
	 * Langue header unless setCurCountryAndLang replaces it.
	 */
	private String curCountryAndLang = Locale.getDefault().toString();// 国家与语言

	private String userType;

	public DownClientApkRequest(Context c, Handler h, String httpURL) {
		super(c, h, httpURL);
	}

	public String getUserType() {
		return userType;
	}

	@Override
	public void onError(IHttpRequest req, Exception ex) {
		sendMessage(1196866);
	}

	@Override
	public void onProcess(IHttpRequest req, long total, long current) {
		// Multiplying before dividing keeps integer division from dropping small fractions to
		// zero: 512 of 2048 bytes gives 51200 / 2048 = 25. The long result is boxed into the
		// message obj, not arg1, which stays 0.
		long percent = 100 * current / total;
		sendMessage(UPDATE_PROGRESSBAR, percent);
	}

	@Override
	public void onResult(IHttpRequest req, IResponse resp) {
		LogX.getInstance().i(TAG,
                "download upgrade apk success");
		// A downloaded file not signed like the installed app is deleted and reported with the
		// same code as a download error, so no install intent is built for it.
		if (!UpdateHandleManager.isSignedLikeInstalledApp(context, apkFile)) {
			new File(apkFile).delete();
			sendMessage(1196866);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkFile),
				"application/vnd.android.package-archive");
        // Lets the component that handles the view intent read the APK file URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		sendMessage(0, intent);
	}

	public void setCurCountryAndLang(String curCountryAndLang) {
		this.curCountryAndLang = curCountryAndLang;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	@Override
	protected void createHeadMsg() {
		addRequestProperty("Content-Type", "text/xml");
		addRequestProperty("Accept", "*/*");
		addRequestProperty("Connection", "Keep-Alive");
		addRequestProperty("Accept-Charset", "UTF-8");
		addRequestProperty("Msisdn", getAccountName());
		addRequestProperty("Langue", getCurCountryAndLang());
		addRequestProperty("deviceID", "Huawei_ODP");
		// The security value is derived from this timestamp, and the same timestamp is also sent
		// in its own header.
		String timeStamp = dealWithTimeStamp();
		String sunRst = getSecurity(timeStamp);
		addRequestProperty("security", sunRst);
		addRequestProperty("timestamp", timeStamp);
		addRequestProperty("userType", getUserType());
		addRequestProperty("x-hw-modle-id", "");
		addRequestProperty("x-hw-timezone", getTimeZone());

	}

	@Override
	protected ITask createTask() {
		String installPath = Environment.getExternalStorageDirectory()
				.getPath() + "/softclient/install";
		FilesUtils.createDir(installPath);
		apkFile = installPath + "/" + "RBTClient_update.apk";
		// Removes any earlier download at the fixed path so a previous update file does not remain
		// there. The inherited task is then returned unchanged.
		FilesUtils.deleteFiles(apkFile);
		return task;
	}

	@Override
	protected TaskManager getTaskManager() {
		return com.huawei.softclient.common.global.Context.getInstance().getDownloadTaskManager();
	}

	private String getCurCountryAndLang() {
		return curCountryAndLang;
	}

	private void sendMessage(int msgNo) {
		sendMessage(msgNo, 0, 0, null);
	}

	/**
	 * Does nothing when no handler was given. Messages are taken from the shared pool through
	 * Message.obtain.
	 */
	private void sendMessage(int msgNo, int arg1, int arg2, Object obj) {
		if (null != handler) {
			Message msg = Message.obtain();
			msg.what = msgNo;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	private void sendMessage(int msgNo, Object obj) {
		sendMessage(msgNo, 0, 0, obj);
	}

    @Override
    public void onResultCode(IHttpRequest req, int resultCode)
            throws InterruptedException {
    }

}
