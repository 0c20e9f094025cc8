/*
 * A facade whose object mapping comes from an XML configuration, named by each subclass, instead
 * of from annotations.
 */
package com.huawei.softclient.common.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.softclient.common.database.IORMapper;
import com.huawei.softclient.common.database.XmlORMapper;

public abstract class XmlSQLiteDBFacade extends SqliteDatabaseFacade
{

    public XmlSQLiteDBFacade(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        // getXmlConfigFileName runs during construction, before subclass fields are initialized,
        // so it must not rely on them.
        super(context, name, factory, version);
        IORMapper orMapper = new XmlORMapper(context, getXmlConfigFileName());
        setOrMapper(orMapper);
    }

    protected abstract String getXmlConfigFileName();
}
