/*
 * Keeps a movable mark (a cursor index) over a SyncList, and the list's hook callbacks update it
 * after each add, get, removal, clear and size or empty query. Every read goes through the list's
 * get, so the onGet hook moves the mark to the index that was read. That lets markNext and
 * markPrev step relative to the last element read. The mark is -1 while the list has no elements.
 */
package com.huawei.softclient.common.audioplayer.utils;

import java.util.List;

/**
 * 标签列表
 * <p>
 * <ul>
 * 	<li>implementation：功能完整的标签列表</li>
 * </ul>
 */
public class MarkList<T> 
{
	// 标签索引
	private int mMarkIndex = -1;
	
	// 列表
	private SyncList<T> mList = new SyncList<T>() 
	{
		/**
		 * 当添加元素之后所执行的操作
		 */
		@Override
		protected void onAdd(T ele) 
		{
			// The first add to an empty list moves the mark from -1 to 0; later adds keep the
			// mark's index as it is.
			mMarkIndex = (mMarkIndex == -1) ? 0 : mMarkIndex;
		}
		
		/**
		 * 当添加元素之后所执行的操作
		 */
		@Override
		protected void onAdd(int index, T ele) 
		{
			// Inserting at a position does not shift the mark, even when the position is before
			// it.
			mMarkIndex = (mMarkIndex == -1) ? 0 : mMarkIndex;
		}
		
		/**
		 * 当添加元素之后所执行的操作
		 */
		@Override
		protected void onAdd(List<T> collection) 
		{
			mMarkIndex = (mMarkIndex == -1) ? 0 : mMarkIndex;
		}
		
		/**
		 * 当获取元素之后所执行的操作
		 */
		@Override
		protected void onGet(int index, T ele) 
		{
			mMarkIndex = index;
		}
		
		/**
		 * 当移除元素之后所执行的操作
		 */
		@Override
		protected void onRemove(int index, T ele) 
		{
			// A null element returns early and leaves the mark untouched.
			if (ele == null) 
			{
				return;
			}
			// Removing before the mark shifts it down so it stays on the same element, e.g. mark 3
			// and remove index 1 gives mark 2.
			if (index < mMarkIndex) 
			{
				mMarkIndex--;
			}
			// Clamps the mark to the last index, e.g. mark 4 with 4 elements left gives 3, and an
			// emptied list gives -1.
			mMarkIndex = (mMarkIndex >= size()) ? size() -1 : mMarkIndex;
		}
		
		/**
		 * 当清空列表之后所执行的操作
		 */
		@Override
		protected void onClear() 
		{
			mMarkIndex = -1;
		}
		
		/**
		 * 当查询到列表的固定个数之后所执行的操作
		 */
		@Override
		protected void onSize(int size) 
		{
			// A size or empty query that finds no elements resets the mark to -1.
			mMarkIndex = size == 0 ? -1 : mMarkIndex;
		}
		
		/**
		 * 当查询到列表为空后所执行的操作
		 */
		@Override
		protected void onEmpty(boolean isEmpty) 
		{
			mMarkIndex = isEmpty ? -1 : mMarkIndex;
		}
		
		/**
		 * 当移除某元素之后所执行的操作
		 */
		@Override
		protected void onRemove(T ele, boolean isSuccess) 
		{
			if (isSuccess) 
			{
				mMarkIndex = (mMarkIndex >= size()) ? size() -1 : mMarkIndex;
			}
		}
	};
	
	/**
	 * 标签列表
	 */
	public MarkList() 
	{
		// Do nothing
	}

	/**
	 * 添加元素
	 * @param element
	 * @return 添加元素所在的位置
	 */
	public int add(T element)
	{
		return mList.add(element);
	}
	
	/**
	 * 添加元素
	 * @param index
	 * @param element
	 * @return 添加元素所在的位置，添加失败时返回-1
	 */
	public int add(int index, T element)
	{
		return mList.add(index, element);
	}

	/**
	 * 添加元素集
	 * @param elements
	 * @return 元素集第一个元素所在的位置，元素集为空时返回-1
	 */
	public int add(List<T> elements) 
	{
		return mList.add(elements);
	}

	/**
	 * 标记下一个音乐
	 * @return 
	 */
	public T markNext()
	{
		// With the mark at -1 this reads index 0.
		return mList.get(mMarkIndex + 1);
	}

	/**
	 * 标记上一个音乐
	 * @return 
	 */
	public T markPrev()
	{
		return mList.get(mMarkIndex - 1);
	}

	/**
	 * 随机标记音乐
	 * @return 
	 */
	public T markRandom()
	{
		int size = mList.size();
		// An empty list returns null here without calling get.
		return size == 0 ? null : mList.get(RandomUtils.getRandom(size));
	}

	/**
	 * 标记末尾音乐
	 * @return 
	 */
	public T markEnd()
	{
		return mList.get(mList.size() - 1);
	}

	/**
	 *  标记头部音乐
	 * @return 
	 */
	public T markHead()
	{
		return mList.get(0);
	}
	
	/**
	 * 标记音乐
	 * @param index 
	 * @return 
	 */
	public T mark(int index)
	{
		return mList.get(index);
	}

	/**
	 * 判断列表是否为空
	 * @return 当列表为空时返回true，否则返回false
	 */
	public boolean isEmpty()
	{
		return mList.isEmpty();
	}

	/**
	 * 列表尺寸(元素数量)
	 * @return 
	 */
	public int size() 
	{
		return mList.size();
	}

	/**
	 * 移除元素
	 * @param index
	 * @return 
	 */
	public T remove(int index)
	{
		return mList.remove(index);
	}

	/**
	 * 移除某个元素
	 * @param element 要移除的元素
	 * @return 当成功移除时返回true，否则返回false
	 */
	public boolean remove(T element) 
	{
		return mList.remove(element);
	}

	/**
	 * 清空所有元素
	 */
	public void clear() 
	{
		mList.clear();
	}

	/**
	 * 获取当前标记的元素
	 * @return 
	 */
	public T getMarked()
	{
		// Reading the marked element goes through get as well, so onGet sets the mark to the same
		// index again.
		return mList.get(mMarkIndex);
	}
	
	/**
	 * 获取当前标记元素的索引
	 * @return 
	 */
	public int getMarkIndex()
	{
		return mMarkIndex;
	}

	/**
	 * 获取完整的元素列表
	 * @return 
	 */
	public List<T> getFullList()
	{
		return mList.getFullList();
	}
	
	@Override
	public String toString() 
	{
		StringBuilder builder = new StringBuilder();
		String mark = ":\n";
		
		builder.append(mark);
		builder.append(" mMarkIndex = ");
		builder.append(mMarkIndex);
		builder.append("\n");
		builder.append(" list = ");
		builder.append(mList);
		
		return builder.toString();
	}
}
