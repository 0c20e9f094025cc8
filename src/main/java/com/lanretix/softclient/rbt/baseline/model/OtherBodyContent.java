/*
 * Plain data holder for one ring tone in a friend's ring tone library. It carries the @RootElement
 * name content and the @Table name otherbody_content, and every field is tagged @Column. It has no
 * logic: values go in and out only through the accessors below.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

/**
 * 好友铃音库中的铃音，按好友号码保存
 */
@RootElement(name = "content")
@Table(name = "otherbody_content")
public class OtherBodyContent {
    @Column
    private String phoneNumber;

    @Column
    private String ccode;

    @Column
    private String name;

    @Column
    private String singer;

    @Column
    private String price;

    @Column
    private String valid;

    @Column
    private String preurl;

    @Column
    private String spname;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * price, valid, preurl and spname have getters only, so code outside the class can read them
     * but not set them.
     */
    public String getPrice() {
        return price;
    }

    public String getValid() {
        return valid;
    }

    public String getPreurl() {
        return preurl;
    }

    public String getSpname() {
        return spname;
    }
}
