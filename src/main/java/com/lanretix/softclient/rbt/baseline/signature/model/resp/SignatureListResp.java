/*
 * Response that holds a list of Signature entries in msinfo and an Integer ptotal, alongside the
 * fields inherited from RbtCommonResp.
 */
package com.lanretix.softclient.rbt.baseline.signature.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.signature.model.Signature;

import java.util.List;

public class SignatureListResp extends RbtCommonResp {
	/**
	 * This field is boxed, so it stays null when never set, and unboxing it without a null check
	 * would throw.
	 */
	private Integer ptotal;
	private List<Signature> msinfo;

	public Integer getPtotal() {
		return ptotal;
	}

	public void setPtotal(Integer ptotal) {
		this.ptotal = ptotal;
	}

	public List<Signature> getMsinfo() {
		return msinfo;
	}

	public void setMsinfo(List<Signature> msinfo) {
		this.msinfo = msinfo;
	}

}
