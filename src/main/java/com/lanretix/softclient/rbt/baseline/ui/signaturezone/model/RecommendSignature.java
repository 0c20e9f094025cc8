/*
 * Holds one recommended signature as a bean mapped from an msinfo XML element and stored in the
 * recommendSignature table, with code as the annotated primary key. It has no logic beyond getters
 * and setters.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 推荐签名，rowId为本地缓存表中的行号
 */
@RootElement(name = "msinfo")
@Table(name = "recommendSignature")
public class RecommendSignature {
    @PrimaryKey
    private String code;

    @Column
    private Integer type;

    @Column
    private String text;

    @Column
    private String createtime;

    private long rowId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
