/*
 * Checks a server for a newer client version, shows an update dialog, and downloads the new APK
 * while a notification shows its progress. sendCheckUpdate sends an HTTP request whose reply
 * arrives on checkUpdateHandler. A zero code stores the download URL and update type and opens the
 * dialog unless the type means the version is the same; other codes toast only when the check did
 * not come from the home page. downClient starts or resumes a download keyed by version code. The
 * listener refreshes the notification on progress and, on completion, verifies the archive against
 * the installed app before opening the installer; failure clears the in-progress flag, closes the
 * app for a forced update and shows a toast.
 */
package com.lanretix.softclient.rbt.baseline.ui.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.FilesUtils;
import com.huawei.softclient.common.util.PhoneInfoUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.UpgradeClientRequest;
import com.lanretix.softclient.rbt.baseline.model.UpgradeClientResp;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.File;
import java.util.Arrays;

public class UpdateHandleManager {
	private static final String IS_NOT_REMIND_UPDATE = "is_not_remind_update";
	private static final String NEW_UPDATE_VERCODE = "new_update_vercode";
	/**
	 * Receives the reply of UpgradeClientRequest: msg.what is the error code, and only when it is
	 * zero does msg.obj hold the UpgradeClientResp. The no-argument Handler binds to the looper of
	 * the thread that builds the manager.
	 */
	private Handler checkUpdateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            int errorCode = msg.what;
			LogX.getInstance().d(TAG,"errorCode:" + errorCode);
			if(errorCode == 0 ) {
                resp = (UpgradeClientResp) msg.obj;
                RBTApplication.getInstance().getUserCookies().setDownLoadUrl(resp.getUrl());
				// The type must be stored before jumpToDialogUpdate, which branches on it against
				// VERSION_SAME.
				isForcedUpdate = resp.getType();
                jumpToDialogUpdate(resp);
            }
            else if(errorCode == 303033)
            {
                // Failure toasts in every branch are suppressed for home-page checks, so those
                // checks stay silent unless an update exists.
                if(!isFromHomePage){
                    ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.unknow_phone_info), Toast.LENGTH_SHORT);
                }

            }
            else if(errorCode == 305001)
            {
            	if(!isFromHomePage){
            		ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.unknow_version_info), Toast.LENGTH_SHORT);
            	}
            }
            else {
                if(!isFromHomePage){
                    ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.common_server_error), Toast.LENGTH_SHORT);
                }
		    }
			LogX.getInstance().d(TAG,"UpdateClient send request end");
		}
	};
	private static final String TAG = "UpdateHanleManager";
	private boolean isRemindNewUpdate;
	/**
	 * Holds VERSION_SAME, UN_FORCE_UPGRADE or FORCE_UPGRADE; set from the server reply or
	 * overridden by the "type" extra in downClient.
	 */
	private int isForcedUpdate;
	
	private Context mContext;
	private UpgradeClientResp resp;
	public static final int VERSION_SAME = 0;
	public static final int FORCE_UPGRADE = 2;
	public static final int UN_FORCE_UPGRADE = 1;
	private PackageInfo packageInfo;
	
	private String downloadPath;
	private String apkFile;
	private Activity activity;
	private long size;
	private NotificationManager manager;
	public final static int UPDATE_PROGRESSBAR = 1002;
	private Notification notif;
	private PendingIntent updatePendingIntent;
	private Intent updateIntent;
	private boolean isFromHomePage;
	
	/**
	 * Defaults to true when the key has never been saved.
	 */
	public static boolean getIsCheckedUpdate(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(IS_NOT_REMIND_UPDATE, true);
    }
	
	/**
	 * Returns null when no version code has been saved yet.
	 */
	public static String getNewUpdateVer(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(NEW_UPDATE_VERCODE, null);
    }
	
	public static void setIsCheckedUpdate(Context context, boolean isRemindUpdate){
	    Util.saveTOSharedBoolean(context, IS_NOT_REMIND_UPDATE, isRemindUpdate);
	}
	
	public static void setNewUpdateVer(Context context, String newUpdateVer){
	    Util.saveTOSharedString(context, NEW_UPDATE_VERCODE, newUpdateVer);
	}
	/**
	 * activity is used to start activities and build intents; mContext supplies resources,
	 * preferences and system services.
	 */
	public UpdateHandleManager(Activity activity, Context mContext) {
		super();
		this.activity = activity;
		this.mContext = mContext;
	}
	private DownloadStateChangeListener downloadListener = new DownloadStateChangeListener() {

		@Override
		public void onCancel(DownloadItem item) {
		}

		@Override
		public void onConnError(DownloadItem item, int code, String message) {
			doDownAppFail();
		}

		@Override
		public void onComplete(DownloadItem item) {
			downloadAppSuccess();
		}

		@Override
		public void onFirstProcess(DownloadItem item) {
		}

		@Override
		public void onPause(DownloadItem item) {
			// Notification id 0 is shared by showProgress, setProcessView and the completion
			// notice, so this removes whichever is showing.
			manager.cancel(0);
		}

		@Override
		public void onProgress(DownloadItem item) {
			size = item.getDownloadedSize();
			fileSize = item.getTotalSize();
			
			// The multiplication runs in long before dividing, e.g. 2,500,000 of 5,000,000 bytes
			// gives 250,000,000 / 5,000,000 = 50.
			currentPercent = (int) (size * 100 / fileSize);

			setProcessView(currentPercent);
		}

		@Override
		public void onWait(DownloadItem item) {
		}

	};
	
	/**
	 * For a forced update (type 2) the app is closed rather than left on the old version; the
	 * failure toast is still attempted afterwards.
	 */
	private void doDownAppFail(){
	    RBTApplication.getInstance().getUserCookies().setIsUpdateProcess(false);
	    if (isForcedUpdate == FORCE_UPGRADE){
	        Util.closeApp(mContext);
	    }
		tipDownAppFail();
	}

	public void downClient(final String downloadURL, String verCode) {
		LogX.getInstance().d(TAG, "=========downClient====downloadURL:"	+ downloadURL);
		if (activity.getIntent() != null) {
			// The launching intent's "type" extra wins; when it is absent the current value is
			// kept as the default.
			isForcedUpdate = activity.getIntent().getIntExtra("type", isForcedUpdate);
		}
		
		// Every download goes to the same fixed file under external storage, so a new download
		// reuses the path of any earlier APK.
		downloadPath = Environment.getExternalStorageDirectory().getPath()	+ "/softclient/install";
		FilesUtils.createDir(downloadPath);
		apkFile = downloadPath + "/" + "RBTClient_update.apk";

		DownloadManager mDownloadManager = RBTApplication.getInstance().getDownloadManager();
		// An item already known for this version code is resumed with its downloaded bytes instead
		// of being restarted.
		DownloadItem downLoadItem = mDownloadManager.getItemByForeignKey(verCode);
		if (downLoadItem == null) {
			showProgress(0);
			downLoadItem = new DownloadItem();
			downLoadItem.setForeignKey(verCode);
			downLoadItem.setDownloadPath(apkFile);
			downLoadItem.setUrl(downloadURL);
			downLoadItem.setDownloadType(2);
			mDownloadManager.addItem(downLoadItem, downloadListener, null);
		} else {
			size = downLoadItem.getDownloadedSize();
			fileSize = downLoadItem.getTotalSize();
			downLoadItem.setUrl(downloadURL);
			int percent = 0;
			// Total size can still be zero before the first response, so the notification then
			// starts at 0%.
			if(fileSize > 0){
				percent = (int) (size * 100 / fileSize);
			}
			showProgress(percent);
			
			downLoadItem.setForeignKey(verCode);
			downLoadItem.setDownloadPath(apkFile);
			downLoadItem.setUrl(downloadURL);
			mDownloadManager.resumeItem(downLoadItem, downloadListener, null);
		}
	}

	private long fileSize; // 文件大小
	protected int currentPercent; // 百分比

	/**
	 * The signature check comes first: on a mismatch the file is deleted and the failure path
	 * runs, so this method starts the installer only for a verified archive.
	 */
	private void downloadAppSuccess() {
		if (!isSignedLikeInstalledApp(mContext, apkFile)) {
			new File(apkFile).delete();
			doDownAppFail();
			return;
		}
	    RBTApplication.getInstance().getUserCookies().setIsUpdateProcess(false);
		setProcessView(100);

		// ACTION_VIEW with the APK MIME type opens the system package installer on the downloaded
		// file.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkFile)),
				"application/vnd.android.package-archive");

		activity.startActivity(intent);

		// 最后发送一个完成通知，点击安装
		updatePendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
		// Replaces the progress notification with a completion notice whose tap reopens the same
		// installer intent.
		notif.setLatestEventInfo(activity, mContext.getPackageName(),
				mContext.getString(R.string.update_client_complete), updatePendingIntent);
		manager.notify(0, notif);
		mContext.stopService(updateIntent);
		
	}

	/**
	 * True only when the archive parses with signatures, declares the running app's package name,
	 * and its signature array equals the installed app's element by element and in the same order;
	 * a missing installed package gives false.
	 */
	public static boolean isSignedLikeInstalledApp(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Sent as the "ua" parameter of the update check.
	 */
	public String initPhoneParams() {
		return "android";
	}
	
	/**
	 * Only VERSION_SAME ends here with an optional "no update needed" toast; every other type
	 * opens the update dialog.
	 */
	public void jumpToDialogUpdate(UpgradeClientResp resp){
	    isRemindNewUpdate = getIsCheckedUpdate(mContext);
		if (isForcedUpdate == VERSION_SAME) {
		    if(!isFromHomePage){
                ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.update_not_need), Toast.LENGTH_SHORT);
            }
		} else {
		    startDialogUpdate(resp);
		}
	}

	public void sendCheckUpdate(boolean isFromHomePage) {
		LogX.getInstance().d(TAG, "UpdateClient send request start");
		// Stored before the request goes out because the handler reads it when the reply arrives
		// to decide whether to toast.
		this.isFromHomePage = isFromHomePage;
		packageInfo = PhoneInfoUtils.getVersionInfo(mContext);
		RequestParams params = new RBTRequestParams();
		params.addRequestParam("sid", Util.getImsiInfo(mContext));
		// The installed versionName is what the server compares against; sid comes from the IMSI.
		params.addRequestParam("ver", packageInfo.versionName);
		params.addRequestParam("ua", initPhoneParams());
		UpgradeClientRequest upgradeClientReq = new UpgradeClientRequest(mContext, checkUpdateHandler,
				params);
		upgradeClientReq.sendHttpRequest();
	}
	
	/**
	 * description:set message Handler. It is the download failed message
	 * 
	 * @param handler
	 */
	public void setDownloadFailed(Handler handler) {
		// Message.obtain takes a message from the shared pool instead of allocating one.
		Message msg = Message.obtain();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	protected void setProcessView(int percent) {
		// Does nothing until showProgress has created the notification, so progress arriving
		// earlier is dropped.
		if (notif != null) {
			notif.contentView.setTextViewText(R.id.download_text, mContext.getString(R.string.upgrade_downloading, percent + "%"));
			// A determinate bar with maximum 100, matching the percentage computed in onProgress.
			notif.contentView.setProgressBar(R.id.download_processbar, 100, percent, false);

			manager.notify(0, notif);
		}
	}

	/**
	 * Builds a new notification each call and posts it under id 0, replacing any earlier one;
	 * tapping it opens UpdateNotifyClickDialogActivity.
	 */
	private void showProgress(int percent) {
		// 启动通知
		updateIntent = new Intent(activity, UpdateNotifyClickDialogActivity.class);
		
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		updatePendingIntent = PendingIntent.getActivity(activity, 0, updateIntent, 0);
		
		// The manager is fetched here, so onPause and tipDownAppFail depend on showProgress having
		// run, which downClient does in both branches.
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		notif = new Notification(R.drawable.icon_1, mContext.getString(R.string.upgrade_downloading_note), System.currentTimeMillis());

		notif.contentView = new RemoteViews(mContext.getPackageName(), R.layout.base_update_dialog);

		notif.contentIntent = updatePendingIntent;
		notif.contentView.setTextViewText(R.id.download_text, mContext.getString(R.string.upgrade_downloading, percent + "%"));

		notif.contentView.setProgressBar(R.id.download_processbar, 100, percent, false);

		manager.notify(0, notif);

	}
	
    /**
     * Passes the response fields and the home-page flag to UpdateClientDialogActivity; "type" is
     * the same key downClient reads from its activity's intent.
     */
    private void startDialogUpdate(UpgradeClientResp response) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("type", response.getType());
        bundle.putString("ver", response.getVer());
        bundle.putString("url", response.getUrl());
        bundle.putString("info", response.getInfo());
        bundle.putBoolean("flag", isFromHomePage);
        intent.setClass(activity, UpdateClientDialogActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    
    private void tipDownAppFail(){
        // Without external storage the toast names the missing card and the notification is left
        // in place; otherwise it reports failure and removes the progress notification.
        if (!PhoneInfoUtils.checkExternalStorage()) {
            ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.update_client_no_sdcard), Toast.LENGTH_SHORT);
        }
        else{
            ToastUtils.showCustomeToast(mContext, mContext.getString(R.string.update_client_fails), Toast.LENGTH_SHORT);
            manager.cancel(0);
        }
    }
}
