package com.huawei.softclient.commontest.puremvc.people.model.resp;

import com.huawei.softclient.commontest.data.TestResp;

/**
 * Java bean for the server response of people add service: the id given to the new people.
 */
public class PeopleAddResp extends TestResp {
    /**
     * Id of the added people.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
