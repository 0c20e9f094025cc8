/*
 * Checks for a client update by sending checkupdate.do to the app host, not the RBT server host
 * the other requests use, and without a session id. The parsed UpgradeClientResp is posted only
 * when both a response object and a handler exist.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.UpgradeClientResp;

public class UpgradeClientRequest extends RBTRequest<UpgradeClientResp> {
    /**
     * <p>构造函数</p>
     * @param c 应用上下文
     * @param handler
     * @param params
     */
    public UpgradeClientRequest(Context c, Handler handler, RequestParams params) {
        // This uses the full-URL constructor because the action-based one prefixes the RBT server
        // host. Params are set afterwards through setRequestParams.
        super(c, handler, getHostServiceURL()+"checkupdate.do");
        this.setRequestParams(params);
        this.setRespClass(UpgradeClientResp.class);
    }
    
    /**
     * <p>获取APP服务的主机地址   </p>
     * <p>包含端口号，如 http://192.168.8.1:8080/ </p>  
     * @return 主机地址
     */
    private static String getHostServiceURL(){
    	return RBTApplication.getInstance().getAppHostUrl();
    }

    @Override
    protected void sendRespInfoToUI() {
        // A null respObject produces no message at all.
        if(respObject != null && handler != null) {
            UpgradeClientResp data = (UpgradeClientResp)respObject;
            android.os.Message msg = handler.obtainMessage(respObject.getResultcode(), data);
            msg.sendToTarget();;
        }
    }

    @Override
    public void onResultCode(IHttpRequest req, int code)
            throws InterruptedException {
        
    }

}
