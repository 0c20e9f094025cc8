/*
 * Paged list response of RecommendSignature entries with a page total and an update flag. It
 * mirrors the MySignature list response field for field.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.RecommendSignature;

import java.util.List;

public class RecommendSignatureListResp extends RbtCommonResp {
	private List<RecommendSignature> msinfo;
	/**
	 * ptotal is 0 until setPtotal runs; msinfo and updateflag stay null until set.
	 */
	private int ptotal;
	private String updateflag;
	public List<RecommendSignature> getMsinfo() {
		return msinfo;
	}
	public void setMsinfo(List<RecommendSignature> msinfo) {
		this.msinfo = msinfo;
	}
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
	
	
	
}
