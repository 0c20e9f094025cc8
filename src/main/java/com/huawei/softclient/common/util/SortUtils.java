/*
 * Orders FastBarItems by name using PinyinComparator. Lowercased names are sorted first, and then
 * each sorted name pulls matching items, compared without case, out of a remaining copy of the
 * input.
 */
package com.huawei.softclient.common.util;

import com.huawei.softclient.common.model.FastBarItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortUtils {
	/**
	 * 根据拼音排序
	 * @param resList
	 * @return
	 */
	public static List<? extends FastBarItems> sequenceList(
			List<? extends FastBarItems> resList) {
		List<FastBarItems> sequenceList = new ArrayList<FastBarItems>();
		// Copy of the input; matched items are removed from it so a later equal name cannot pick
		// the same item again.
		List<FastBarItems> remainList = new ArrayList<FastBarItems>(resList);
		String[] names = new String[resList.size()];
		for (int i = 0; i < resList.size(); i++) {
			names[i] = new String(resList.get(i).getName().toString().toLowerCase());
		}
		Arrays.sort(names, new PinyinComparator());
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < remainList.size(); j++) {
				if(names[i].equalsIgnoreCase(remainList.get(j).getName())){
					sequenceList.add(remainList.get(j));
					remainList.remove(j);
				}
			}
		}
		return sequenceList;
	}

	private SortUtils() {
	};
}
