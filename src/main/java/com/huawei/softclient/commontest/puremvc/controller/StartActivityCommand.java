/*
 * Launches a screen when a START_ACTIVITY notification arrives, using the current activity both as
 * the intent's context and to start the new activity.
 */
package com.huawei.softclient.commontest.puremvc.controller;

import android.app.Activity;
import android.content.Intent;

import com.huawei.softclient.common.util.log.LogX;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.command.SimpleCommand;

public class StartActivityCommand extends SimpleCommand {
    private static final String TAG = "StartActivityCommand";
    
    @Override
    public void execute(INotification notification) {
        LogX.getInstance().i(TAG, "execute");
        
        Intent intent = new Intent();
        
        // body: [0] the current activity, [1] the activity class to start
        Object[] objects = (Object[])notification.getBody();
        
        // If the body has fewer than two elements or holds the wrong types, this line throws
        // ArrayIndexOutOfBoundsException or ClassCastException before any activity starts.
        intent.setClass((Activity)objects[0], (Class)objects[1]);
        
        ((Activity)objects[0]).startActivity(intent);
    }
}
