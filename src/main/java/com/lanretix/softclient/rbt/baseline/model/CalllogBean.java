/*
 * Call record that serves as a calllog table row through its @Column fields and as an element of
 * the server's ring records; callnumber, callednumber, isRBT and isSignature carry no @Column.
 * Equality uses only number and type, so records that differ in time, duration or ring collapse
 * into one in hash collections.
 */
package com.lanretix.softclient.rbt.baseline.model;

import android.text.TextUtils;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 通话记录。type为通话类型（1 来电, 2 去电, 3 未接），times为同号码同类型的通话次数，rbtname、ccode为通话时的铃音；
 * 服务器返回的通话铃音记录中callnumber为主叫号码，callednumber为被叫号码，name为铃音名
 */
@RootElement(name = "content")
@Table(name = "calllog")
public class CalllogBean {
    @Column
    private String number;

    @Column
    private String name;

    @Column
    private Integer type;

    @Column
    private String time;

    @Column
    private String duration;

    @Column
    private Integer times;

    @Column
    private String rbtname;

    @Column
    private String ccode;

    private String callnumber;

    private String callednumber;

    private String isRBT;

    private String isSignature;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public void setRbtname(String rbtname) {
        this.rbtname = rbtname;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getCallnumber() {
        return callnumber;
    }

    public String getCallednumber() {
        return callednumber;
    }

    public String getIsRBT() {
        return isRBT;
    }

    public void setIsRBT(String isRBT) {
        this.isRBT = isRBT;
    }

    public String getIsSignature() {
        return isSignature;
    }

    public void setIsSignature(String isSignature) {
        this.isSignature = isSignature;
    }

    /**
     * 同一号码、同一类型的通话视为同一条记录
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalllogBean)) {
            return false;
        }
        CalllogBean other = (CalllogBean) o;
        // TextUtils.equals treats two null numbers as equal, and type is compared null-safely the
        // same way. Number "123" with type 1 equals any other "123" with type 1, but not "123"
        // with type 2.
        return TextUtils.equals(number, other.number) && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal records always hash alike; a null
        // field contributes 0.
        return (number == null ? 0 : number.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }
}
