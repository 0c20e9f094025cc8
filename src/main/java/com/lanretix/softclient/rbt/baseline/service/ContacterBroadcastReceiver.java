/*
 * Reacts to a broadcast whose action equals CONTACTER_SYNS_ACTION by refreshing the ExclusiveCache
 * contact data on a newly started background thread, so onReceive itself returns at once. The
 * Context given to the constructor, not the one passed to onReceive, is what the cache calls
 * receive, and broadcasts with any other action are ignored.
 */
package com.lanretix.softclient.rbt.baseline.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.ExclusiveCache;

public class ContacterBroadcastReceiver extends BroadcastReceiver {

    public static final String CONTACTER_SYNS_ACTION = "com.lanretix.softclient.rbt.baseline.service.ContacterBoradcastReceiver";

    private Context mContext;

    public ContacterBroadcastReceiver(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CONTACTER_SYNS_ACTION)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ExclusiveCache.getInstance().getLocalContacts(mContext);
                    ExclusiveCache.getInstance().startMatchContacts(mContext);
                    ExclusiveCache.getInstance().getmMatchList(mContext, false);
                    LogX.getInstance().i(CONTACTER_SYNS_ACTION, "Contact change");
                }
            }).start();
        }
    }

}
