/*
 * Read-only holder for a signature catalog's name and img strings, marked as the catalog element.
 */
package com.lanretix.softclient.rbt.baseline.signature.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 签名栏目
 */
@RootElement(name = "catalog")
public class SignatureCatalog {
    private String name;

    private String img;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
