/*
 * Plain data holder for one app icon: an id, app code, icon URL, four extra string slots and a
 * save path.
 */
package com.huawei.softclient.common.model;

/**
 * 存储每个icon的特征属性：appCode,iconUrl
 *
 */
public class AppIconItem {

	public int id;

	public String appCode;

	public String appIconUrl;

    public String appOne;

    public String appTwo;

    public String appThree;

    public String appFour;

    /**
     * 保存的路径和名称
     */
    public String appSavePath;

}
