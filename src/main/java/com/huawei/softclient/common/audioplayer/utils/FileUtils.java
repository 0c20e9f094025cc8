/*
 * Wraps two file-system checks: whether external storage is mounted and whether a given path
 * exists.
 */
package com.huawei.softclient.common.audioplayer.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 * <p>
 * 
 */
public class FileUtils
{
    /**
     * 检测SD卡是否可用
     * @return boolean
     */
    public static boolean checkSDUnavailable()
    {
        String SDStatus = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state gives true, so read-only mounts or removed media give
        // false.
        boolean isSDUsable = SDStatus.equals(Environment.MEDIA_MOUNTED);
        return isSDUsable;
    }
    
    /**
     * 判断文件是否存在
     * 
     * @param filePath
     *            String 文件路径
     * @return （true：存在 false：不存在）
     */
    public static boolean isFileExist(String filePath)
    {
        boolean isExist = false;
        // A null path returns false here instead of reaching the File constructor, which would
        // throw.
        if (null == filePath)
        {
            isExist = false;
        }
        else
        {
            File file = new File(filePath);
            isExist = file.exists();
        }
        return isExist;
    }
    
}
