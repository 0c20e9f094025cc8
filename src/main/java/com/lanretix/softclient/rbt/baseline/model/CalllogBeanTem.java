/*
 * Lightweight key copied from a CalllogBean. Its equals and hashCode use the number alone, so
 * records with the same number but a different type count as one.
 */
package com.lanretix.softclient.rbt.baseline.model;

import android.text.TextUtils;

/**
 * 通话记录去重用的临时对象，号码相同即视为同一记录
 */
public class CalllogBeanTem {
    private String number;

    private Integer type;

    /**
     * The bean must not be null; only its number and type are copied.
     */
    public CalllogBeanTem(CalllogBean bean) {
        this.number = bean.getNumber();
        this.type = bean.getType();
    }

    public Integer getType() {
        return type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CalllogBeanTem) && TextUtils.equals(number, ((CalllogBeanTem) o).number);
    }

    @Override
    public int hashCode() {
        return number == null ? 0 : number.hashCode();
    }
}
