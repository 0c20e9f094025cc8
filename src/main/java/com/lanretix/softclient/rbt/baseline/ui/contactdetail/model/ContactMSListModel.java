/*
 * Holds a list of ContactMSLibModel entries under the XML root element mslib.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

@Table
@RootElement(name = "mslib")
public class ContactMSListModel {
    private List<ContactMSLibModel> mscontent;

    /**
     * Stores the caller's list itself, not a copy; the field stays null until this is called.
     */
    public void setMscontent(List<ContactMSLibModel> mscontent){
        this.mscontent = mscontent;
    }

    public List<ContactMSLibModel> getMscontent(){
        return this.mscontent;
    }
}
