/*
 * Reports user actions and per-module visit counts to a server. Visits are counted locally per
 * module type by moduleAccessDb. sendModuleAccess reads the counts for types 0 to 11 and joins
 * them into one "type-count|type-count" string. It sends that string with the session id, then
 * deletes the ModuleAccess rows. sendUserOperation posts a single operation, adding extra codes
 * for some operation types. Both send methods return early without a session id, and their
 * response handlers only log.
 */
package com.lanretix.softclient.rbt.baseline.ui.useroperation;

import android.content.Context;
import android.os.Handler;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.request.ModuleAccessRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.UserOperationRequest;
import com.lanretix.softclient.rbt.baseline.model.ModuleAccess;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;

import java.util.ArrayList;

public class UserOperationManager {

	private static final String TAG = "UserOPerationManager";
	private Handler moduleAccessHandler;
	private Handler userOperatonHandler;
	private Context context;
	/**
	 * Fixed list of module types whose counts are sent; its order sets the order of pairs in the
	 * payload, and a type stored by moduleAccessDb but absent here is never reported.
	 */
	private int[] types ={0,1,2,3,4,5,6,7,8,9,10,11};
    /**
     * Reused across calls; getAllModuleAccessData clears it before refilling, so it holds only the
     * latest snapshot.
     */
    private ArrayList<String> moduleAccessList;
    private static UserOperationManager instance = null;
	
    public UserOperationManager() {
    	moduleAccessList = new  ArrayList<String>();
		context = RBTApplication.getInstance();
	}

	public synchronized static UserOperationManager getInstance() {
		if (instance == null) {
			instance = new UserOperationManager();
		}
		return instance;
	}
	
