/*
 * PureMVC command that ends a set-scene update by clearing the set-scene in-progress flag in the
 * user cookies and unregistering the success and failure commands for the update request.
 */
package com.lanretix.softclient.rbt.baseline.scene.controller;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

public class RestRequestSetSceneStatusCommand extends SimpleCommand
{
    private static final String TAG = "RestRequestSetSceneStatusCommand";

    @Override
    public void execute(INotification notification)
    {
        RBTApplication.getInstance().getUserCookies().setSetSceneProcess(false);
        // Neither outcome of a later update runs a command until these names are mapped again.
        facade.removeCommand("SceneSettingProxy_msg_request_update_data_success");
        facade.removeCommand("SceneSettingProxy_msg_request_update_data_failed");
        LogX.getInstance().i(TAG, "RestRequestSetSceneStatusCommand execute");
    }

}
