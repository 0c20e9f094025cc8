/*
 * Wraps a resp element that lists OtherBodyContent entries with an int ptotal, on top of the
 * result fields from RbtCommonResp. It is Serializable so the whole response can be stored or
 * passed as one object.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.io.Serializable;
import java.util.List;

/**
 * OtherBodyResp Response wrapper object
 */
@RootElement(name = "resp")
public class OtherBodyResp extends RbtCommonResp implements Serializable
{

    /**
     * Keep this value unchanged; altering it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * total record number
     */
    private int ptotal;
    private List<OtherBodyContent> content;

    public int getPtotal()
    {
        return ptotal;
    }

    public void setPtotal(int ptotal)
    {
        this.ptotal = ptotal;
    }

    public List<OtherBodyContent> getContent()
    {
        return content;
    }

    public void setContent(List<OtherBodyContent> content)
    {
        this.content = content;
    }
}
