package com.huawei.softclient.common.util.contact;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractContactBuilder<T>
{
    
    protected Cursor cursor;
    protected static final int PHONES_DISPLAY_NAME_INDEX = 0;
    protected static final int PHONES_NUMBER_INDEX = 1;
    protected static final int PHONES_PHOTO_ID_INDEX = 2;
    protected static final int PHONES_CONTACT_ID_INDEX = 3;
    
    protected List<T> contactList = new ArrayList<T>();
    
    /**
     * Builds a contact from the current cursor row.
     */
    public abstract T buildContact();
    
    public abstract void sort();
    
    public abstract void sort(Locale locale);
    
    /**
     * Builds a contact from the current cursor row and adds it to the list.
     */
    public void addContact()
    {
        T contact = buildContact();
        contactList.add(contact);
    }
    
    public List<T> getContactList()
    {
        return contactList;
    }
    
    public void setCursor(Cursor cursor)
    {
        this.cursor = cursor;
    }
    
}
