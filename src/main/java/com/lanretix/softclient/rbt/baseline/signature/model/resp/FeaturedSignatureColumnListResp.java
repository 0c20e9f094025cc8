/*
 * Response that holds a list of FeaturedSignatureColumn items, alongside the common fields
 * inherited from RbtCommonResp, and only stores and returns that list.
 */
package com.lanretix.softclient.rbt.baseline.signature.model.resp;

import com.huawei.softclient.common.xml.Element;
import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;
import com.lanretix.softclient.rbt.baseline.signature.model.FeaturedSignatureColumn;

import java.util.List;

public class FeaturedSignatureColumnListResp extends RbtCommonResp {
	/**
	 * The annotation ties this list to the element name column rather than to the field name
	 * columnList.
	 */
	@Element(name = "column")
	private List<FeaturedSignatureColumn> columnList;

	public List<FeaturedSignatureColumn> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<FeaturedSignatureColumn> columnList) {
		this.columnList = columnList;
	}

}
