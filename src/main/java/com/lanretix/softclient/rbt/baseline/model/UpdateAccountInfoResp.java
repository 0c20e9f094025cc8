package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 更改账户资料返回数据对象
 * 
 * 
 */
@RootElement(name = "resp")
public class UpdateAccountInfoResp extends RbtCommonResp
{

    /**
     * Default Constructor
     * 
     */
    public UpdateAccountInfoResp()
    {
    }

}
