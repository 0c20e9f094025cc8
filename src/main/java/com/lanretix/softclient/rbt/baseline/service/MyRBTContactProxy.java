/*
 * Lazy singleton cache of the phone's contacts, looked up by phone number and tagged with ringtone
 * names from the user's groups. initContactList builds the list and map once from the address
 * book, and initContactListToneNames must run after it: it clears old tone data, turns each
 * group's tone codes into names through the setting and tone proxies, and assigns them to every
 * number in the group's uid. Numbers not in the address book get placeholder contacts, which are
 * tracked so the next pass removes them. Several base-class persistence hooks here do nothing.
 */
package com.lanretix.softclient.rbt.baseline.service;

import com.huawei.softclient.common.model.ContactNameComparator;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.ContactBuilder;
import com.lanretix.softclient.rbt.baseline.model.Group;
import com.lanretix.softclient.rbt.baseline.model.RBTContact;
import com.lanretix.softclient.rbt.baseline.util.ContactUtils;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyRBTContactProxy extends Proxy<RBTContact> {
	private static final String LOG_TAG = "--MyRBTContactProxy--";

	/**
	 * Created by the first getInstance call; clearInstance drops it so the next call builds a
	 * fresh, uninitialized proxy.
	 */
	private static MyRBTContactProxy instance;

	private List<RBTContact> allContactList;

	/**
	 * An immutable empty map until initContactList replaces it with the builder's map.
	 */
	private Map<String, RBTContact> allContactMap = Collections.emptyMap();

	/**
	 * 所有返回的联系人中可能有些是我们本地的电话簿中没有的，这个集合用来保存这样的联系人电话号码。重新初始化铃音名称时，先从allContactMap中移除这些号码并重建allContactList，
	 * 然后重新创建该集合。
	 */
	private Set<String> inexistentContacts = null;

	public static void clearInstance() {
		instance = null;
	}

	public static final String CCODE_SEPERATOR = "|";

	public boolean isContactListChanged() {
		return contactListChanged;
	}

	public void setContactListChanged(boolean contactListChanged) {
		this.contactListChanged = contactListChanged;
	}

	// 用来标志联系人列表是否发生变化
	private boolean contactListChanged = false;
	// 用来标志联系人列表是否已经被初始化。
	private boolean allContactsInited = false;
	// 用来标志联系人列表中的铃音名称是否已经被初始化(列表也可能已经初始化了)
	private boolean contactListToneNamesInited = false;

	private MyRBTContactProxy() {
	}

	public boolean isAllContactsInited() {
		return allContactsInited;
	}

	public void setAllContactsInited(boolean allContactsInited) {
		this.allContactsInited = allContactsInited;
	}

	public static MyRBTContactProxy getInstance() {
		if (instance == null) {
			instance = new MyRBTContactProxy();
		}

		return instance;
	}

	@Override
	protected String getName() {
		return "myrbt_contact";
	}

	@Override
	protected String getPKName() {
		return null;
	}

	/**
	 * This proxy has no primary key, so getPKName and getPKValue both return null.
	 */
	@Override
	protected String getPKValue(RBTContact data) {
		return null;
	}

	@Override
	protected void clearLocalCache() {

	}

	@Override
	protected void updateListData(Object respObj) {

	}

	@Override
	protected int deleteSingleData(RBTContact data) {
		return 0;
	}

	/**
	 * Writes the contact through the database facade, passing null as the second argument.
	 */
	@Override
	protected void updateSingleData(RBTContact data) {
		LogX.getInstance().i(LOG_TAG, "updateSingleData:" + data.toString());
		RBTDatabaseFacade.getInstance().update(data, null);
	}

	@Override
	public RBTContact getSingleData(RBTContact data) {
		LogX.getInstance().i(LOG_TAG, "getSingleData:" + data.toString());
		return null;
	}

	@Override
	public List<RBTContact> getListData(RBTContact data) {
		initContactList();
		return allContactList;
	}

	/**
	 * 从本地获取联系人列表。
	 */
	public void initContactList() {
		// A rebuild only happens after setAllContactsInited(false) or clearInstance.
		if (!allContactsInited) {
			ContactBuilder builder = new ContactBuilder();
			ContactUtils.buildAllContactList(RBTApplication.getInstance(), builder);

			builder.sort();

			allContactMap = builder.getContactMap();
			allContactList = builder.getContactList();

			setSyncedInApplicationLifeCycle(true);
			// Marks the list as changed for callers polling isContactListChanged; the new map has
			// no placeholders, so the old set is discarded.
			contactListChanged = true;
			inexistentContacts = null;
			allContactsInited = true;
		}
	}

	/**
	 * 初始化联系人的彩铃名称等信息。
	 */
	public void initContactListToneNames() {
		// If groups are null or contacts aren't built yet, tone data is still cleared but nothing
		// is reassigned and the inited flag stays as it was.
		List<Group> allGroupList = MyRBTGroupProxy.getInstance().getListData(null);
		//首先清除缓存
		clearContactListToneNames();
		if (allGroupList != null && allContactsInited) {

			// 先移除上次加入的、本地电话簿中不存在的联系人。
			if (inexistentContacts != null) {
				Iterator<String> iterator = inexistentContacts.iterator();
				while (iterator.hasNext()) {
					allContactMap.remove(iterator.next());
				}
				// Rebuilding from the map's values drops the placeholders from the list too; the
				// order is restored by the sort at the end.
				allContactList = new ArrayList<RBTContact>(allContactMap.values());
			}
			inexistentContacts = new HashSet<String>();

			RBTContact contact = null;
			String groupCode = null;
			List<String> toneNames = null;
			String toneCodes = null;
			for (Group group : allGroupList) {
				groupCode = group.getGroupcode();
				toneCodes = MyRBTSettingProxy.getInstance().getToneCodesByGroupCode(groupCode);
				if (toneCodes != null && !toneCodes.trim().equals("")) {
					toneNames = MyRBTProxy.getInstance().getToneNamesByToneCodes(toneCodes);
					if (toneNames != null && !toneNames.isEmpty() && group.getUid() != null && !group.getUid().equals("")) {
						// split takes a regex, so the pipe is escaped; a uid of "123|456" gives
						// "123" and "456".
						String[] numbers = group.getUid().split("\\" + CCODE_SEPERATOR);
						if (numbers != null) {
							for (int i = 0; i < numbers.length; i++) {
								contact = allContactMap.get(numbers[i]);
								// A number with no address-book entry gets a default-named
								// contact, added to the map and the list and recorded for removal
								// next time.
								if (contact == null) {
									contact = new RBTContact();
									contact.setName(RBTApplication.getInstance().getString(
											R.string.myrbt_detail_default_contact_name));
									contact.setPhoneNumber(numbers[i]);
									allContactMap.put(numbers[i], contact);
									allContactList.add(contact);
									inexistentContacts.add(numbers[i]);
								}
								// A number listed in several groups keeps the tone names and code
								// of the last group processed.
								contact.setRbtNameList(toneNames);
								contact.setGroupCode(group.getGroupcode());
							}
						}
					}
				}
			}
			// Sorted by name so placeholders appended at the end take their place among the
			// others.
			Collections.sort(allContactList, new ContactNameComparator());
			setContactListToneNamesInited(true);
		}
	}

	/**
	 * Resets tone names, the member flag and the group code on every contact before they are
	 * reassigned.
	 */
	private void clearContactListToneNames() {
		if (allContactList != null) {
			for (RBTContact contact : allContactList) {
				contact.setRbtNameList(null);
				contact.setMember(false);
				contact.setGroupCode(null);
			}
		}
	}

	public boolean isContactListToneNamesInited() {
		return contactListToneNamesInited;
	}

	public void setContactListToneNamesInited(boolean contactListToneNamesInited) {
		this.contactListToneNamesInited = contactListToneNamesInited;
	}

	public Map<String, RBTContact> getAllContactMap() {
		return allContactMap;
	}

	/**
	 * Only the map is replaced; allContactList is not rebuilt to match it.
	 */
	public void setAllContactMap(Map<String, RBTContact> allContactMap) {
		this.allContactMap = allContactMap;
	}

}
