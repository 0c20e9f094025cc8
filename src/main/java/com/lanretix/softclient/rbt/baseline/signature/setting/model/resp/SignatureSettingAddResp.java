/*
 * Response that carries one setid string on top of the fields inherited from RbtCommonResp.
 */
package com.lanretix.softclient.rbt.baseline.signature.setting.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

public class SignatureSettingAddResp extends RbtCommonResp {
	private String setid;

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

}
