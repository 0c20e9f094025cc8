/*
 * Sends an add-group request to the "addgroup.do" session endpoint. Before sending, it refuses the
 * request when the cached group list has reached the configured limit. When the reply arrives, it
 * hands the parsed response to the group proxy and then notifies the handler.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.AddGroupResp;
import com.lanretix.softclient.rbt.baseline.model.Group;
import com.lanretix.softclient.rbt.baseline.service.MyRBTGroupProxy;

import java.util.List;

public class AddGroupRequest extends SessionRBTRequest<AddGroupResp> {

    public AddGroupRequest(Context c, Handler h, RequestParams params) {
        super(c, h, "addgroup.do", params);
        setRespClass(AddGroupResp.class);

    }

    /**
     * The proxy receives the response before the null checks, so it also receives a null response.
     * The handler gets the server result code as what and the response as obj.
     */
    protected void sendRespInfoToUI() {
        MyRBTGroupProxy.getInstance().onAddSingleDataResp(respObject);
        if (null != handler && null != respObject) {
            Message msg = handler
                    .obtainMessage(respObject.getResultcode(), respObject);
            msg.sendToTarget();
        }
    }

    protected boolean validateParams() {
        RBTApplication.UserCookies uc = RBTApplication.getInstance().getUserCookies();
        int count = 0;
        List<Group> groups = MyRBTGroupProxy.getInstance().getListData(null);
        if (groups != null) {
            count = groups.size();
        }
        // Only a list size exactly equal to the configured maximum blocks the request. In that
        // case the local code 303003 is sent to the handler as the message what, and validation
        // returns false.
        if(count==uc.getConfig().getMaxgroup()){
            count = 303003;
        }else{
            count = 0;
        }
        boolean result = (count == 0);
        if (!result && handler != null) {
            Message msg = handler.obtainMessage(count, null);
            msg.sendToTarget();
        }
        return result;
    }

    @Override
    public void onResultCode(IHttpRequest req, int resultCode)
            throws InterruptedException {
    }

}
