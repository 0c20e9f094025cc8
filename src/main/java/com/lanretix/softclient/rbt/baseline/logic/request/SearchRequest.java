/*
 * Sends search.do without a session id, since the class extends RBTRequest directly. It delivers
 * the parsed SearchResp to the handler with Message.what set to the response result code.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;

/**
 * The constants name result codes that a handler can compare against msg.what.
 */
public class SearchRequest extends RBTRequest<SearchResp>
{
//	  搜索成功	返回成功 success_search
	public static final int SUCCUSSFUL = 0;
//	 系统忙	切入彩铃RBT系统出现异常	failed_connect_abnormal_system
	 public static final int SYSTEM_BUSY  = 100002;
//	 数据库出现异常	切入彩铃RBT系统出现异常	notify.failed_connect_abnormal_system
	 public static final int DATABASE_EXCEPTION = 100005;
//	 文件配置错误	切入彩铃RBT系统出现异常	notify.failed_connect_abnormal_system
	  public static final int DATABASE_EXECUTE_ERROR = 100006;
//	 权限校验配置失败	配置文件问题	failed_permission_configuration
	 public static final int PARAMETER_VALIDATE_CONFIGURATE_ERROR = 200000;
//	 文件配置错误	请求参数不能为空	failed_request_parameter
	  public static final int REQUIRE_PARAMETER_NULL = 200001;
//	 文件配置错误	请求参数格式错误	failed_request_parameter_format_error
	  public static final int PARAMETER_FORMATE_ERROR = 200002;
//	 账户/密码不存在	系统中不存在此登录账户（用户名）或密码输入错误	failed_password
	  public static final int ACCOUNT_OR_PASSWORD_NOT_EXIST = 200007;
//	 当前账户信任等级不足，无法执行此操作	当前账户信任等级不足，IVR建议采用动态密码验证	failed_system_configuration
	  public static final int ACCOUNT_TRUST_LEVEL_INSUFFICIENT = 200008;
//   彩铃代码格式错误	彩铃代码格式错误	failed_system_configuration
	 public static final int TONE_CODE_LENGTH_ERROR = 302203;
	//　彩铃ID格式错误	彩铃ID格式错误	failed_system_configuration
	 public static final int TONE_ENCODE_FORMATE_ERROR = 202002;
	public static final int GET_INFO_FAILED = 300002;
	public SearchRequest(Context c, Handler h, RequestParams params) {
		 super(c, h, "search.do", params);
		 setRespClass(SearchResp.class);
	 }
	
	/**
	 * This is left empty; the response reaches the UI through onResult, which RBTRequest
	 * implements as parse followed by sendRespInfoToUI.
	 */
	@Override

	public void onResultCode(IHttpRequest req, int code) throws InterruptedException {
		
	}
	@Override
	protected void sendRespInfoToUI() {
	    if(this.handler != null) {
	    	// This relies on respObject having been set by parseXMLResponse, which RBTRequest
	    	// calls before sendRespInfoToUI on both the network and the local path.
	    	android.os.Message msg = this.handler.obtainMessage(respObject.getResultcode(), respObject);
			msg.sendToTarget();
	    }
	}
}
