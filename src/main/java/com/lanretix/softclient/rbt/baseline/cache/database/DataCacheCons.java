/*
 * Holds shared string constants: six category identifiers (general, monthly and weekly rank,
 * latest, recommend and subcategory) and two language names. Nothing here reads or writes the
 * cache; the class only gives other code one spelling of each literal.
 */
package com.lanretix.softclient.rbt.baseline.cache.database;

public class DataCacheCons
{
    /**
     * 类别id
     */
    public static final String CATEGORY_GENERALRANKID = "generalrankid";
    
    public static final String CATEGORY_MONTHRANKID = "monthrankid";
    
    public static final String CATEGORY_WEEKLYRANKID = "weeklyrankid";
    
    public static final String CATEGORY_LATESTID = "latestid";
    
    /**
     * 推荐类别id
     */
    public static final String CATEGORY_RECOMMENDID = "recommendid";
    
    /**
     * 子类别Id
     */
    public static final String CATEGORY_SUBCATEGORYID = "subcategoryid";
    
    public static final String ENGLISH = "English";
    
    public static final String ARABIC = "Arabic";
}
