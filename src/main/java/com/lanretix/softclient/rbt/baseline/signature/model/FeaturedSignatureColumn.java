/*
 * Data holder for a featured signature column, marked as the column element and the
 * FeaturedSignatureColumn table. id is the @PrimaryKey, and name, image and language are @Column
 * fields. rowId has no annotation and is kept only on the object.
 */
package com.lanretix.softclient.rbt.baseline.signature.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 精选签名栏目，rowId为本地缓存表中的行号
 */
@RootElement(name = "column")
@Table(name = "FeaturedSignatureColumn")
public class FeaturedSignatureColumn {
    @PrimaryKey
    private String id;

    @Column
    private String name;

    @Column
    private String image;

    @Column
    private String language;

    /**
     * A primitive long, so it reads 0 until setRowId is called.
     */
    private long rowId;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
