/*
 * Groups fixed string keys: three PREFIX_ values and eight CATEGORY_ ids, all distinct, so each
 * can be matched with equals.
 */
package com.lanretix.softclient.rbt.baseline.onlinemusic.database;

public class DataCacheCons
{
    public static final String PREFIX_ALL = "rank";

    public static final String PREFIX_SUBSING = "subsinger";
    
    public static final String PREFIX_SING = "singer";
    
    /**
     * Every CATEGORY_ value ends in "id", which no PREFIX_ value does.
     */
    public static final String CATEGORY_NEWESTID = "newid";

    public static final String CATEGORY_SINGERID = "singerid";
    
    public static final String CATEGORY_SINGLELISTID = "singlelistid";
    
    public static final String CATEGORY_ALLLISTID = "alllistid";
    
    public static final String CATEGORY_RECOMMENDID = "recommendid";
    
    public static final String CATEGORY_MIGU_YINGYUE = "yingyueid";
    
    public static final String CATEGORY_MIGU_JINQUID = "jinquid";
    
    public static final String CATEGORY_MIGU_XINGGE = "xingeid";

}
