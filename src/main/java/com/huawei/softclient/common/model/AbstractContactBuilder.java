/*
 * Abstract base for builders that turn rows of an Android Cursor into contact objects of type T,
 * and that collect, map, sort and add them. Callers hand over the cursor with setCursor;
 * subclasses read it inside buildContact and the other abstract methods.
 */
package com.huawei.softclient.common.model;

import android.database.Cursor;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractContactBuilder<T>
{
    protected Cursor cursor;

    /**
     * Fixed column positions in the cursor row: display name 0, number 1, photo id 2, contact id
     * 3; the cursor's columns must come in this order.
     */
    protected static final int PHONES_DISPLAY_NAME_INDEX = 0;

    protected static final int PHONES_NUMBER_INDEX = 1;

    protected static final int PHONES_PHOTO_ID_INDEX = 2;

    protected static final int PHONES_CONTACT_ID_INDEX = 3;

    public void setCursor(Cursor paramCursor)
    {
        this.cursor = paramCursor;
    }

    /**
     * 从联系人数据库中读取联系人信息构造Contact对像
     */
    public abstract T buildContact();

    /**
     * 返回联系人列表
     */
    public abstract List<T> getContactList();
    
    
    /**
     * 返回联系人映射表
     */
    public abstract Map<String,T> getContactMap();

    /**
     * 排序
     */
    public abstract void sort();

    /**
     * 排序
     */
    public abstract void sort(Locale locale);

    /**
     * 添加一个联系人
     */
    public abstract void addContact();
}
