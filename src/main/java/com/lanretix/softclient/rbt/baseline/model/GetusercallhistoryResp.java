/*
 * Carries a resp reply whose content is a list of CalllogBean, with an int ptotal and an
 * updateflag string, on top of the fields from RbtCommonResp. An unset ptotal reads as 0.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class GetusercallhistoryResp extends RbtCommonResp {
	private int ptotal;
	private List<CalllogBean> content;
	private String updateflag;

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

	public List<CalllogBean> getContent() {
		return content;
	}

	public void setContent(List<CalllogBean> content) {
		this.content = content;
	}
}
