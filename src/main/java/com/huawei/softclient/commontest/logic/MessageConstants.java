/*
 * Message codes for the logic classes, each an offset from one shared base so that the codes stay
 * distinct.
 */
package com.huawei.softclient.commontest.logic;

public final class MessageConstants {
    public static final int MESSAGE_BASE = 0X70000000;// 以7开头的数字
    public static final int TEST_MESSAGE = MESSAGE_BASE + 0X00000001;// 测试消息
    public static final int TEST_DETAIL_MESSAGE = MESSAGE_BASE + 0X00000002;// 测试消息
}
