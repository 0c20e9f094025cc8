/*
 * Parsed reply of the batch status request; resultcode becomes the message's what, and statusinfo
 * holds the records to store.
 */
package com.lanretix.softclient.rbt.baseline.ui.contact.model;

import com.huawei.softclient.common.model.CommonResp;

import java.util.List;

public class ContactsStatusResp extends CommonResp {
	private int resultcode;
	/**
	 * May be null or empty; ContactLogic treats both as no data and stores nothing.
	 */
	private List<ContactStateModel> statusinfo;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public List<ContactStateModel> getStatusinfo() {
		return statusinfo;
	}

	public void setStatusinfo(List<ContactStateModel> statusinfo) {
		this.statusinfo = statusinfo;
	}

}
