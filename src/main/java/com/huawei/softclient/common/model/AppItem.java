/*
 * Mutable record for one app row, holding store metadata (ids, name, size, version, price,
 * rating), icon bytes with a Handler tied to the icon, and download, info and install URLs. Fields
 * are public and set directly, with no accessors.
 */
package com.huawei.softclient.common.model;

import android.os.Handler;

/**
 * table apps对象实例
 * 
 * 
 */
public class AppItem {

	public String appId;

	public String appFileID;

	public String appName;

	public String productID;

	public String appSize;

	public String version;

	public String commentCount;

	public String avgMark;

	public String filePostfixName;

	public String price;

	/**
	 * icon的url
	 */
	public String iconURI;

	/**
	 * 图标数据
	 */
	public byte[] icon;

	/**
	 * 设置icon的handler
	 */
	public Handler iconHandler;

	// 下列信息临时存储
	public int hScreen;

	/**
	 * The h and v fields each keep a screen, column and row position, plus the column and row
	 * spans below.
	 */
	public int hCol;

	public int hRow;

	public int vScreen;

	public int vCol;

	public int vRow;

	public int hColspan;

	public int hRowspan;

	public int vColspan;

	public int vRowspan;

	public String nextURL;

	public String packageName;

	public String description;

	public String iconSrc;

	public String downloadUrl;
	
	public String newDownloadUrl;

	public int iconHeight;

	public int iconWidth;

	public String priceSymbol;

	public String infoURL;

	public String indexPath;

	public String installPath;

	public String installParam;

	public String type;

	public String vendor;

	public boolean isForced;

	public boolean isChange;

	public String fileName;

	public boolean filtered;

	public boolean isUpdate;

	public String installNotifyURI;

	/**
	 * Set to false explicitly; the other booleans also start false by the Java default.
	 */
	public boolean isApk = false;;

	public boolean isDock;

}
