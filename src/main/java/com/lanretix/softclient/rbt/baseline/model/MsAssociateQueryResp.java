/*
 * Carries a resp reply listing ToneInfoClue entries in toneinfo, alongside the fields inherited
 * from RbtCommonResp.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class MsAssociateQueryResp extends RbtCommonResp {
	
	private List<ToneInfoClue> toneinfo;
	

	public List<ToneInfoClue> getToneinfo() {
		return toneinfo;
	}

	public void setToneinfo(List<ToneInfoClue> toneinfo) {
		this.toneinfo = toneinfo;
	}
	
	
	
}
