/*
 * Extends the basic entity contract with a batch add over an array that returns a long array, and
 * delete, list and update overloads that take a where clause with separate argument strings, plus
 * a list variant that adds an ordering.
 */
package com.huawei.softclient.common.proxy.interfaces;

import java.util.List;

public interface IDAO<T> extends IADULAccessable<T> {

    @Override
    public long add(T entity);

    public long[] add(T[] entity);

    public int delete(T entity, String whereClause, String[] whereArgs);

    public List<T> list(T matchEntity, String whereClause, String[] whereArgs);

    public List<T> list(T matchEntity, String whereClause, String orderBy, String[] whereArgs);

    public boolean update(T entity, String whereClause, String[] whereArgs);

}
