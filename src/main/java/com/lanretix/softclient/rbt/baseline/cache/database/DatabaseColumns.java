/*
 * Names the three cache tables and their columns, which RBTCacheHelper joins into its CREATE TABLE
 * statements. These strings are the names stored on disk. If one is renamed without raising the
 * helper's database version, an existing install keeps the old column, and queries that use the
 * new name fail. The constants are protected in a final class, so in practice only code in this
 * package can reach them.
 */
package com.lanretix.softclient.rbt.baseline.cache.database;

/**
 * Several constants in different tables hold the same string: categoryid, allcount, language and
 * isupdate. Because of this, the helper can build the subcategory table with CATEGORYINFO_* names
 * and still get the intended columns. SUBCATEGORYINFO_ID is _id, the autoincrement key. The stored
 * names of RBTINFO_RBTPRICE and RBTINFO_CPNAME are tbtprice and cpmane, so columns must be named
 * through these constants and not spelled from the field names.
 */
public final class DatabaseColumns
{
    /*
     * ------------------ 下面是一级类别的表结构 ------------------
     */
    /*
     * 
     * 表名称
     */
    protected static final String TABLE_CATEGORYINFO = "categoryinfo_tab";
    
    /*
     * 类别Id
     */
    protected static final String CATEGORYINFO_CATEGORYID = "categoryid";
    
    /*
     * 所有彩铃个数
     */
    protected static final String CATEGORYINFO_ALLCOUNT = "allcount";
    
    /*
     * 类别语言
     */
    protected static final String CATEGORYINFO_LANGUAGE = "language";
    
    /*
     * 是否有音乐更新
     */
    protected static final String CATEGORYINFO_ISUPDATE = "isupdate";
    
    /*
     * ------------------ 下面是子类别的表结构 ------------------
     */
    /*
     * 表名称
     */
    protected static final String TABLE_SUBCATEGORYINFO = "subcategoryinfo_tab";
    
    /*
     * 主键、自增量
     */
    protected static final String SUBCATEGORYINFO_ID = "_id";
    
    /*
     * 所属一级类别Id
     */
    protected static final String SUBCATEGORYINFO_CATEGORYID = "categoryid";
    
    /*
     * 子类别Id
     */
    protected static final String SUBCATEGORYINFO_SUBCATEGORYID = "subcategoryid";
    
    /*
     * 子类别名称
     */
    protected static final String SUBCATEGORYINFO_CATEGORYNAME = "categoryname";
    
    /*
     * 子类别描述
     */
    protected static final String SUBCATEGORYINFO_CATEGORYDESC = "categorydesc";
    
    /*
     * 所有彩铃个数
     */
    protected static final String SUBCATEGORYINFO_ALLCOUNT = "allcount";
    
    /*
     * 类别语言
     */
    protected static final String SUBCATEGORYINFO_LANGUAGE = "language";
    
    /*
     * 本地缓存，是否已经更新到最新彩铃
     */
    protected static final String SUBCATEGORYINFO_ISUPDATE = "isupdate";
    
    /*
     * 是否是叶子
     */
    protected static final String SUBCATEGORYINFO_ISLEAF = "isleaf";
    
    /*
     * ------------------ 下面是彩铃信息缓存表 ------------------
     */
    /*
     * 表名称
     */
    protected static final String TABLE_RBTINFO = "rbtinfo_tab";
    
    /*
     * 类别id
     */
    protected static final String RBTINFO_CATEGORYID = "categoryid";
    
    /*
     * 彩铃编码
     */
    protected static final String RBTINFO_RBTCODING = "rbtcoding";
    
    /*
     * 彩铃名称
     */
    protected static final String RBTINFO_RBTNAME = "rbtname";
    
    /*
     * 歌手名
     */
    protected static final String RBTINFO_SONGER = "songer";
    
    /*
     * 保存数据的语言
     */
    protected static final String RBTINFO_LANGUAGE = "language";
    
    /*
     * 彩铃价格
     */
    protected static final String RBTINFO_RBTPRICE = "tbtprice";
    
    /*
     * 彩铃下载次数
     */
    protected static final String RBTINFO_DOWNTIMES = "downtimes";
    
    /*
     * 绝对截至日期
     */
    protected static final String RBTINFO_ABSDEADDATE = "absdeaddate";
    
    /*
     * 彩铃试听url
     */
    protected static final String RBTINFO_URL = "url";
    
    /*
     * Cp编码
     */
    protected static final String RBTINFO_CPCODE = "cpcode";
    
    /*
     * 彩铃CP名称
     */
    protected static final String RBTINFO_CPNAME = "cpmane";
    
    /*
     * 相对截至日期（即彩铃失效日期）
     */
    protected static final String RBTINFO_RELDEADDATE = "reldeaddate";
}
