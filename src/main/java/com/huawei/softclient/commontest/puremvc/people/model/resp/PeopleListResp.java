package com.huawei.softclient.commontest.puremvc.people.model.resp;

import com.huawei.softclient.commontest.data.TestResp;
import com.huawei.softclient.commontest.puremvc.people.model.People;

import java.util.List;

/**
 * Java bean for the server response of people list get service.
 */
public class PeopleListResp extends TestResp {
    /**
     * People list.
     */
    private List<People> content;

    /**
     * Get People list.
     * @return People list.
     */
    public List<People> getContent() {
        return content;
    }
    /**
     * Set People list.
     * @param content people list.
     */
    public void setContent(List<People> content) {
        this.content = content;
    }
}
