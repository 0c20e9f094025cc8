/*
 * Cached subcategory row of the catalog table, linked to its parent category by catalogid, which
 * has a setter but no getter. Unlike CategoryInfo, it declares no @PrimaryKey and keeps isleaf as
 * a String.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;

/**
 * 栏目（子分类）的本地缓存信息，catalogid为所属分类，isupdate为0时需要从服务器刷新
 */
@Table(name = "catalog")
public class Catalog {
    @Column
    private String catalogid;

    @Column
    private String subcategoryid;

    @Column
    private String name;

    @Column
    private String photourl;

    @Column
    private String isleaf;

    @Column
    private Integer ptotal;

    @Column
    private Integer isupdate;

    private int defultdrawableid;

    public void setCatalogid(String catalogid) {
        this.catalogid = catalogid;
    }

    public String getSubcategoryid() {
        return subcategoryid;
    }

    public void setSubcategoryid(String subcategoryid) {
        this.subcategoryid = subcategoryid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getIsleaf() {
        return isleaf;
    }

    public void setIsleaf(String isleaf) {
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

    public int getDefultdrawableid() {
        return defultdrawableid;
    }

    public void setDefultdrawableid(int defultdrawableid) {
        this.defultdrawableid = defultdrawableid;
    }
}
