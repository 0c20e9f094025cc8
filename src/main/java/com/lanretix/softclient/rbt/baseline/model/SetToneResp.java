package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 设置铃音返回数据对象
 * 
 * 
 */
@RootElement(name = "resp")
public class SetToneResp extends RbtCommonResp
{
    private String setid;

    /**
     * Default Constructor
     * 
     */
    public SetToneResp()
    {
    }

    /**
     * @return the setid
     */
    public String getSetid()
    {
        return setid;
    }

    /**
     * @param setid
     *            the setid to set
     */
    public void setSetid(final String setid)
    {
        this.setid = setid;
    }
}
