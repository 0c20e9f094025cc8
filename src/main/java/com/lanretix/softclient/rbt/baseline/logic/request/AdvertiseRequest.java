/*
 * Requests getrbtadinfo.do through RBTRequest rather than the session base class and parses the
 * reply into AdvertisePicResp. The parsed response goes to the Handler with the server result code
 * as the message's what. This is skipped when no Handler was given.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.AdvertisePicResp;

/**
 * 广告素材
 * 
 */
public class AdvertiseRequest extends RBTRequest<AdvertisePicResp> {

	public AdvertiseRequest(Context c, Handler h, RequestParams params) {
		super(c, h, "getrbtadinfo.do", params);
		setRespClass(AdvertisePicResp.class);

	}

	@Override
	protected void sendRespInfoToUI() {
	    if (null != handler) {
            Message msg = handler.obtainMessage(respObject.getResultcode(),
                    respObject);
            msg.sendToTarget();
        }

	}

    @Override
    public void onResultCode(IHttpRequest req, int resultCode)
            throws InterruptedException {
    }

}
