package com.lanretix.softclient.rbt.baseline.ui.myrbt;

/**
 * 个性化彩铃设置类型, 序号即服务器接口的settype(默认设置为2, 主叫号码设置4不在此列)
 */
public enum RBTSetType {
    /** 空设置 */
    EMPTY,
    /** 号码组设置 */
    GROUP,
    /** 默认设置 */
    DEFAULT
}
