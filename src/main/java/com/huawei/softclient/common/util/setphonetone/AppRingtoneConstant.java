/*
 * Integer codes, 0 to 3, that tell ringtone-setting code which kind of sound a tone is for.
 */
package com.huawei.softclient.common.util.setphonetone;

public class AppRingtoneConstant {
    /**
     * 铃声类型
     */
    public static final int RINGTONE = 0;
    
    /**
     * 闹钟类型
     */
    public static final int ALARM = 2;
    
    /**
     * ALL takes 3, a value separate from the ringtone, notification and alarm codes 0, 1 and 2.
     */
    public static final int ALL = 3;
    
    /**
     * 通知类型
     */
    public static final int NOTIFICATION = 1;
}
