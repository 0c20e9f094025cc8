/*
 * Fetches the user's ring-tone groups and passes every reply to MyRBTGroupProxy for syncing, then
 * posts it to the Handler if one exists. The proxy call does not depend on a Handler being
 * present.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.QueryGroupResp;
import com.lanretix.softclient.rbt.baseline.service.MyRBTGroupProxy;

public class QueryGroupRequest extends SessionRBTRequest<QueryGroupResp> {

	public QueryGroupRequest(Context context, Handler handler, RequestParams requestParams) {
		super(context, handler, "querygroup.do", requestParams);
		setRespClass(QueryGroupResp.class);
	}

	protected void sendRespInfoToUI() {
	    // Runs first and for any result code, so the proxy sees failures as well as successes.
	    MyRBTGroupProxy.getInstance().onSyncWithServerResp(respObject);
		if (handler != null) {
			Message msg = handler.obtainMessage(respObject.getResultcode(), (QueryGroupResp) respObject);
			
			msg.sendToTarget();
		}
	}

	@Override
	public void onResultCode(IHttpRequest request, int respCode) throws InterruptedException {
	}
}
