/*
 * Subclass of FastBarItems that adds no fields or behaviour.
 */
package com.huawei.softclient.common.model;

public class FastBarItemsChrild extends FastBarItems{

	public FastBarItemsChrild()
	{
        super();
	}


}
