/*
 * Wraps the list of RBT library entries under the XML element rbtlib. content stays null until
 * setContent is called, and the list is stored as passed, without copying.
 */
package com.lanretix.softclient.rbt.baseline.ui.contactdetail.model;

import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.xml.RootElement;

import java.util.List;

@Table
@RootElement(name = "rbtlib")
public class ContactRBTListModel {

    private List<ContactRBTLibModel> content;

    public void setContent(List<ContactRBTLibModel> content){
        this.content = content;
    }

    public List<ContactRBTLibModel> getContent(){
        return this.content;
    }
}
