/*
 * Holds one collected signature as a plain bean that is mapped from an XML element named msinfo
 * and stored in the MySignature table. Every field except rowId carries @Column. The class has no
 * logic of its own, so values go in and out only through the getters and setters. It implements
 * Serializable so instances can be serialized.
 */
package com.lanretix.softclient.rbt.baseline.ui.signaturezone.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

import java.io.Serializable;

/**
 * 已收藏（已购）的签名，friendnumber为好友号码（查看好友的签名时），newcomments为新评论数，rowId为本地缓存表中的行号
 */
@RootElement(name = "msinfo")
@Table(name = "MySignature")
public class MySignature implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    @Column
    private String id;

    @Column
    private String code;

    /**
     * A boxed Integer, so an unset type stays null instead of defaulting to 0; callers must check
     * before unboxing.
     */
    @Column
    private Integer type;

    @Column
    private String name;

    @Column
    private String text;

    @Column
    private String collecttime;

    @Column
    private String validate;

    /**
     * Also boxed and null until set, so unboxing an unset count throws NullPointerException.
     */
    @Column
    private Integer newcomments;

    @Column
    private String friendnumber;

    private Long rowId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCollecttime() {
        return collecttime;
    }

    public void setCollecttime(String collecttime) {
        this.collecttime = collecttime;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public Integer getNewcomments() {
        return newcomments;
    }

    public void setNewcomments(Integer newcomments) {
        this.newcomments = newcomments;
    }

    public String getFriendnumber() {
        return friendnumber;
    }

    public void setFriendnumber(String friendnumber) {
        this.friendnumber = friendnumber;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }
}
