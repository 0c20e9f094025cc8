/*
 * Posts the detail message code, with no payload, through the messaging that BaseLogic provides.
 */
package com.huawei.softclient.commontest.logic;

import com.huawei.softclient.common.framework.logic.BaseLogic;

public class DetailLogic extends BaseLogic {
    public void doDetail() {
        sendEmptyMessage(MessageConstants.TEST_DETAIL_MESSAGE);
    }
}
