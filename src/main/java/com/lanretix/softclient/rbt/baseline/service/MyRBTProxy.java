package com.lanretix.softclient.rbt.baseline.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.DelPersonalToneRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.GetBTLibRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.model.DelPersonalToneResp;
import com.lanretix.softclient.rbt.baseline.model.DownToneResp;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;

import java.util.ArrayList;
import java.util.List;

public class MyRBTProxy extends LocalCacheProxy<MyRBTContent> {
	
	/**
	 * Singleton instance
	 */
	private static MyRBTProxy instance;
	
	/**
	 * Return singleton instance
	 */
	public static MyRBTProxy getInstance() {
		if (instance == null) {
			instance = new MyRBTProxy();
		}
		return instance;
	}
	
	/**
	 * Empty constructor
	 */
	private MyRBTProxy() {
	}
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "--MyRBTProxy--";
	/**
	 * Proxy name, also the table name
	 */
	private static final String NAME = "myrbt";
	/**
	 * Return proxy name
	 */
	@Override
	protected String getName() {
		return NAME;
	}
	/**
	 * Get my ringing back tone list from server
	 * Through get tone library interface by size = 0
	 */
	@Override
	public void requestListData(Context context, Handler handler) {
		RequestParams params = new RBTRequestParams();
		params.put("page", "1");
		params.put("size", "0");
		
		AbsRequest request = new GetBTLibRequest(context, handler, params);
		request.sendHttpRequest();
	}

	/**
	 * Delete one ringing back tone from server
	 */
	@Override
	public void requestDeleteSingleData(Context context, MyRBTContent data,
			Handler handler) {
		RequestParams params = new RBTRequestParams();
		params.put(getPKName(), getPKValue(data));
		
		AbsRequest request = new DelPersonalToneRequest(context, handler, params);
		request.sendHttpRequest();
	}

	/**
	 * Remove one ringing back tone from my ringing back tone settings and the local table
	 */
	@Override
	protected int deleteSingleData(MyRBTContent data) {
		MyRBTSettingProxy.getInstance().removeCCodeFromMyRBTSettings(data.getCcode());
		
		int rows = RBTDatabaseFacade.getInstance().delete(data, MyRBTContent.class);
		return rows;
	}

	/**
	 * Can't add my ringing back tone directly
	 */
	@Override
	public void addSingleData(MyRBTContent data) {
	}

	/**
	 * Update ringing back tone record
	 */
	@Override
	protected void updateSingleData(MyRBTContent data) {
		RBTDatabaseFacade.getInstance().updateByPk(data);
	}

	//Record search is not needed
	@Override
	public MyRBTContent getSingleData(MyRBTContent data) {
		return null;
	}
	//Using cursor is not needed
	@Override
	public Cursor getCursor() {
		return null;
	}

	@Override
	public void onDeleteSingleDataResp(Object respObj) {
		super.onDeleteSingleDataResp(respObj);
		DelPersonalToneResp resp = (DelPersonalToneResp)respObj;
		checkDeleteSingleDataRespSuccess(respObj);
	}

	/**
	 * Can't add my ringing back tone directly
	 */
	@Override
	public void requestAddSingleData(Context context, MyRBTContent data,
			Handler handler) {
	}

	/**
	 * Can't update my ringing back tone directly
	 */
	@Override
	public void requestUpdateSingleData(Context context, MyRBTContent data,
			Handler handler) {
	}

	/**
	 * No add condition is built
	 */
	@Override
	protected MyRBTContent buildAddContition(Object respObj) {
		return null;
	}

	/**
	 * Do nothing
	 */
	@Override
	protected void updateListData(Object respObj) {
	}

	/**
	 * Can't sync with server by get ring tone library
	 */
	@Override
	protected boolean checkSyncWithServerSuccess(Object respObj) {
		return false;
	}

	/**
	 * Check the download tone response succeeded
	 */
	@Override
	protected boolean checkAddSingleDataRespSuccess(Object respObj) {
		DownToneResp resp = (DownToneResp) respObj;
		return respObj != null && (Integer.valueOf(resp.getResultcode()) == 0);
	}

	@Override
	protected boolean checkDeleteSingleDataRespSuccess(Object respObj) {
		DelPersonalToneResp delToneResp = (DelPersonalToneResp)respObj;
		return delToneResp != null && (Integer.valueOf(delToneResp.getResultcode()) == 0);
	}

	/**
	 * Build delete condition from server return value 
	 */
	@Override
	protected MyRBTContent buildDeleteContition(Object respObj) {
		DelPersonalToneResp delToneResp = (DelPersonalToneResp)respObj;
		MyRBTContent condition = new MyRBTContent();
		condition.setCcode((String) delToneResp.getRequestParams().get(getPKName()));
		return condition;
	}

	/**
	 * Can't update my ringing back tone directly
	 */
	@Override
	protected boolean checkUpdateSingleDataRespSuccess(Object respObj) {
		return false;
	}

	/**
	 * Return primary key name, it is ccode in my ringing back tone
	 */
	@Override
	protected String getPKName() {
		return "ccode";
	}

	/**
	 * Return ccode in myrbt record
	 */
	@Override
	protected String getPKValue(MyRBTContent data) {
		return data.getCcode();
	}

	//Do not implement this method
	@Override
	public List<MyRBTContent> getListData(MyRBTContent data) {
		return null;
	}
	/**
	 * Get name according to ccodes
	 * @param toneCodes The tone codes '|' seperated
	 * @return Name list, NULL if none
	 */
	public List<String> getToneNamesByToneCodes(String toneCodes) {
		List<String> namesList = null;
		// One bound placeholder per tone code
		String[] codes = toneCodes.split("\\|");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < codes.length; i++) {
			placeholders.append(i == 0 ? "?" : ",?");
		}
		String sql = "select name from "+ getName()+
				" where ccode in(" +
				placeholders +
				");";
		Cursor cursor = RBTDatabaseFacade.getInstance().rawQuery(sql, codes);
		if(cursor.getCount() != 0) {
			namesList = new ArrayList<String>();
			while(cursor.moveToNext()) {
				namesList.add(cursor.getString(0));
			}
		}
		cursor.close();
		return namesList;
	}
}
