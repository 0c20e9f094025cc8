/*
 * Watches the device contacts and, once changes settle, broadcasts the contacts-sync action. Each
 * change cancels any pending message and re-posts it with a 10-second delay on a background looper
 * thread, so a burst of edits yields one broadcast 10 s after the last edit. onCreate registers
 * the observer and starts that thread; onDestroy unregisters the observer.
 */
package com.lanretix.softclient.rbt.baseline.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import com.huawei.softclient.common.util.log.LogX;

public class ContacterSyncService extends Service {

    private static final String TAG = "Any.ONE.ContacterSyncService";

    private static final int ELAPSE_TIME = 10000;

    private Handler mHandler = null;

    public ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            LogX.getInstance().i(TAG, "Catact");
            // Dropping the pending message before re-posting gives the debounce: changes at 0 s
            // and 4 s send one broadcast at 14 s, not two.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, ELAPSE_TIME);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogX.getInstance().i(TAG, "OnCreate");
        // The true flag also reports changes to URIs below the contacts URI.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // prepare must run before the Handler is built so it binds to this thread's
                // looper; loop then blocks here handling messages.
                Looper.prepare();
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                updataContact();
                                break;
                            default:
                                break;
                        }
                    }
                };
                Looper.loop();
            }

        }).start();

    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so the service only runs when started.
        return null;
    }

    public void updataContact() {
        // The broadcast carries no extras; receivers only learn that contacts changed.
        Intent intent = new Intent(ContacterBroadcastReceiver.CONTACTER_SYNS_ACTION);
        sendBroadcast(intent);
    }

}
