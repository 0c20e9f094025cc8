/*
 * Declares add, delete, get, update and list request methods on an entity T, each returning void.
 */
package com.huawei.softclient.common.proxy.interfaces;

public interface IHttpProxy<T> {

    public void requestAdd(T entity);

    public void requestDelete(T entity);

    public void requestGet(T entity);

    public void requestUpdate(T entity);

    public void requestList(T entity);

}
