/*
 * Response that keeps resultcode in its own field; the overridden getter and setter send calls
 * made through RbtCommonResp to it.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

public class MySignatureDeleteResp extends RbtCommonResp{
	
	
	private int resultcode;
	@Override
	public int getResultcode() {
		return resultcode;
	}
	@Override
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
	
	
}
