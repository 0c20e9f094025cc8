/*
 * Plain data holder for one theme: identifier, name, size text, preview-image and download URLs,
 * local save path and a row id, each with a getter and setter and no checks. Size is kept as a
 * String, and rowId is a boxed Long, so it is null until set.
 */
package com.huawei.softclient.common.theme.model;

/**
 * 主题(对应Theme表，id为主键)
 */
public class Theme {
	private String id;
	private String name;
	private String size;
	private String preimgUrl;
	private String downloadUrl;
	private String savePath;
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

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPreimgUrl() {
		return preimgUrl;
	}

	public void setPreimgUrl(String preimgUrl) {
		this.preimgUrl = preimgUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public Long getRowId() {
		return rowId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}
}
