/*
 * Declares a generic contract of add, delete, delete-all, get, list and update operations on
 * entities of type T; deleteAll returns the number of entries it removed.
 */
package com.huawei.softclient.common.proxy.interfaces;

import java.util.List;

public interface IADULAccessable<T> {

    /**
     * 添加
     */
    public long add(T entity);

    /**
     * 删除
     */
    public int delete(T entity);

    /**
     * 删除全部
     * @return 删除的条数
     */
    public int deleteAll();

    /**
     * 获取
     */
    public T get(T entity);

    /**
     * 列表
     */
    public List<T> list(T entity);



    /**
     * 更新
     */
    public boolean update(T entity);

}
