package com.huawei.softclient.common.audioplayer.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步列表
 * <p>
 * <ul>
 * 	<li>implementation：同步操作列表，并且可以操作列表的状态</li>
 * </ul>
 */
public class SyncList<T> 
{
	// 列表
	private final List<T> mList = new ArrayList<T>();
	
	// 对象锁
	private final Object mLock = new Object();
	
	/**
	 * 同步列表
	 */
	public SyncList() 
	{
		// Do nothing
	}

	/**
	 * 添加元素
	 * @param element
	 */
	public final int add(T element)
	{
		if (element == null) 
		{
			return -1;
		}
		synchronized (mLock) 
		{
			int lastIndex = mList.size();
			mList.add(element);
			// Hooks run while mLock is held, so subclass state changes together with the list.
			// Returns the appended element's index.
			onAdd(element);
			return lastIndex;
		}
	}
	
	/**
	 * 添加元素
	 * @param index
	 * @param element
	 */
	public final int add(int index, T element)
	{
		if (element == null || index < 0) 
		{
			return -1;
		}
		synchronized (mLock) 
		{
			// An index past the end appends instead: with size 3, index 10 inserts at 3 and
			// returns 3.
			index = (index > mList.size()) ? mList.size() : index;
			mList.add(index, element);
			onAdd(index, element);
			return index;
		}
	}

	/**
	 * 添加元素集
	 * @param collection
	 */
	public final int add(List<T> collection) 
	{
		if (collection == null || collection.isEmpty()) 
		{
			return -1;
		}
		synchronized (mLock) 
		{
			// Returns the index of the batch's first element: size 4 plus three elements returns
			// 4.
			int firstIndex = mList.size();
			mList.addAll(collection);
			onAdd(collection);
			return firstIndex;
		}
	}

	/**
	 * 判断列表中是否含有某个元素
	 * @param element
	 */
	public final boolean contains(T element) 
	{
		if (element == null) 
		{
			return false;
		}
		synchronized (mLock) 
		{
			return mList.contains(element);
		}
	}

	/**
	 * 判断列表是否为空
	 */
	public final boolean isEmpty()
	{
		synchronized (mLock) 
		{
			boolean isEmpty = mList.isEmpty();
			// size and isEmpty also call hooks, so a plain query can change subclass state.
			onEmpty(isEmpty);
			return isEmpty;
		}
	}

	/**
	 * 列表尺寸(元素数量)
	 */
	public final int size() 
	{
		synchronized (mLock) 
		{
			int size = mList.size();
			onSize(size);
			return size;
		}
	}
	
	/**
	 * 获取列表中所有的元素
	 * @return 
	 */
	public String toSting() 
	{
		return mList.toString();
	}
	
	/**
	 * 移除元素
	 * @param index
	 * @return 
	 */
	public final T remove(int index)
	{
		synchronized (mLock) 
		{
			if (index < 0 || index >= mList.size()) 
			{
				// Out of range returns null without calling the hook.
				return null;
			}
			T ele = mList.remove(index);
			onRemove(index, ele);
			return ele;
		}
	}

	/**
	 * 移除某个元素
	 * @param element 要移除的元素
	 * @return 当成功移除时返回true，否则返回false
	 */
	public final boolean remove(T element) 
	{
		if (element == null) 
		{
			return false;
		}
		synchronized (mLock) 
		{
			// An empty list returns false without calling the hook; otherwise the hook runs even
			// when nothing was removed.
			if (mList.size() == 0) 
			{
				return false;
			}
			boolean isSuccess = mList.remove(element);
			onRemove(element, isSuccess);
			return isSuccess;
		}
	}

	/**
	 * 清空所有元素
	 */
	public final void clear() 
	{
		synchronized (mLock) 
		{
			mList.clear();
			onClear();
		}
	}

	/**
	 * 获取元素
	 * @param index
	 */
	public final T get(int index)
	{
		synchronized (mLock) 
		{
			T element = null;
			// onGet runs only for a valid index; otherwise null is returned with no hook call.
			if (index >= 0 && index < mList.size()) 
			{
				element = mList.get(index);
				onGet(index, element);
			}
			return element;
		}
	}
	
	/**
	 * 获取元素的位置
	 * @param element
	 */
	public final int indexOf(T element) 
	{
		if (element == null) 
		{
			return -1;
		}
		synchronized (mLock) 
		{
			return mList.indexOf(element);
		}
	}
	
	/**
	 * 获取完整的列表
	 * @return 
	 */
	public List<T> getFullList()
	{
		synchronized (mLock) 
		{
			// Returns the backing list itself, not a copy; changes made through it skip the lock
			// and the hooks.
			return mList;
		}
	}
	
	/**
	 * 当添加元素之后所执行的操作
	 * @param ele 要添加的元素
	 */
	protected void onAdd(T ele) 
	{
		
	}
	
	/**
	 * 当添加元素之后所执行的操作
	 * @param index 元素所在的位置
	 * @param ele 元素
	 */
	protected void onAdd(int index, T ele) 
	{
		
	}
	
	/**
	 * 当添加元素之后所执行的操作
	 * @param collection
	 */
	protected void onAdd(List<T> collection) 
	{
		
	}
	
	/**
	 * 当获取元素之后所执行的操作
	 * @param index 元素所在的位置
	 * @param ele 元素
	 */
	protected void onGet(int index, T ele) 
	{
		
	}
	
	/**
	 * 当移除元素之后所执行的操作
	 * @param index 元素所在的位置
	 * @param ele 被移除的元素
	 */
	protected void onRemove(int index, T ele) 
	{
		
	}
	
	/**
	 * 当清空列表之后所执行的操作
	 */
	protected void onClear() 
	{
		
	}
	
	/**
	 * 当查询到列表的固定个数之后所执行的操作
	 * @param size 列表的固定个数
	 */
	protected void onSize(int size) 
	{
		
	}
	
	/**
	 * 当查询到列表为空后所执行的操作
	 * @param isEmpty 如果列表为空返回true，否则返回false
	 */
	protected void onEmpty(boolean isEmpty) 
	{
		
	}
	
	/**
	 * 当移除某元素之后所执行的操作
	 * @param ele 被移除的元素
	 * @param isSuccess 如果成功移除传true，否则传false
	 */
	protected void onRemove(T ele, boolean isSuccess) 
	{
		
	}
	
}
