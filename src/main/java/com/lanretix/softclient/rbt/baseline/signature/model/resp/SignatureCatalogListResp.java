/*
 * Response that holds a list of SignatureCatalog entries plus an updateflag string, alongside the
 * fields inherited from RbtCommonResp; both are plain stored values with no checks.
 */
package com.lanretix.softclient.rbt.baseline.signature.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.signature.model.SignatureCatalog;

import java.util.List;

public class SignatureCatalogListResp extends RbtCommonResp {
	private List<SignatureCatalog> catalog;
	/**
	 * Kept as raw text, so nothing in this class reads or validates its value.
	 */
	private String updateflag;

	public List<SignatureCatalog> getCatalog() {
		return catalog;
	}

	public void setCatalog(List<SignatureCatalog> catalog) {
		this.catalog = catalog;
	}

	public String getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}

}