	/** 
	 * @Description: 上报业务操作；oprtype为2或3时需要传入ccode，为4时传入mscode
	 * @param oprtype
	 * @param ccode
	 * @param mscode
	 */
	public void sendUserOperation(int oprtype,String ccode,String mscode) {
		String userId = LoginHandleManager.getInstance().getSid();
		if(StringUtils.isBlank(userId)){
			LogX.getInstance().i(TAG,"userId为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.addRequestParam("sid", userId);
		params.addRequestParam("oprtype", oprtype);
		// For types 2 and 3 a blank ccode abandons the whole report with no log; type 4 adds
		// mscode without any blank check.
		if(oprtype == 2 || oprtype == 3)
		{
			if(StringUtils.isBlank(ccode))
			{
             return;
			}
			else
			{
				params.addRequestParam("ccode", ccode);
			}
			
		}
		if(oprtype == 4)
		{
			params.addRequestParam("mscode", mscode);
		}
		 
		// A new handler is created per request and overwrites the field, which keeps only the most
		// recent one.
		userOperatonHandler = new UserOperatonHandler(context);
		UserOperationRequest userOperationRequest = new UserOperationRequest(context, userOperatonHandler,params);
		userOperationRequest.sendHttpRequest();
	}
	
	/** 
	 * @Description: 全量发送模块访问数据，发送后清空数据库中的记录
	 */
	public void sendModuleAccess() {
		String userId = LoginHandleManager.getInstance().getSid();
		if(StringUtils.isBlank(userId)){
			LogX.getInstance().i(TAG,"userId为空");
			return;
		}
		RequestParams params = new RBTRequestParams();
		params.addRequestParam("sid", userId);
		// Fills moduleAccessList as a side effect; setToString must run after it.
		getAllModuleAccessData();
		String staticinfos = setToString(moduleAccessList);
		params.addRequestParam("staticinfo", staticinfos);
		moduleAccessHandler = new ModuleAccessHandler(context);
		ModuleAccessRequest moduleAccessRequest = new ModuleAccessRequest(context, moduleAccessHandler,params);
		moduleAccessRequest.sendHttpRequest();
		// The deletion is issued right after the request is sent and is not tied to the handler,
		// whose success path only logs.
		RBTDatabaseFacade.getInstance().delete(null,ModuleAccess.class);
		
	}
	
	/**
	 * @Description: 将模块访问数据存到数据库
	 * @param type
	 */
	public void moduleAccessDb(int type) {
		ModuleAccess moduleAccess = new ModuleAccess();
		moduleAccess.setType(type);
		// Query by example: a ModuleAccess with only its type set selects the stored row for that
		// type.
		ModuleAccess[] moduleAccesses = RBTDatabaseFacade.getInstance().query(moduleAccess,
				ModuleAccess.class);
		// First visit inserts count 1; later visits update by primary key using the first match's
		// count plus one, e.g. stored 3 becomes 4.
		if (moduleAccesses.length == 0) 
		{
			LogX.getInstance().i("MyMusicActivity","模块访问类型"+type+"没有数据");
			moduleAccess.setCount(1);
	    	RBTDatabaseFacade.getInstance().insert(moduleAccess);
		}
		else
	    {
	    	LogX.getInstance().i("MyMusicActivity","查到模块访问类型"+type+"数据库中查到的count:"+moduleAccesses[0].getCount());
	    	moduleAccess.setCount(moduleAccesses[0].getCount()+1);
	    	RBTDatabaseFacade.getInstance().updateByPk(moduleAccess);
	    }
	}
	
	/**
	 * @Description: 查询模块访问结果
	 * @param type
	 * @return
	 */
	private String getTypeCount(int type) {
		ModuleAccess moduleAccess = new ModuleAccess();
		moduleAccess.setType(type);
		ModuleAccess[] moduleAccesses = RBTDatabaseFacade.getInstance().query(moduleAccess,
				ModuleAccess.class);
		// Produces "type-count", with a missing row reported as zero, e.g. type 5 with no row
		// gives "5-0".
		if (moduleAccesses.length == 0) 
		{
		     return type+"-"+"0";
		}
		else
	    {
	    	return type+"-"+moduleAccesses[0].getCount();
	    }
	}
	
	private void getAllModuleAccessData() {
		moduleAccessList.clear();
		for(int i = 0; i<types.length;i++){
		  moduleAccessList.add(getTypeCount(types[i]));	
		}
	}
	
	private String setToString(ArrayList<String> moduleAccessList){
		 // Appends "|" after every entry and then trims the trailing one, so ["0-2","1-0"] becomes
		 // "0-2|1-0" and an empty list gives "".
		 StringBuffer buf = new StringBuffer();
		 for (String muduleaccess : moduleAccessList) {
			 buf = buf.append(muduleaccess).append("|");
	     }
		 String mudules = buf.toString();
		 if(buf.length() > 0 && mudules.contains("|")){
			  mudules = mudules.substring(0, mudules.lastIndexOf("|"));
		 }
		 return mudules;
	}
	
	/**
	 * Handles the module-access response; both outcomes only write a log line, and the error code
	 * is not logged.
	 */
	private class ModuleAccessHandler extends CommonResponseHandler<Context> {
		public ModuleAccessHandler(Context activity) {
			super(activity);
		}

		@Override
		protected void handleSuccess(Object data) {
			LogX.getInstance().i(TAG, "模块访问接口handleSuccess");
		}

		@Override
		protected boolean handleError(final int errorCode) {
			LogX.getInstance().i(TAG, "模块访问接口handleError");
			return false;
		}

	}
	
	/**
	 * Same logging-only handling for the operation report response.
	 */
	private class UserOperatonHandler extends CommonResponseHandler<Context> {
		public UserOperatonHandler(Context activity) {
			super(activity);
		}

		@Override
		protected void handleSuccess(Object data) {
			LogX.getInstance().i(TAG, "业务操作上报接口handleSuccess");
		}

		@Override
		protected boolean handleError(final int errorCode) {
			LogX.getInstance().i(TAG, "业务操作上报接口handleError");
			return false;
		}

	}
	
	
}
