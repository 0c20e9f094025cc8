/*
 * Keeps a local database cache of ring-back-tone groups in step with the server, filling in the
 * group-specific steps of the LocalCacheProxy base. Request methods build RBTRequestParams and
 * send an HTTP request with the caller's Handler. Check methods judge each response type, and
 * updateListData, buildDeleteContition and deleteSingleData apply results to RBTDatabaseFacade
 * using groupcode as key. It also holds a temporary member list, rebuilt from a group's
 * pipe-separated uid field by matching against the contact map of MyRBTContactProxy.
 */
package com.lanretix.softclient.rbt.baseline.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.huawei.softclient.common.model.ContactNameComparator;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.AddGroupRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DelGroupRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.QueryGroupRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.AddGroupResp;
import com.lanretix.softclient.rbt.baseline.model.DelGroupResp;
import com.lanretix.softclient.rbt.baseline.model.Group;
import com.lanretix.softclient.rbt.baseline.model.QueryGroupResp;
import com.lanretix.softclient.rbt.baseline.model.RBTContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * My group proxy class
 */
public class MyRBTGroupProxy extends LocalCacheProxy<Group> {
	
	/**
	 * Singleton instance
	 */
	private static MyRBTGroupProxy instance;
	/**
	 * Return singleton instance
	 */
	public static MyRBTGroupProxy getInstance() {
		// Created on the first call and then reused, so the temporary member list below is shared
		// by every caller of getInstance.
		if (instance == null) {
			instance = new MyRBTGroupProxy();
		}
		return instance;
	}
	
	/**
	 * Private constructor
	 */
	private MyRBTGroupProxy() {}
	/**
	 * Separator between codes in a joined string
	 */
	public static final String CCODE_SEPERATOR = "|";
	/**
	 * Temp group member list, for add/edit group member operation
	 */
	private List<RBTContact> tempGroupMemberList = Collections.emptyList();
	
	/**
	 * Log tag
	 */
	private static final String LOG_TAG = "--MyRBTGroupProxy--";
	/**
	 * Proxy name
	 */
	private static final String NAME = "myrbt_group";
	/**
	 * Return proxy name
	 */
	@Override
	protected String getName() {
		return NAME;
	}

	/**
	 * Query group list from server
	 */
	@Override
	public void requestListData(Context context, Handler handler) {
		LogX.getInstance().i(LOG_TAG, "doSyncWithServer");
		RequestParams params = new RBTRequestParams();
		AbsRequest request = new QueryGroupRequest(context, handler, params);
		request.sendHttpRequest();
	}

	/**
	 * Delete group from server
	 */
	@Override
	public void requestDeleteSingleData(Context context, Group data,
			Handler handler) {
		LogX.getInstance().i(LOG_TAG, "requestDeleteSingleData:" + getPKName() + "=" + getPKValue(data));
		RequestParams params = new RBTRequestParams();
		// The group code goes in under the key "groupcode", which buildDeleteContition later reads
		// back from the response's request params to rebuild the delete condition.
		params.put(getPKName(), data.getGroupcode());
		AbsRequest request = new DelGroupRequest(context, handler, params);
		request.sendHttpRequest();
	}
	
	/**
	 * Delete record
	 */
	@Override
	protected int deleteSingleData(Group data) {
		// Removes the rows matching the given group and returns how many were deleted.
		int rows = RBTDatabaseFacade.getInstance().delete(data, Group.class);
		LogX.getInstance().i(LOG_TAG,"deleteSingleData:" + getPKName() + "=" + getPKValue(data) + "rows:" + rows);
		return rows;
	}
	
	/**
	 * Add group to server 
	 */
	@Override
	public void requestAddSingleData(Context context, Group data,
			Handler handler) {
		LogX.getInstance().i(LOG_TAG, "requestAddSingleData:" + data.toString());
		RequestParams params = new RBTRequestParams();
		AbsRequest request = new AddGroupRequest(context, handler, params);
		request.sendHttpRequest();
	}
	
	/**
	 * Request update group
	 */
	@Override
	public void requestUpdateSingleData(Context context, Group data,
			Handler handler) {
		LogX.getInstance().i(LOG_TAG, "requestUpdateSingleData:" + data.toString());
		// Editing groups is not supported, so no request is sent
	}
	/**
	 * Update record
	 */
	@Override
	protected void updateSingleData(Group data) {
		LogX.getInstance().i(LOG_TAG, "updateSingleData:" + data.toString());
		RBTDatabaseFacade.getInstance().update(data, null);
	}
	
	/**
	 * Get group by input parameter
	 */
	@Override
	public Group getSingleData(Group data) {
		LogX.getInstance().i(LOG_TAG, "getSingleData:" + data.toString());
		Group[] results = RBTDatabaseFacade.getInstance().query(data, Group.class);
		// When several rows match, only the first is returned; when none match, the result is
		// null.
		return results.length > 0 ? results[0] : null;
	}
	
	//Not using without custom query
	@Override
	public Cursor getCursor() {return null;}


	@Override
	protected Group buildAddContition(Object respObj) {
		return null;
	}



