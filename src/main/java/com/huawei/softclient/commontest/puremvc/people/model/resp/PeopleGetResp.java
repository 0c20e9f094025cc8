package com.huawei.softclient.commontest.puremvc.people.model.resp;

import com.huawei.softclient.common.model.CommonResp;

/**
 * Java bean for the server response of people info get service.
 */
public class PeopleGetResp extends CommonResp {

}
