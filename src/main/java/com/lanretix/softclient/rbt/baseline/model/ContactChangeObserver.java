/*
 * Watches the contacts provider URI and its descendants once register is called. Any change marks
 * the MyRBTContactProxy contacts as not loaded, so the next read reloads them; onChange runs on
 * the given Handler's thread.
 */
package com.lanretix.softclient.rbt.baseline.model;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

import com.lanretix.softclient.rbt.baseline.service.MyRBTContactProxy;

/**
 * 监听电话簿变化，变化后下次取联系人时重新从电话簿读取
 */
public class ContactChangeObserver extends ContentObserver {

    public ContactChangeObserver(Handler handler) {
        super(handler);
    }

    public void register(ContentResolver resolver) {
        resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        MyRBTContactProxy.getInstance().setAllContactsInited(false);
    }
}