	/**
	 * Update group list 
	 */
	@Override
	protected void updateListData(Object respObj) {
		LogX.getInstance().i(LOG_TAG, "updateLocalData");
		QueryGroupResp resp = (QueryGroupResp) respObj;
		// Depends on getGroups() being non-null, which is exactly what checkSyncWithServerSuccess
		// tests.
		List<Group> lst = resp.getGroups().getGroupList();
		// The cache is cleared before inserting, so the server list fully replaces local rows; a
		// null or empty list leaves the cache empty.
		clearLocalCache();
		
		if (lst != null && lst.size() > 0) {
			LogX.getInstance().i(LOG_TAG, "updateLocalData data size:" + lst.size());
			RBTDatabaseFacade.getInstance().insert(lst.toArray(new Group[0]));
		} else {
			LogX.getInstance().i(LOG_TAG, "updateLocalData empty data list.");
		}
	}

	@Override
	protected boolean checkSyncWithServerSuccess(Object respObj) {
		QueryGroupResp resp = (QueryGroupResp) respObj;
		// A null response or missing groups element counts as failure, while a groups element with
		// an empty list still counts as success.
		boolean succeed = resp == null ? false : resp.getGroups() != null;
		LogX.getInstance().i(LOG_TAG, "checkSyncWithServerSuccess:" + succeed);
		return succeed;
	}

	@Override
	protected boolean checkAddSingleDataRespSuccess(Object respObj) {
		AddGroupResp resp = (AddGroupResp) respObj;
		// An add only succeeds when the server returns a group code for the new group.
		boolean succeed = resp != null && resp.getGroupcode() != null;
		LogX.getInstance().i(LOG_TAG, "checkAddSingleDataRespSuccess:" + succeed);
		return succeed;
	}

	@Override
	protected Group buildDeleteContition(Object respObj) {
		DelGroupResp resp = (DelGroupResp) respObj;
		Group condition = new Group();
		// The key is the group code that requestDeleteSingleData put into the request params,
		// carried back with the response.
		String pk = (String)resp.getRequestParams().get(getPKName());
		LogX.getInstance().i(LOG_TAG, "buildDeleteContition:" + pk);
		condition.setGroupcode(pk);
		return condition; 
	}

	@Override
	protected boolean checkDeleteSingleDataRespSuccess(Object respObj) {
		DelGroupResp resp = (DelGroupResp) respObj;
		// The result code is parsed as an integer, so "0" and also "000" mean success; a
		// non-numeric code makes Integer.valueOf throw.
		boolean succeed =  resp != null && (Integer.valueOf(resp.getResultcode()) == 0);
		LogX.getInstance().i(LOG_TAG, "checkDeleteSingleDataRespSuccess:" + succeed);
		return succeed;
	}

	@Override
	protected boolean checkUpdateSingleDataRespSuccess(Object respObj) {
		LogX.getInstance().i(LOG_TAG, "checkDeleteSingleDataRespSuccess:" + false);
		// Updates are never sent to the server, so an update response is always treated as failed.
		return false;
	}

	@Override
	protected String getPKName() {
		// The same name serves as the HTTP parameter key and as the key read back when building
		// the delete condition.
		return "groupcode";
	}

	@Override
	protected String getPKValue(Group data) {
		return data.getGroupcode();
	}

	@Override
	public List<Group> getListData(Group data) {
		// Arrays.asList gives a fixed-size list backed by the query array, so callers cannot add
		// or remove entries.
		return Arrays.asList(RBTDatabaseFacade.getInstance().query(data, Group.class));
	}
	
	
	/**
	 * Query latest contact info to temp group member list
	 * @param group Group info
	 */
	public void updateTempGroupMemberList(Group group) {
		if (group == null) {
			// A null group sets the list to null rather than to an empty list, so readers must
			// handle null.
			tempGroupMemberList = null;
		} else {
			String phoneMumbers = group.getUid();
			if (phoneMumbers != null && !phoneMumbers.equals("")) {
				// split takes a regex, so the pipe is escaped; for example "111|222" yields the
				// two numbers "111" and "222".
				String[] numbers = phoneMumbers.split("\\|"); 
	            Map<String,RBTContact> map = MyRBTContactProxy.getInstance().getAllContactMap();
	            List<RBTContact> contactList = new ArrayList<RBTContact>();
	            for (int i=0; i<numbers.length; i++) {
	            	RBTContact temp = map.get(numbers[i]);
	            	// Numbers from the server that have no local contact are logged and left out
	            	// of the list.
	            	if (temp == null) {
	            		LogX.getInstance().w(LOG_TAG, "server number not match local:" + numbers[i]);
	            	} else {
	            		contactList.add(temp);
	            	}
	            }
	            // Members are ordered with ContactNameComparator before the list is published.
	            Collections.sort(contactList, new ContactNameComparator());
	            tempGroupMemberList = contactList;
			} else {
				// A null or empty uid string also leaves the list null.
				tempGroupMemberList = null;
			}
		}
	}

	/**
	 * Return temp group member list
	 * @return Temp group member list
	 */
	public List<RBTContact> getTempGroupMemberList() {
		// Before any update this is the immutable empty list from Collections.emptyList; after an
		// update it may be null.
		return tempGroupMemberList;
	}
	/**
	 * Set temp group member list
	 * @param tempGroupMemberList Temp group member list
	 */
	public void setTempGroupMemberList(List<RBTContact> tempGroupMemberList) {
		// Replaces the shared list reference directly, so the caller's list becomes the one
		// returned by getTempGroupMemberList.
		this.tempGroupMemberList = tempGroupMemberList;
	}
}
