/*
 * Shared constants: -1 markers for an invalid value and an invalid SDK version, plus two Android
 * resource type names.
 */
package com.huawei.softclient.common;

public class Constants
{
    public final static int INVALID_H = -1;

    public final static int INVALID_SDK_VERSION = -1;
    
    public static final String RES_TYPE_ID = "id";
    
    public static final String RES_TYPE_STRING = "string";
}
