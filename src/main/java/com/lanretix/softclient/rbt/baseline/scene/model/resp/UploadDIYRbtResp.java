/*
 * Extends RbtCommonResp with a single MyRBTContent field, content, which is set and read through
 * plain accessors and printed by toString.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

import com.huawei.softclient.common.xml.RootElement;
import com.lanretix.softclient.rbt.baseline.model.MyRBTContent;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

/**
 * 用户自由编辑铃音，上传铃音，请求上传成功后的响应报文对象
 */
@RootElement(name="resp")
public class UploadDIYRbtResp extends RbtCommonResp {

	private MyRBTContent content;

	public MyRBTContent getContent() {
		return content;
	}

	public void setContent(MyRBTContent content) {
		this.content = content;
	}

	@Override
	public String toString(){
		StringBuffer result=new StringBuffer();
		result.append("UploadDIYRbtResp[");
		// Requires content to be set: with content null, toString throws NullPointerException
		// here.
		result.append(content.toString());
		result.append("]");
		return result.toString();
	}

}
