/*
 * Keeps a home-screen scene icon and label in step with the current scene setting, as a PureMVC
 * mediator. The constructor binds the image and text views, registers a broadcast receiver for
 * downloaded scene images, then fills the views once. Success notifications for the scene list,
 * the setting list and a setting update, and each matching broadcast, all rerun fillWithData;
 * failure notifications leave the views untouched. fillWithData reads the scene list and local
 * setting from SceneHandleManager and picks one of three display branches. The receiver stays
 * registered until unregisterReceiver is called.
 */
package com.lanretix.softclient.rbt.baseline.ui.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.global.ApplicationImageLoader;
import com.lanretix.softclient.rbt.baseline.scene.model.Scene;
import com.lanretix.softclient.rbt.baseline.scene.model.SceneSetting;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.mediator.Mediator;

public class SceneHomeMediator extends Mediator {

    public static final String NAME = "SceneHomeMediator";

    // Cached references
    private ViewGroup mViewComponent;

    // Cached references to data
    private List<Scene> mSystemSceneInfo;
    private SceneSetting mCurrentSetting;

    private ImageView sceneImag;
    private TextView sceneTxt;

    private DownloadSceneImgReceiver downloadSceneImgBroadCast;

    /**
     * Order matters: initViews must run first, because initBroadCastReceive needs mViewComponent's
     * context and fillWithData writes into the cached views.
     */
    public SceneHomeMediator(Object viewComponent) {
        super(NAME, viewComponent);
        initViews();
        initBroadCastReceive();
        fillWithData();
    }

    private void initBroadCastReceive() {
        downloadSceneImgBroadCast = new DownloadSceneImgReceiver();// 监听download去的图片，动态替换图片显示
        IntentFilter downloadSceneImgFilter = new IntentFilter("download.sceneimg.action");
        mViewComponent.getContext().registerReceiver(downloadSceneImgBroadCast, downloadSceneImgFilter);
    }

    /**
     * Six names, each matched by exactly one branch of handleNotification.
     */
    private static final String[] NOTIFICATION_INTERESTS = { "SceneProxy_msg_request_list_data_failed",
            "SceneProxy_msg_request_list_data_success", "SceneSettingProxy_msg_request_list_data_success",
            "SceneSettingProxy_msg_request_list_data_failed", "SceneSettingProxy_msg_request_update_data_success",
            "SceneSettingProxy_msg_request_update_data_failed" };

    @Override
    public String[] listNotificationInterests() {
        return NOTIFICATION_INTERESTS;
    }

    /**
     * Matching is exact string equality; a name outside the six passes through with no effect.
     */
    @Override
    public void handleNotification(INotification notification) {
        LogX.getInstance().i(NAME, "handleNotification:" + notification.getName());
        String notifiName = notification.getName();
        if (notifiName.equals("SceneProxy_msg_request_list_data_success")) {
            handleRequestSceneListDataSuccess(notification);
        } else if (notifiName.equals("SceneProxy_msg_request_list_data_failed")) {
            handleRequestSceneListDataFailed(notification);
        } else if (notifiName.equals("SceneSettingProxy_msg_request_list_data_success")) {
            handleRequestSceneSettingListDataSuccess(notification);
        } else if (notifiName.equals("SceneSettingProxy_msg_request_list_data_failed")) {
            handleRequestSceneSettingListDataFailed(notification);
        } else if (notifiName.equals("SceneSettingProxy_msg_request_update_data_success")) {
            handleSetSceneModeRequestSuccess(notification);
        } else if (notifiName.equals("SceneSettingProxy_msg_request_update_data_failed")) {
            handleSetSceneModeRequestFailed(notification);
        }
    }

    private void handleSetSceneModeRequestFailed(INotification notification) {
        // if fail, do nothing
    }

    private void handleSetSceneModeRequestSuccess(INotification notification) {
        fillWithData();
    }

    private void handleRequestSceneSettingListDataFailed(INotification notification) {
        // if fail, do nothing
    }

    private void handleRequestSceneSettingListDataSuccess(INotification notification) {
        fillWithData();
    }

    private void handleRequestSceneListDataFailed(INotification notification) {
        // if fail, do nothing
    }

    private void handleRequestSceneListDataSuccess(INotification notification) {
        fillWithData();
    }

    /**
     * Unregisters through the context of the view component last bound by initViews; Android
     * throws IllegalArgumentException if the receiver is no longer registered, so call this once
     * per registration.
     */
    public void unregisterReceiver() {
        if (downloadSceneImgBroadCast != null) {
            mViewComponent.getContext().unregisterReceiver(downloadSceneImgBroadCast);
        }
    }

    /**
     * Three cases. If both the setting and the scene list are present, it shows the image (second
     * argument "3") and the name for the setting's catalog type. If only the list is present, it
     * uses type "0" and passes scenemode_show as the fallback drawable to displayRamImage.
     * Otherwise, including a setting with no list, it shows the static drawable and the
     * standard-mode string. Both fields are overwritten on every call.
     */
    private void fillWithData() {
        mSystemSceneInfo = SceneHandleManager.getInstance().getSystemSceneInfo();
        mCurrentSetting = SceneHandleManager.getInstance().getLocalSetting();
        if (mCurrentSetting != null && mSystemSceneInfo != null) {
            ApplicationImageLoader.getInstance().displayImage(
                    SceneHandleManager.getInstance().getImgBySceneType(mCurrentSetting.getCatalogtype(),
                            "3"), sceneImag);
            sceneTxt.setText(SceneHandleManager.getInstance().getSceneNameByType(mCurrentSetting.getCatalogtype()));
        } else if (mSystemSceneInfo != null) {
            ApplicationImageLoader.getInstance().displayRamImage(
                    SceneHandleManager.getInstance().getImgBySceneType("0",
                            "3"), sceneImag, R.drawable.scenemode_show);
            sceneTxt.setText(SceneHandleManager.getInstance().getSceneNameByType("0"));
        } else {
            sceneImag.setBackgroundResource(R.drawable.scenemode_show);
            sceneTxt.setText(mViewComponent.getContext().getString(R.string.scenemode_standard));
        }
    }

    /**
     * Rebinds the views from viewComponent before filling, so it picks up a replaced view
     * component; the broadcast receiver is not registered again.
     */
    public void refreshMediator() {
        initViews();
        fillWithData();
    }

    /**
     * Precondition: viewComponent must be a ViewGroup whose layout holds both ids, since
     * fillWithData uses these views without null checks.
     */
    private void initViews() {
        mViewComponent = (ViewGroup) viewComponent;
        sceneImag = (ImageView) mViewComponent.findViewById(R.id.contextual_mode_icon);
        sceneTxt = (TextView) mViewComponent.findViewById(R.id.contextual_mode_text);
    }

    /**
     * 替换场景模式图片
     */
    private class DownloadSceneImgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The IntentFilter already restricts delivery to this action; this check only repeats
            // that rule before refreshing the views.
            if (action.equals("download.sceneimg.action")) {
                fillWithData();
            }
        }
    }

}
