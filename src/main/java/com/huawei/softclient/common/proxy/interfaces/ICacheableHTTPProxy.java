/*
 * Joins the IDAO and IHttpProxy contracts for one entity type T.
 */
package com.huawei.softclient.common.proxy.interfaces;

public interface  ICacheableHTTPProxy<T> extends IDAO<T>, IHttpProxy<T>{
}
