/*
 * Stores an update flag per friend, with friend as the key and the flag kept as free text.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

@Table
public class ContactUpdateFlagModel {

    @Column
    private String updateflag;

    @PrimaryKey
    private String friend;

    /**
     * Any string, including null, is accepted; the class gives the flag no fixed set of values.
     */
    public void setUpdateflag(String updateflag){ this.updateflag = updateflag;};
    public String getUpdateflag(){return this.updateflag;}

    public void setFriend(String friend){this.friend = friend;}
    public String getFriend(){return this.friend;}
}
