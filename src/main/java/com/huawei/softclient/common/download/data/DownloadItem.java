/*
 * Plain data record for one download: identity, source URL, sizes, state and local paths, each
 * with a getter and setter that do no checks. The boxed fields stay null until set,
 * clearItemOnComplete starts false, and rowId starts at -1 until setRowId is called. toString
 * gives a one-line text form for logging.
 */
package com.huawei.softclient.common.download.data;

public class DownloadItem
{

	private Integer id;

	private String name;

	private String url;

	/**
	 * Boxed, so an unknown total size stays null rather than 0; callers unboxing it must check
	 * first.
	 */
	private Long totalSize;

	/**
	 * Boxed Integer, so null until a state code is set.
	 */
	private Integer state;

	private Long downloadedSize;

	private Integer downloadType;

	/**
	 * 下载的文件保存到本地的具体路径。包括文件名。
	 */
	private String downloadPath;

	/**
	 * 文件下载成功后，临时文件保存的目录。
	 * <p>
	 * 例如，下载www.a.example/a.zip到手机，文件下载的过程中，文件预存为/data/a.zip.temp，而在下载完成以后
	 * A）下载a.zip是 tempPath为空，那么下载完成以后，/data/a.zip.temp 改名为/data/a.zip
	 * 。而tempPath依然为空 B）下载a.zip是 tempPath为/data/tmp/,那么下载完成以后，
	 * /data/a.zip.temp改名为/data/tmp/a.zip.
	 * </p>
	 */
	private String tempPath;

	/**
	 * 外键(可选)
	 */
	private String foreignKey;

	/**
	 * 表示Download成功后，数据记录自动清空.(可选)
	 */
	private boolean clearItemOnComplete;

	public Long getDownloadedSize()
	{
		return downloadedSize;
	}

	public String getDownloadPath()
	{
		return downloadPath;
	}

	public Integer getDownloadType()
	{
		return downloadType;
	}

	public String getForeignKey()
	{
		return foreignKey;
	}

	public Integer getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns -1 until setRowId assigns a value, so -1 can mark a record that has no row yet.
	 */
	public long getRowId()
	{
		return rowId;
	}

	public Integer getState()
	{
		return state;
	}

	public String getTempPath()
	{
		return tempPath;
	}

	public Long getTotalSize()
	{
		return totalSize;
	}

	public String getUrl()
	{
		return url;
	}

	// 自OID
	private long rowId = -1;

	public boolean isClearItemOnComplete()
	{
		return clearItemOnComplete;
	}

	public void setClearItemOnComplete(boolean clearItemOnComplete)
	{
		this.clearItemOnComplete = clearItemOnComplete;
	}

	public void setDownloadedSize(Long downloadedSize)
	{
		this.downloadedSize = downloadedSize;
	}

	public void setDownloadPath(String downloadPath)
	{
		this.downloadPath = downloadPath;
	}

	public void setDownloadType(Integer downloadType)
	{
		this.downloadType = downloadType;
	}

	public void setForeignKey(String foreignKey)
	{
		this.foreignKey = foreignKey;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setRowId(long rowId)
	{
		this.rowId = rowId;
	}

	public void setState(Integer state)
	{
		this.state = state;
	}

	public void setTempPath(String tempPath)
	{
		this.tempPath = tempPath;
	}

	public void setTotalSize(Long totalSize)
	{
		this.totalSize = totalSize;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Leaves out downloadType, tempPath and clearItemOnComplete, and adds a comma before the
	 * closing bracket, for example
	 * "rowId=-1,DownloadItem[id=null,name=null,...,foreignKey=null,]".
	 */
	public String toString()
	{
		// Null fields are appended as the text "null" and do not throw.
		StringBuffer result = new StringBuffer();
		result.append("rowId=").append(this.rowId).append(",").append(
		        "DownloadItem").append("[").append("id=")
		        .append(this.id).append(",").append("name=").append(this.name)
		        .append(",").append("url=").append(this.url).append(",").append(
		                "totalSize=").append(this.totalSize).append(",").append(
		                "downloadedSize=").append(this.downloadedSize)
		        .append(",").append("state=").append(this.state).append(",")
		        .append("downloadPath=").append(this.downloadPath).append(",")
		        .append("foreignKey=").append(this.foreignKey).append(",")
		        .append("]");
		return result.toString();
	}
}
