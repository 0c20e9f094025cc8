/*
 * Loads the device's phone contacts through the contacts provider, strips a leading country code
 * and non-digits from each number, keys contacts by that number in a map and keeps a copy sorted
 * by lowercase pinyin. One shared instance caches both collections after the first load; the list
 * getter can force a reload, and both getters return null in local demo mode. createKeyPosition
 * then walks a sorted list to build fast-scroll index entries, one per run of equal head letters,
 * and marks the first contact of each run.
 */
package com.lanretix.softclient.rbt.baseline.ui.exclusivems;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.softclient.common.database.Column;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.exclusive.FastScrollBar;
import com.lanretix.softclient.rbt.baseline.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalContactUtils {

	

	/**
	 * Only the number and display name columns are read; each phone row yields one candidate
	 * contact, so a person with two numbers appears twice.
	 */
	private static final String[] LOCAL_CANTACTS_NUMBER_PROJECTION = new String[] { 
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
	
	private static LocalContactUtils mExclusiveCache = null;
	/**
	 * Rebuilt from the map's values on every load and sorted with ContactsBean.compareTo, so its
	 * order follows pinyin rather than provider order.
	 */
	private ArrayList<ContactsBean> mLocalArrayList = new ArrayList<ContactsBean>();


	/**
	 * Set after the first successful load; getLocalContactsMap never reloads once this is true.
	 */
	private boolean contactInited = false;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static LocalContactUtils getInstance() {
		if(mExclusiveCache == null){
			mExclusiveCache = new LocalContactUtils();
		}
		synchronized (mExclusiveCache) {
			return mExclusiveCache;
		}
	}

	/**
	 * ContactsBean is a non-static inner class, so callers outside need an enclosing instance;
	 * this supplies it.
	 */
	public ContactsBean newContactsBean() {
		return new ContactsBean();
	}


	private void initContactList(Context context) {

		Cursor c = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				LOCAL_CANTACTS_NUMBER_PROJECTION, 
				null, 
				null, 
				null);
		// A fresh map replaces the previous one, so a reload drops contacts deleted since the last
		// load.
		mContactMap = new HashMap<String, ContactsBean>();
		while (c.moveToNext()) {
			ContactsBean ex = new ContactsBean();
			
			String number = c.getString(c
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// Normalizing before keying makes "+86 123-4567" and "1234567" the same key.
			number = getDeleteHeadPhone(number);
			ex.setFriend(number);

			String name = c
					.getString(c
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			if (name != null) {
				ex.setName(name.trim());
			}

			// Pinyin and head letter are derived from the trimmed name, so leading spaces do not
			// change the sort position or section.
			String nameQuanPin = PinyinUtil.convertCNStringToPinYin(ex.getName());
			if (nameQuanPin != null) {
				ex.setQuanPin(nameQuanPin);
			}
			char headerChar = PinyinUtil.convertFirstCharOfCNStringToPinYin(ex.getName());
			ex.setHeadLetter(Character.toString(headerChar));
			// put replaces any earlier bean with the same normalized number, so the last row read
			// for a number wins.
			mContactMap.put(ex.getFriend(), ex);
		}
		mLocalArrayList = new ArrayList<ContactsBean>(mContactMap.values());
		c.close();
		Collections.sort(mLocalArrayList);
	}
	

	private Map<String,ContactsBean> mContactMap;
	/**
	 * Synchronized with getLocalContacts so the flag check and the first load do not interleave.
	 */
	public synchronized Map<String,ContactsBean> getLocalContactsMap(Context context){
		if(RBTApplication.getInstance().getSystemConfig().isLocalDemo()){
			return null;
		}
		
		if(contactInited)
		{
			return mContactMap;
		}else
		{
			initContactList(context);
		    contactInited = true;
		    return mContactMap;
		}
		
	}

	/**
	 * needUpdate forces initContactList, which replaces both the list and the map returned by
	 * getLocalContactsMap.
	 */
	public synchronized ArrayList<ContactsBean> getLocalContacts(Context context, boolean needUpdate) {
		if(RBTApplication.getInstance().getSystemConfig().isLocalDemo()){
			return null;
		}
		
		if(contactInited && !needUpdate)
		{
			return mLocalArrayList;
		}else
		{
			initContactList(context);
		    contactInited = true;
		    return mLocalArrayList;
		}
	}

	/**
	 * 生成KeyInfo 形成hashlist
	 */
	public static ArrayList<FastScrollBar.KeyInfo> createKeyPosition(List<ContactsBean> friends) {

		ArrayList<FastScrollBar.KeyInfo> mKeyList = new ArrayList<FastScrollBar.KeyInfo>();
		int tempPosition = 0;
		FastScrollBar.KeyInfo keyInfo;
	
		// Groups are runs of adjacent items with equal lowercase head letters, so the input must
		// already be sorted; an empty list yields an empty result. Example heads [a, a, b]: at i=1
		// the letters differ, giving (a, 0, 2) and tempPosition=2; i is also length-2, so (b, 2,
		// 1) is added and returned.
		int length = friends.size();
		// A single contact keeps its head letter's original case, while longer lists use lowercase
		// letters.
		if(length == 1){
			ContactsBean friend = friends.get(0);
			String head = friend.getHeadLetter();
			friend.setHasHead("true");
			keyInfo = new FastScrollBar.KeyInfo(head, 0, 1);
			mKeyList.add(keyInfo);
		}else if(length > 1){
			for (int i = 0; i < length - 1; i++) {
			    
				ContactsBean friend = friends.get(i);
				ContactsBean nextFriend = friends.get(i + 1);
				if(friend.getHeadLetter() == null || nextFriend.getHeadLetter() == null) 
					continue;
				
				String head = friend.getHeadLetter().toLowerCase();
				String nextHead = nextFriend.getHeadLetter().toLowerCase();
				friends.get(i).setHasHead("false");
			
				if (!head.equals(nextHead)) {
					friends.get(tempPosition).setHasHead("true");
					keyInfo = new FastScrollBar.KeyInfo(head, tempPosition, i + 1 - tempPosition);
					mKeyList.add(keyInfo);
					tempPosition = i + 1;			
				}
				// The last pair needs its own entry because no later mismatch closes the final
				// run. Example [a, b, b]: i=0 adds (a, 0, 1); at i=1 the letters match, so (b, 1,
				// 2) is added.
				if(i == length - 2){//考虑list中首位没有头的情况
					friends.get(tempPosition).setHasHead("true");
					if(!head.equals(nextHead)){
						keyInfo = new FastScrollBar.KeyInfo(nextHead, tempPosition, 1);
						mKeyList.add(keyInfo);
						return mKeyList;
					}
					keyInfo = new FastScrollBar.KeyInfo(head, tempPosition, i +2 - tempPosition);
					mKeyList.add(keyInfo);
				}		
			}
		}
		
		return mKeyList;
	}

	/**
	 * 通讯录联系人类
	 */
	public class ContactsBean implements Comparable<ContactsBean>,Cloneable {
		@Column
		private String headLetter;
		@Column
		private String name;
		@Column
		private String friend;
		@Column
		private String quanPin;
		/**
		 * Selection state used by callers; it plays no part in equality or ordering.
		 */
		private boolean isChoose;
		/**
		 * Holds the string "true" or "false", set by createKeyPosition to mark whether this
		 * contact starts a letter section.
		 */
		private String hasHead;
		
		@Override
		public String toString() {
			return "ContactsBean [headLetter=" + headLetter + ", name=" + name
					+ ", friend=" + friend + ", quanPin=" + quanPin	+ "]";
		}
		
		public boolean isChoose() {
			return isChoose;
		}
		public void setChoose(boolean isChoose) {
			this.isChoose = isChoose;
		}
		public String getQuanPin() {
			return quanPin;
		}
		public void setQuanPin(String quanPin) {
			this.quanPin = quanPin;
		}
		public String getHeadLetter() {
			return headLetter;
		}
		public void setHeadLetter(String headLetter) {
			this.headLetter = headLetter;
		}
		public String getFriend() {
			return friend;
		}
		public void setFriend(String friend) {
			this.friend = friend;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * Hashing and equals use only the normalized number, matching the key of the contact map.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((friend == null) ? 0 : friend.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ContactsBean other = (ContactsBean) obj;
			if (friend == null) {
				if (other.friend != null)
					return false;
			} else if (!friend.equals(other.friend))
				return false;
			return true;
		}
		
		@Override
		public int compareTo(ContactsBean another) {
			// Mutates both beans: a missing or empty pinyin is replaced with "#" so the comparison
			// never meets null.
			if(getQuanPin() == null || getQuanPin().length() <= 0){
				setQuanPin("#");				
			}
			if(another.getQuanPin() == null || another.getQuanPin().length() <= 0) {
				another.setQuanPin("#");
			}
			String thisPInyin = getQuanPin().toLowerCase();
			String anotherPinyin = another.getQuanPin().toLowerCase();
			
			 return thisPInyin.compareTo(anotherPinyin);
		}

		public void setHasHead(String hasHead) {
			this.hasHead = hasHead;
		}

	
		public String getHasHead() {
			return hasHead;
		}

	}
	
	/**
	 * Throws on null input. The "0086" branch is reachable because such a number does not start
	 * with "86".
	 */
	public static String getDeleteHeadPhone(String phonemember){
		if(phonemember.startsWith("+86")){
			phonemember =  phonemember.substring(3);
		}else if(phonemember.startsWith("86")){
			phonemember =  phonemember.substring(2);
		}else if (phonemember.startsWith("0086")) {
			phonemember = phonemember.substring(4);
		}
		// Removes spaces, dashes and any other non-digit left after the prefix is cut.
		return phonemember.replaceAll("[^0-9]", "");
	}
}
