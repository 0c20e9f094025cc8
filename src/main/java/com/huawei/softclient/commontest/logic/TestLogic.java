/*
 * Posts the test message code with a payload of the given data followed by "ok".
 */
package com.huawei.softclient.commontest.logic;

import com.huawei.softclient.common.framework.logic.BaseLogic;

public class TestLogic extends BaseLogic {
    public void doTest(String data) {
        // A null data gives the payload "nullok", because string concatenation renders null as
        // "null".
        sendMessage(MessageConstants.TEST_MESSAGE, data + "ok");
    }
}
