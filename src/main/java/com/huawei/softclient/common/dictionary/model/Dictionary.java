/*
 * Plain holder for one data-dictionary entry: id, name, value, remark and a boxed Long rowId. Each
 * private field has a plain getter and setter, and every field, rowId included, is null until set.
 */
package com.huawei.softclient.common.dictionary.model;

/**
 * 数据字典项(对应Dictionary表，id为主键)
 */
public class Dictionary {
	private String id;
	private String name;
	private String value;
	private String remark;
	private Long rowId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}
}
