/*
 * Adds the current session id as the sid parameter before sending. When no session id is available
 * it sends nothing, and the callback is not invoked.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;

public class NewRBTSessionRequest extends NewRBTRequest {

    public NewRBTSessionRequest(String requestUrl) {
        super(requestUrl);
    }
    
    @Override
    public void sendHttpRequest(IHttpCallback httpCallback, boolean useLocalStub) {
        String sid = LoginHandleManager.getInstance().getSid(null);
        if (null != sid) {
            // The parameters are not null here, because the base constructor installs a parameter
            // object.
            RequestParams params = getRequestParams();
            params.put("sid", sid);
            super.setRequestParams(params);
            super.sendHttpRequest(httpCallback, useLocalStub);
        }
    }
}
