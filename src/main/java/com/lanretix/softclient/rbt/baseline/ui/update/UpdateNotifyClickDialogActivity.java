/*
 * Shows a small confirmation dialog about the running update download. Confirming closes the
 * dialog and pauses the download item stored under the pending update version, then clears the
 * user's update-in-progress flag. Cancelling, or touching anywhere that no clickable view
 * consumes, only closes it. The title and content areas get no-op click listeners so taps inside
 * the dialog body do not close it.
 */
package com.lanretix.softclient.rbt.baseline.ui.update;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.shanxi.R;

/**
 * 点击升级通知后弹出的对话框，确认后暂停升级下载
 * 
 */
public class UpdateNotifyClickDialogActivity extends BaseActivity {
    /**
     * 通知按钮
     */
    private Button notifyBtn;

    /**
     * 取消按钮
     */
    private Button cancelBtn;

    /**
     * 标题
     */
    private TextView registTitle;

    /**
     * 内容
     */
    private RelativeLayout registRemain;

    private static final String TAG = "UpdateNotifyClickDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, otherwise every findViewById returns null
        // and bindListener fails on the first setOnClickListener.
        setContentView(getActivityLayout());
        initViews();
    }

    /**
     * 获取布局
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.update_notify_clickdialog;
    }

    @Override
    protected void initViews() {
        this.notifyBtn = (Button) findViewById(R.id.notify_ok);
        this.cancelBtn = (Button) findViewById(R.id.notify_btn_cancel);
        this.registTitle = (TextView) findViewById(R.id.notify_txt_title);
        this.registRemain = (RelativeLayout) findViewById(R.id.notify_lay);
        this.bindListener();
    }

    /**
     * 绑定事件
     */
    @Override
    public void bindListener() {
        LogX.getInstance().d(TAG, " bindListener start");
        // A click listener makes the view clickable, so touches on the title are consumed here and
        // never reach onTouchEvent, which would close the dialog.
        this.registTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EMPTY
            }
        });
        // Same purpose as the title listener: taps on the content area must not fall through and
        // dismiss the dialog.
        this.registRemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EMPTY
            }
        });
        this.notifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules the close, so the pause logic below still runs inside this
                // click.
                finish();
                String verCode = UpdateHandleManager.getNewUpdateVer(UpdateNotifyClickDialogActivity.this);
                // A blank version means no pending update was recorded, so there is no download to
                // pause.
                if (!StringUtils.isBlank(verCode)) {
                    DownloadManager downloadManager = RBTApplication
                            .getInstance().getDownloadManager();
                    // The download item is looked up by the version string used as its foreign
                    // key.
                    DownloadItem dt = downloadManager.getItemByForeignKey(verCode);
                    // The item is null when no download was registered under that version; then
                    // neither the pause nor the flag reset happens.
                    if (dt != null) {
                        downloadManager.pauseItem(dt);
                        // The update-in-progress flag is cleared only after a matching item was
                        // actually paused.
                        RBTApplication.getInstance().getUserCookies().setIsUpdateProcess(false);
                    }
                }
            }
        });
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LogX.getInstance().d(TAG, " bindListener end");
    }

    /**
     * 触摸屏幕监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, meaning it fell outside the clickable views, closes
        // the dialog and is reported as handled.
        finish();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events, including Back, keep the default handling.
        return super.dispatchKeyEvent(event);
    }
}
