/*
 * PureMVC command that closes out a system-scene list request. It clears the user-cookie flag that
 * marks the fetch as in progress and posts a bare message code to the add-to-scene handler. It
 * then unregisters the success and failure commands for the list request.
 */
package com.lanretix.softclient.rbt.baseline.scene.controller;

import android.os.Handler;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.scene.SceneHandleManager;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

public class RestRequestSceneListStatusCommand extends SimpleCommand
{
    private static final String TAG = "RestRequestSceneListStatusCommand";

    @Override
    public void execute(INotification notification)
    {
        RBTApplication.getInstance().getUserCookies().setGetSystemSceneProcess(false);
        Handler handler = SceneHandleManager.getInstance().getAddToSceneHandler();
        // getAddToSceneHandler may return null, so the message is posted only when a handler
        // exists.
        if (handler != null)
        {
            handler.sendEmptyMessage(777777);
        }
        // Once removed, these notification names trigger no command until something registers them
        // again.
        facade.removeCommand("SceneProxy_msg_request_list_data_success");
        facade.removeCommand("SceneProxy_msg_request_list_data_failed");
        LogX.getInstance().i(TAG, "RestRequestSceneListStatusCommand execute");
    }

}
