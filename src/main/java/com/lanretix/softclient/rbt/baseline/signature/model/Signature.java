/*
 * Holds only a boxed catalogid and is marked as the msinfo element. getCatalogid returns null if
 * the value was never set.
 */
package com.lanretix.softclient.rbt.baseline.signature.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 签名栏目下的签名
 */
@RootElement(name = "msinfo")
public class Signature {
    private Integer catalogid;

    public Integer getCatalogid() {
        return catalogid;
    }

    public void setCatalogid(Integer catalogid) {
        this.catalogid = catalogid;
    }
}
