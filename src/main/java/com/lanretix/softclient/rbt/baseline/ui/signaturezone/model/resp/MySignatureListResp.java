/*
 * Paged list response that adds MySignature entries, a page count and an update flag to
 * RbtCommonResp. All accessors are plain, with no checks or defaults.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.MySignature;

import java.util.List;

public class MySignatureListResp extends RbtCommonResp {
	
	private String          updateflag; //更新标识
	private int             ptotal;     //总页数
	/**
	 * Stays null until setMsinfo is called, so callers must handle a missing list.
	 */
	private List<MySignature>           msinfo;     //已购签名信息

	
 
	public String getUpdateflag() {
		return updateflag;
	}
	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}
	public int getPtotal() {
		return ptotal;
	}
	public void setPtotal(int ptotal) {
		this.ptotal = ptotal;
	}
	public List<MySignature> getMsinfo() {
		return msinfo;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list show up here.
	 */
	public void setMsinfo(List<MySignature> msinfo) {
		this.msinfo = msinfo;
	}
	

}
