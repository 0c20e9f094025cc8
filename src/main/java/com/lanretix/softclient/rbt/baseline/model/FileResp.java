package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.xml.RootElement;

/**
 * 升级应用中的安装文件
 */
@RootElement(name = "file")
public class FileResp {
}
