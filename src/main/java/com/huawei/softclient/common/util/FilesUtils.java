/*
 * File helpers that make directories, delete files or whole directory trees, and change
 * permissions by running the chmod command. Failures show up as false results or as warnings
 * logged through LogX.
 */
package com.huawei.softclient.common.util;

import com.huawei.softclient.common.util.log.LogX;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作工具类
 */
public final class FilesUtils {
    private static final String TAG = "FilesUtils";

    private FilesUtils() {
    }

    /**
     * 目录不存在时创建(含上级目录)
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        // Returns true for an existing directory without touching it; a regular file at the path
        // makes mkdirs fail, so the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static File getFileByPath(String path) {
        return new File(path);
    }

    /**
     * 删除文件，若为目录则连同其下内容一起删除
     */
    public static boolean deleteFile(File file) {
        // listFiles returns null for a non-directory, which ends the recursion at files. Children
        // go first because a directory can only be deleted once it is empty. Only the top delete's
        // result is returned, so a failed child shows up as the parent failing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFiles(String path) {
        return deleteFile(new File(path));
    }

    /**
     * 修改文件权限，如chmod("777", path)
     */
    public static void chmod(String mode, String path) {
        try {
            // waitFor blocks until chmod exits; its exit code is not read.
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
        } catch (IOException e) {
            LogX.getInstance().w(TAG, e.toString());
        } catch (InterruptedException e) {
            LogX.getInstance().w(TAG, e.toString());
            // Restores the interrupt flag that InterruptedException cleared, so callers can still
            // see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
