/*
 * Cached top-level category row of category_info. categoryid is the @PrimaryKey, so each id is one
 * row, and the other fields are plain columns with getters and setters. isleaf, ptotal and
 * isupdate are Integer objects that can be null, so callers must check before unboxing.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

/**
 * 一级分类的本地缓存信息，isupdate为0时需要从服务器刷新，isleaf为1时下级为栏目
 */
@Table(name = "category_info")
public class CategoryInfo {
    @PrimaryKey
    private String categoryid;

    /**
     * Integer here, whereas Catalog stores its isleaf as a String.
     */
    @Column
    private Integer isleaf;

    @Column
    private Integer ptotal;

    @Column
    private Integer isupdate;

    @Column
    private String language;

    @Column
    private String categoryname;

    @Column
    private String categorydesc;

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public Integer getIsleaf() {
        return isleaf;
    }

    public void setIsleaf(Integer isleaf) {
        this.isleaf = isleaf;
    }

    public Integer getPtotal() {
        return ptotal;
    }

    public void setPtotal(Integer ptotal) {
        this.ptotal = ptotal;
    }

    public Integer getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(Integer isupdate) {
        this.isupdate = isupdate;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }
}
