package com.huawei.softclient.commontest.puremvc.people.model.resp;

import com.huawei.softclient.commontest.data.TestResp;

/**
 * Java bean for the server response of people info delete service.
 */
public class PeopleDeleteResp extends TestResp {

}
