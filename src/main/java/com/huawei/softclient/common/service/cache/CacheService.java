/*
 * Abstract string-keyed get, put and remove over values of type T; storage is left to subclasses.
 */
package com.huawei.softclient.common.service.cache;

/**
 * 此接口将应用程序的数据放入缓存
 */
public abstract class CacheService<T> {
    public abstract T get(String key);

    public abstract void put(String key, T obj);

    public abstract void remove(String key);
}
