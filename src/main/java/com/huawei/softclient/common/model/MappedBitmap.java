/*
 * Pairs a content code with a Bitmap. The setters are private, so both references are fixed in the
 * constructor and can only be read afterwards.
 */
package com.huawei.softclient.common.model;

import android.graphics.Bitmap;

public class MappedBitmap {
	private String contentCode;
	private Bitmap bitmap;
	
	public MappedBitmap(String contentCode, Bitmap bitmap){
		this.setContentCode(contentCode);
		this.setBitmap(bitmap);
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public String getContentCode() {
		return contentCode;
	}
	
	private void setBitmap(Bitmap pBitmap) {
		this.bitmap = pBitmap;
	}
	private void setContentCode(String code) {
		this.contentCode = code;
	}
}
