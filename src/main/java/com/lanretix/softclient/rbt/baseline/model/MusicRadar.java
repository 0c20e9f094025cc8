/*
 * Holds one resp message for the radar list: the result fields inherited from RbtCommonResp, an
 * int ptotal, an updateflag string and a list of MusicRadarResp entries, all as plain get/set
 * properties.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

/**
 * A java data model object, encapsulate and retrieve the MusicRadar data.
 */
@RootElement(name="resp")
public class MusicRadar extends RbtCommonResp {
    /**
     * total record number
     */
    private int ptotal;
    private String updateflag;
	/**
	 * content is null until setContent is called, so check it before iterating.
	 */
	private List<MusicRadarResp> content;
	
	public int getPtotal() {
		return ptotal;
	}
	
	public void setPtotal(int ptotal) {
		this.ptotal = ptotal;
	}

    public String getUpdateflag() {
        return updateflag;
    }

    public void setUpdateflag(String updateflag) {
        this.updateflag = updateflag;
    }

    public List<MusicRadarResp> getContent()
	{
		return content;
	}

	public void setContent(List<MusicRadarResp> content)
	{
		this.content = content;
	}
}
