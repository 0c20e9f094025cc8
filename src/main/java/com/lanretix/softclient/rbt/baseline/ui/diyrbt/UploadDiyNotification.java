/*
 * Shows one upload-progress notification with a custom layout whose text and progress bar show a
 * percentage, and tapping it opens MyRBTMainActivity. showNotification must run first to build it,
 * setProcessView then changes and reposts it, and tipUploadFail removes it.
 */
package com.lanretix.softclient.rbt.baseline.ui.diyrbt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lanretix.softclient.rbt.baseline.ui.myrbt.MyRBTMainActivity;
import com.lanretix.softclient.rbt.shanxi.R;

public class UploadDiyNotification {

    /**
     * All posts and the cancel use this one id, so each update replaces the shown notification.
     */
    private static final int NOT_ID = 1024;

    private Notification notif;

    private Context mContext;

    private NotificationManager manager;

    public UploadDiyNotification(Context context) {
        mContext = context;
        manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(int len, String name) {

        Intent updateIntent = new Intent(mContext, MyRBTMainActivity.class);
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent updatePendingIntent = PendingIntent.getActivity(mContext,
                0, updateIntent, 0);

        /** 创建 Notification 新建一个 Notification 并设置相关属性 */
        notif = new Notification(R.drawable.icon_1,
                mContext.getString(R.string.upgrade_upload_note), System.currentTimeMillis());

        notif.contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.base_update_dialog);

        notif.contentIntent = updatePendingIntent;
        notif.contentView.setTextViewText(R.id.download_text,
                mContext.getString(R.string.uploading_pro, name, len + "%"));
        // The maximum of 100 makes len a percentage: len 45 fills the bar to 45/100, matching the
        // "45%" text.
        notif.contentView.setProgressBar(R.id.download_processbar, 100, len,
                false);
        manager.notify(NOT_ID, notif);

    }

    public void setProcessView(int i, String name) {
        // Before showNotification has run, notif is null and updates are ignored.
        if (notif != null) {
            notif.contentView.setTextViewText(R.id.download_text,
                    mContext.getString(R.string.uploading_pro, name, i + "%"));
            notif.contentView.setProgressBar(R.id.download_processbar, 100, i,
                    false);
            manager.notify(NOT_ID,
                    notif);
        }
    }

    public void tipUploadFail() {
        // notif is kept after cancelling, so a later setProcessView call posts it again.
        manager.cancel(NOT_ID);
    }

}
