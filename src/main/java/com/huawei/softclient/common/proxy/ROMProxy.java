/*
 * Keeps data in an in-memory list: add appends to a list it creates lazily and returns the new
 * index, or -1 for null, while deleteAll empties the list and returns the removed count.
 */
package com.huawei.softclient.common.proxy;

import com.huawei.softclient.common.proxy.interfaces.IADULAccessable;
import com.huawei.softclient.common.util.log.LogX;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.proxy.Proxy;

public abstract class ROMProxy<T> extends Proxy implements IADULAccessable<T>
{
	private static final String TAG = "ROMProxy";
	
	protected List<T> mListData;
	
	public ROMProxy(String proxyName)
	{
		super(proxyName);
	}

	public long add(T t)
	{
		if (t == null)
		{
			LogX.getInstance().w(TAG, "addSingleData data is null");
			return -1;
		}


		if (mListData == null)
		{
			mListData = new ArrayList<T>();
		}
		mListData.add(t);


		// Index of the item just appended; the first add returns 0.
		return mListData.size() - 1;
	}
	
	public int deleteAll()
	{
		int lineCount = 0;
		if(mListData != null)
		{
			lineCount = mListData.size();
			mListData.clear();
		}
		return lineCount;
	}
	
}
