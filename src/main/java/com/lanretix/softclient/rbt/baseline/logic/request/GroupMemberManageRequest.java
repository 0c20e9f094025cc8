/*
 * Sends groupmembermanage.do through the session request base. When a handler is set, it copies
 * the "memberCount" entry from the response's extra data into its typed field, then posts the
 * response under its result code.
 */
package com.lanretix.softclient.rbt.baseline.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.model.AddGroupMemberResp;

public class GroupMemberManageRequest extends SessionRBTRequest<AddGroupMemberResp>
{
    public GroupMemberManageRequest(Context context, Handler handler, RequestParams params)
    {
        super(context, handler, "groupmembermanage.do", params);
        setRespClass(AddGroupMemberResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (handler != null)
        {
            AddGroupMemberResp addGroupMemberResp = respObject;
            // The cast needs the stored value to be an Integer or null, and any other type throws
            // ClassCastException.
            addGroupMemberResp.setMemberCount((Integer)addGroupMemberResp.getAlphaData("memberCount"));
            Message msg = handler.obtainMessage(respObject.getResultcode(),addGroupMemberResp);
            msg.sendToTarget();
        }
    }

    @Override
    public void onResultCode(IHttpRequest request, int resultCode) throws InterruptedException {}
}
