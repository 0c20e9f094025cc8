/*
 * Opens EmployeeListActivity when the startup notification arrives, building the intent from the
 * activity carried in the notification body.
 */
package com.huawei.softclient.commontest.puremvc.controller;

import android.app.Activity;
import android.content.Intent;

import com.huawei.softclient.common.util.log.LogX;
import com.huawei.softclient.commontest.puremvc.employee.view.EmployeeListActivity;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

public class StartUpCommand extends SimpleCommand {
    private static final String TAG = "StartUpCommand";
    
    @Override
    public void execute(INotification notification) {
        LogX.getInstance().i(TAG, "execute");
        
        Intent intent = new Intent();
        // DemoFacade.startUp puts an Activity in the body; any other body type makes this cast
        // throw ClassCastException.
        Activity activity = (Activity)notification.getBody();
        intent.setClass(activity, EmployeeListActivity.class);
        activity.startActivity(intent);
    }
}
