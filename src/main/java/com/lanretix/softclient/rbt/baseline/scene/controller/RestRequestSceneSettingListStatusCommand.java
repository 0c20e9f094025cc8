/*
 * PureMVC command that resets the scene-setting in-progress flag in the user cookies and
 * unregisters the success and failure commands for the list request.
 */
package com.lanretix.softclient.rbt.baseline.scene.controller;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

public class RestRequestSceneSettingListStatusCommand extends SimpleCommand
{
    private static final String TAG = "RestRequestSceneSettingListStatusCommand";

    @Override
    public void execute(INotification notification)
    {
        RBTApplication.getInstance().getUserCookies().setSceneSettingProcess(false);
        // Both mappings are removed together, so neither result of a later request runs a command
        // unless it is registered again.
        facade.removeCommand("SceneSettingProxy_msg_request_list_data_success");
        facade.removeCommand("SceneSettingProxy_msg_request_list_data_failed");
        LogX.getInstance().i(TAG, "RestRequestSceneSettingListStatusCommand execute");
    }

}
