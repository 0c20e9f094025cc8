/*
 * Response that holds a list of SignatureSetting rows in mssetting and an updateflag string,
 * alongside the fields inherited from RbtCommonResp; values are stored as given.
 */
package com.lanretix.softclient.rbt.baseline.signature.setting.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.signature.setting.model.SignatureSetting;

import java.util.List;

public class SignatureSettingListResp extends RbtCommonResp {
	/**
	 * Kept as raw text, and nothing in this class reads or checks its value.
	 */
	private String updateflag;
	private List<SignatureSetting> mssetting;

	public List<SignatureSetting> getMssetting() {
		return mssetting;
	}

	public void setMssetting(List<SignatureSetting> mssetting) {
		this.mssetting = mssetting;
	}

	public String getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}

}
