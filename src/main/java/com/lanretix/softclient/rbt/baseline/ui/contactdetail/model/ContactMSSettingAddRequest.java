/*
 * Session request sent to addmssetting.do to add an MS setting. Its reply is read as
 * ContactSettingResp, which carries a result code and a setid, and is posted to the Handler.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SessionRBTRequest;

/**
 * 添加彩像设置
 */
public class ContactMSSettingAddRequest extends SessionRBTRequest<ContactSettingResp> {


    public ContactMSSettingAddRequest(Context context,
                                       Handler handler, RequestParams params) {
        super(context, handler, "addmssetting.do", params);//Address加上某某工具类的路径
        setRespClass(ContactSettingResp.class);//Add接受数据的类，到时候就直接setRespObject
    }

    @Override
    protected void sendRespInfoToUI() {
        // No handler means no post. Otherwise the Message what is resultcode, so the receiver
        // tells outcomes apart by that code and reads setid from obj.
        if (handler != null) {
            ContactSettingResp obj = respObject;
            Message msg = handler.obtainMessage(obj.getResultcode(),obj);
            msg.sendToTarget();
        }

    }

    @Override
    public void onResultCode(IHttpRequest request, int result) throws InterruptedException {
        return;
    }
}
