/*
 * Carries a resp reply with a list of ArtistsInfo and an int ptotal, on top of the fields
 * inherited from RbtCommonResp.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class GetartistinfoResp extends RbtCommonResp {
	private int ptotal;
	private List<ArtistsInfo> artists;
	
	public int getPtotal() {
		return ptotal;
	}

	public void setPtotal(int ptotal) {
		this.ptotal = ptotal;
	}

	public List<ArtistsInfo> getArtists() {
		return artists;
	}

	public void setArtists(List<ArtistsInfo> artists) {
		this.artists = artists;
	}
	
}
