/*
 * Carries a getUpdatesResp reply with a list of UpdateResp entries. It does not extend
 * RbtCommonResp, so it holds its own operResultCode and operDesc.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.ElementRef;
import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * 检测软件更新响应
 **/
@RootElement(name = "getUpdatesResp")
public class GetUpdatesResp {

    private int operResultCode;
    private String operDesc;
    
    /**
     * The list is bound to the element named app, not to the field name.
     */
    @ElementRef(name="app")
    private List<UpdateResp> updateResp;

    public int getOperResultCode() {
        return operResultCode;
    }

    public void setOperResultCode(int operResultCode) {
        this.operResultCode = operResultCode;
    }

    public String getOperDesc() {
        return operDesc;
    }

    public void setOperDesc(String operDesc) {
        this.operDesc = operDesc;
    }

    public List<UpdateResp> getUpdateResp() {
        return updateResp;
    }

    public void setUpdateResp(List<UpdateResp> updateResp) {
        this.updateResp = updateResp;
    }


}
