/*
 * Static file utilities for app storage: creating, reading, appending to and deleting files, and
 * measuring free space on the data partition and on external storage. File creation goes through
 * createFile, which creates a missing file and turns an IOException into
 * SDNotEnouchSpaceException. readFile and the path-based writeFile both rely on createFile, so
 * reading a missing file creates it empty. When an append fails, checkSD converts the failure into
 * one of the two storage exceptions.
 */
package com.huawei.softclient.common.service.database;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.huawei.softclient.common.exception.SDNotEnouchSpaceException;
import com.huawei.softclient.common.exception.SDUnavailableException;
import com.huawei.softclient.common.util.log.LogX;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileHelper {
    /* 通用返回值定义 */
    /**
     * 错误
     */
    public static final int ERROR = -1;
    
    /**
     * 无
     */
    public static final int NONE = 0;
    
    /**
     *  资源包
     */
    public static final int RESFILE = 0;
    
    /**
     * 下载文件面
     */
    public static final int DOWNLOADFILE = 1;
    
    /**
     * 安装文件面
     */
    public static final int INSTALLFILE = 2;

    /**
     * 系统Log面
     */
    public static final int SYSTEMLOG = 3;
    /**
     * UPGRADE is 4; RESFILE and NONE share the value 0, so those two can't be told apart by value.
     */
    public static final int UPGRADE = 4;
    
    
    private static final String TAG = "FileHelper";

    /**
     * Chunk size in bytes for each read in readFile.
     */
    private static final int MAX_LENTH = 1024;
    
    private FileHelper()
    {
        
    }
    
    public static File createDownloadFile(String absPath, String filename) throws SDNotEnouchSpaceException
    {
        // Path and name are joined with no separator, so absPath needs a trailing slash:
        // "/data/dl/" plus "a.apk" gives "/data/dl/a.apk". An existing file is returned as is.
        return createFile(absPath + filename);
    }
    
    public static void checkSD (Context context, byte[] buf) throws SDUnavailableException,
                                                            SDNotEnouchSpaceException
    {
        // Throws in every case: SDUnavailableException when external storage isn't mounted,
        // otherwise SDNotEnouchSpaceException; it never returns normally.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            throw new SDUnavailableException();
        }
        else
        {
            throw new SDNotEnouchSpaceException();
        }
    }
    
    public static File createResFile(String absPath, String filename)  throws SDNotEnouchSpaceException 
    {
        // Same joining and creation rule as createDownloadFile.
        return createFile(absPath + filename);
    }
    
    /**
     * 删除文件夹下文件<br>
     * 不删除文件夹<br>
     * @param fullPathDir
     */
    public static void deleteFiles(String fullPathDir, IFileFilter filter)
    {
        try
        {
            File file = new File(fullPathDir);
            // Only plain files directly in the directory are removed, and only those the filter
            // accepts (a null filter accepts all). Subdirectories and the directory itself stay.
            // Any exception is logged and ends the loop.
            if (file.exists() && file.isDirectory())
            {
                File[] f = file.listFiles();
                for (File fi : f)
                {
                    if ((filter == null || filter.accept(fi)) && 
                        fi.exists() && fi.isFile())
                    {
                        fi.delete();
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogX.getInstance().e(TAG, e.toString());
        }
    }
    
    /**
     * 删除资源文件
     * 
     * @param context context
     */
    public static void deleteResZip(Context context)
    {
        String resFilePath = null;
        deleteFile(resFilePath);
    }
    
    public static boolean delFileByAbsolutepath(String strFileName)
    {
       // True when the file was deleted or was already absent.
       return deleteFile(strFileName);
    }
    
    /**
     * 得到手机存储的剩余空间
     */
    public static long getFreePhone()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes on the data partition, computed as block size times available blocks, for
        // example 4096 × 250000 = 1,024,000,000. The int block size is widened to long before
        // multiplying.
        return blockSize * availableBlocks;
    }
    
    /**
     * <p>
     * 得到sd卡的剩余空间
     * </p>
     *      
     */
    public static long getFreeSD()
    {
        long lAvailableSpace = 0L;
        // 由File类得到对应存储设备的名称
        File pathFile = Environment.getExternalStorageDirectory();
        
        // 利用StatFs得到文件系统的详细信息
        StatFs sfs = new StatFs(pathFile.getPath());
        long lSize = (long) sfs.getBlockSize();
        long lBlock = (long) sfs.getAvailableBlocks();
        // Both factors are longs, so large cards don't overflow: 4096 × 1,000,000 = 4,096,000,000,
        // which exceeds the int range.
        lAvailableSpace = lSize * lBlock;
        return lAvailableSpace;
    }
    
    
    
    /**
     * 由文件名获取本地文件的大小(包含路径)
     * @param fileName依赖于具体系统的目录分隔符的路径名字符串
     * @return 文件大小
     * @exception SecurityException - if a security manager exists and its read method denies read access to the file. 
     */
    public static long getLocalFileSize(String fileName)
    {
        long lfileSize = 0L;
        File file = new File (fileName);
        // A missing file reports size 0, the same as an existing empty file.
        if (isFileExist(file))
        {
            lfileSize = file.length();
        }
        return lfileSize;
    }
    
    
    /**
     * 判断文件是否存在<br>
     * @param file FileObj-File类型保存文件
     * <br>当File文件为null时，返回false，代表文件不存在；反之则返回测试结果
     * @return <br><li><code>true</code>，代表文件存在;</li><li><code>false</code>，代表文件不存在</li>
     */
    public static boolean isFileExist(File file)
    {
        return (null != file) ? file.exists() : false;
    }
    
    /**
     * 创建文件夹<br>
     * 
     * @param strDirPath 文件夹路径
     * @return boolean 是否创建成功
     */
    public static boolean makeDir(String strDirPath)
    {
        boolean blCompleted = false;
        
        File file = new File(strDirPath);
        
        if (!isFileExist(file))
        {
            // Returns false when the directory already exists, so false doesn't mean the directory
            // is missing.
            blCompleted = file.mkdirs();
        }
        return blCompleted;
    }
    
    /**
     * readFile
     * 
     * @param strFileName 文件路径
     * @return String 文件内容
     */
    public static String readFile(String strFileName)
    {
        RandomAccessFile raf = null;
        int len = -1;
        byte[] data = new byte[MAX_LENTH];
        StringBuffer sBuffer = new StringBuffer();
        
        
        try
        {
            // The file is opened through createFile in read-write mode, so a missing file is
            // created empty and the result is an empty string.
            raf = new RandomAccessFile(createFile(strFileName), "rw");
            
            while ((len = raf.read(data)) != -1)
            {
                // Each chunk of up to 1024 bytes is decoded on its own with the platform default
                // charset.
                sBuffer.append(new String(data, 0, len));
            }
        }
        catch (SDNotEnouchSpaceException e)
        {
           LogX.getInstance().e(TAG, "::readFile: " + e.getMessage() + " sd not enouch sapce");
        }
        catch (IOException e)
        {
            LogX.getInstance().e(TAG, "::readFile: " + e.getMessage() + " fail");
        }
        finally{
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    LogX.getInstance().e(TAG, "::readFile: " + e.getMessage() + " fail");
                }
            }
        }
        // Returns whatever was read before any error, or an empty string.
        return sBuffer.toString();
    }
    
    /**
     * 创建文件<br>[功能详细描述]
     * 
     * @param strFileName String，文件路径
     * @throws SDNotEnouchSpaceException SD卡存储空间不足异常
     */
    private static File createFile(String strFileName) throws SDNotEnouchSpaceException
    {
        File file = new File(strFileName);
        
        if (!isFileExist(file))
        {
            try
            {
                // A false return, meaning the file already exists, is not checked; only an
                // IOException is reported, wrapped as SDNotEnouchSpaceException.
                file.createNewFile();
            }
            catch (IOException e)
            {
                throw new SDNotEnouchSpaceException(e.getMessage(), e);
            }
        }
        
        return file;
    }
    
    /**
     * 将绝对路径转换成目录路径
     * 
     * @param strFileName 形如"/aaa/bbb/ccc.log"，或者是形如"/aaa/bbb/ccc/"
     * @return String 目录路径，如果输入参数有错，则返回空串
     */
    public static String transAbsPathToDir(String strFileName)
    {
        if (strFileName == null || strFileName.equals(""))
        {
            return "";
        }
        
        if (strFileName.endsWith("/"))
        {
            return strFileName;
        }
        else
        {
            // Cuts after the last slash: /aaa/bbb/ccc.log gives /aaa/bbb/, and a name with no
            // slash such as ccc.log gives an empty string.
            int intPos = strFileName.lastIndexOf("/");
            if (intPos == -1)
            {
                return "";
            }
            else
            {
                return strFileName.substring(0, intPos + 1);
            }
        }
    }
    /**
     * writeFile
     * @param buf byte[]
     * @param filename
     * @return
     * @throws SDUnavailableException SD卡不可用异常
     * @throws SDNotEnouchSpaceException SD卡存储空间不足异常
     */
    public static int writeFile(Context context, byte[] buf, String fileName) throws SDUnavailableException,
        SDNotEnouchSpaceException
    {
        RandomAccessFile raf = null;
        int nRet = NONE;
        
        if (buf == null)
        {
            return nRet;
        }
        
        try
        {
            raf = new RandomAccessFile(createFile(fileName), "rw");
            // Seeking to the current length makes every write an append, so repeated calls grow
            // the file.
            raf.seek(raf.length());
            raf.write(buf);
            
        }
        catch (IOException e)
        {
            LogX.getInstance().e(TAG, "::writeFile: fail");
            // checkSD always throws, so an I/O failure leaves as SDUnavailableException or
            // SDNotEnouchSpaceException after the finally block closes the file, not as an ERROR
            // return.
            checkSD(context, buf);
            nRet = ERROR;
        }
        finally
        {
            if (null != raf)
            {
                try
                {
                    raf.close();
                }
                catch (IOException e)
                {
                    LogX.getInstance().e(TAG, "::writeFile: " + e.getMessage());
                }
            }
        }
        if (ERROR != nRet)
        {
            // Success returns the number of bytes appended, e.g. 512 for a 512-byte buffer.
            nRet = buf.length;
            
        }
        
        return nRet;
    }
    
    /**
     * Appends to a file the caller opened and still owns: this overload never closes raf.
     */
    public static int writeFile(Context context, RandomAccessFile raf, byte[] buf)
            throws SDUnavailableException, SDNotEnouchSpaceException
    {
        int nRet = NONE;
        
        if (buf == null)
        {
            return nRet;
        }

        if (raf == null)
        {
            // A null file is treated as a storage failure, and checkSD throws before the ERROR
            // return is reached.
            checkSD(context, buf);
            return ERROR;
        }
        
        try
        {
            raf.seek(raf.length());
            raf.write(buf);
            
        }
        catch (IOException e)
        {
            LogX.getInstance().e(TAG, "::writeFile(): " + e.getMessage());
            checkSD(context, buf);
            nRet = ERROR;
        }
        
        if (ERROR != nRet)
        {
            nRet = buf.length;
        }
        
        return nRet;
    }
    
    /**
     *  delFile
     *  @param fileName String 文件全路径
     *  @return boolean 是否删除成功
     */
    private static boolean deleteFile(String fileName)
    {
        File file = new File(fileName);
        boolean isComplete = true;
        // A missing file counts as deleted, so the result is true; it is false only when delete
        // fails.
        if (file.exists())
        {
            isComplete = file.delete();
        }
        return isComplete;
    }
    
    /**
     * Per-file predicate for deleteFiles; only accepted files are deleted.
     */
    public interface IFileFilter
    {
        boolean accept(File file);  
    }

}
