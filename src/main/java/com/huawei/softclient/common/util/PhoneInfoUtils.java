/*
 * Gathers device, storage, network and app facts through static helpers, plus one instance method
 * for the time zone. Storage sizes come from StatFs block counts on the data or external
 * directory, and screen and status bar sizes come from display metrics and resources. Telephony,
 * Wi-Fi and connectivity details come from system services. It also creates app directories and
 * sets their mode through a chmod process, parses SMS PDUs from an intent, and drives the platform
 * HTTP response cache through reflection. The cache helpers share the installed cache, so flushing
 * and hit counts return early until enableHttpResponseCache has installed one.
 */
package com.huawei.softclient.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.softclient.common.util.log.LogX;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.TimeZone;

public abstract class PhoneInfoUtils
{
    
    /**
     * Log tag used by the SMS parsing and HTTP cache helpers.
     */
    private static final String TAG = "PhoneInfoUtils";
    
    /**
     * app的目录前缀路径
     */
    private static final String APP_PATH_PREFIX = "/data/data/";
    
    /**
     * 修改文件的权限
     * 
     * @param filePath
     * @param mode
     * @return
     */
    public static boolean changeFileMode(String filePath, String mode)
    {
        // chmod takes the mode before the path, for example "755" followed by the directory.
        String[] command = {"chmod", mode, filePath};
        boolean result = true;
        
        ProcessBuilder builder = new ProcessBuilder(command);
        
        try
        {
            // Returns true once the process starts; the process is never waited on and its exit
            // status is not read, so a chmod that fails after launch still yields true.
            builder.start();
        }
        catch (IOException e)
        {
            LogX.getInstance().e(PhoneInfoUtils.class.getName(), e.toString());
            // Only a failure to launch the process makes the result false.
            result = false;
        }
        
        return result;
    }
    
    /**
     * 判断是否有SD卡
     * 
     * @return
     */
    public static boolean checkExternalStorage()
    {
        // True only when the state is exactly MEDIA_MOUNTED; read-only and every other state count
        // as no card.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return false;
        }
        return true;
    }
    
    /**
     * 判定SD卡是否有效
     * 
     * @return
     */
    public static boolean checkSDUnavailable()
    {
        // Same test as checkExternalStorage: true when external storage is mounted, false
        // otherwise.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return false;
        }
        return true;
    }
    
    /**
     * 获取app资源包的路径
     * 
     * @param context
     * @return
     */
    public static String getAppPackagePath(Context context)
    {
        // For package com.example.app this gives "/data/data/com.example.app/".
        return APP_PATH_PREFIX + context.getPackageName() + File.separator;
    }
    
    /**
     * 获取app路径
     * 
     * @param context
     * @return
     */
    public static String getAppPath(Context context)
    {
        // Has no trailing separator: callers append a directory name, matching the "app_" prefix
        // that Context.getDir gives its directories, as makeDirInAppDir does.
        return APP_PATH_PREFIX + context.getPackageName() + "/app_";
    }
    
    /**
     * 获取当前可用的内存存储大小
     *
     * @return 可用内存存储空间大小，单位：KB
     */
    public static long getAvailableMemory()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Both values are long, so the product cannot overflow int; 1,000 available blocks of
        // 4,096 bytes give 4,096,000 bytes, returned as 4,000 KB.
        long availableBlocks = stat.getAvailableBlocks();
        
        // 获得可用内存存储大小
        return (availableBlocks * blockSize) / 1024;
    }
    
    /**
     * 得到存储空间的可用容量
     * 
     * @param path
     * @return 可用容量字节数
     */
    public static long getAvailableStorage(String path)
    {
        long blocSize;
        long availaBlock;
        long availableStorage;
        
        StatFs statFs = new StatFs(path);
        
        blocSize = statFs.getBlockSize();
        
        availaBlock = statFs.getAvailableBlocks();
        
        // The result is in bytes, unlike the KB from getAvailableMemory; long arithmetic keeps
        // large volumes from overflowing.
        availableStorage = blocSize * availaBlock;
        
        return availableStorage;
    }
    
    /**
     * 获取SD卡可用空间
     * 
     * @return 可用空间大小单位：字节
     */
    public static long getExternalAvailableStorage()
    {
        return getAvailableStorage(Environment.getExternalStorageDirectory().getPath());
    }
    
    /**
     * 得到SD卡中的总容量
     * 
     * @return 总容量字节数
     */
    public static long getExternalTotalStorage()
    {
        return getTotalStorage(Environment.getExternalStorageDirectory().getPath());
    }
    
    /**
     * 获取sim卡中的IMSI
     */
    public static String getImsiInfo(Context context)
    {
        String imsi = null;
        
        // With a null context the method returns null without touching telephony.
        if ( null != context)
        {
            TelephonyManager mTelephonyMgr =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can itself return null when the IMSI is unavailable, so callers must
            // handle null in both cases.
            imsi = mTelephonyMgr.getSubscriberId();
        }
        
        return imsi;
    }
    
    /**
     * 获得手机内部存储的可用空间大小
     * 
     * @return 可用容量字节数
     */
    public static long getInternalAvailableStorage()
    {
        return getAvailableStorage(Environment.getDataDirectory().getPath());
    }
    
    /**
     * 得到手机内部容量
     * 
     * @return 总容量字节数
     */
    public static long getInternalTotalStorage()
    {
        return getTotalStorage(Environment.getDataDirectory().getPath());
    }
    
    /**
     * 获取手机本机mac
     * 
     * @param activity
     * @return
     */
    public static String getMAC(Activity activity)
    {
        // The Wi-Fi service is taken from the application context rather than from the activity
        // itself.
        WifiManager mWifiManager =
            (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        
        // A null address becomes an empty string, so this method never returns null.
        return (mWifiInfo.getMacAddress() == null) ? "" : mWifiInfo.getMacAddress();
    }
    
    /**
     * 获取屏幕的高度
     * 
     * @param currentActivity
     * @return
     */
    public static int getScreenHeight(Activity currentActivity)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills the metrics in place from the default display; the height is in pixels.
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
    
    public static int getScreenWidth(Activity activity)
    {
        DisplayMetrics dm = null;
        if (null == dm)
        {
            dm = new DisplayMetrics();
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
        
    }
    
    /**
     * 获取状态栏高度
     * 
     * @param Context context
     * @return
     */
    public static int getStatusBarHeight(Context context)
    {
        Class<?> c;
        int sbar = 0;
        try
        {
            // Reads the platform's internal dimen class through reflection because it is not
            // public API; the field holds an int resource id.
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // Converts that resource id into a pixel size using the given context's resources.
            sbar = context.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e1)
        {
            // Any failure along the reflection chain leaves sbar at 0, so callers get 0 instead of
            // an exception.
            e1.printStackTrace();
        }
        return sbar;
    }
    
    /**
     * 获取当前应用的版本号（取到小数点后一位）
     * 
     * @param context
     * @return
     */
    public static float getSystemVersion(Context context)
    {
        PackageInfo packageInfo = getVersionInfo(context);
        
        // A missing version name is replaced by "1.0.0" on the returned PackageInfo before
        // parsing.
        if (null == packageInfo.versionName)
        {
            packageInfo.versionName = "1.0.0";
        }
        
        String systemVersion = packageInfo.versionName;
        
        int begin = 0;
        // Skips any non-digit prefix: begin becomes the index of the first digit, for example 1
        // for "V2.3.1".
        for (int i = 0; i < systemVersion.length(); i++)
        {
            if (Character.isDigit(systemVersion.charAt(i)))
            {
                begin = i;
                break;
            }
        }
        
        // Keeps one digit after the first dot. For "2.3.1" indexOf gives 1, end is 3, and "2.3"
        // parses to 2.3f. For "V2.3.1" begin is 1 and end is 4, giving "2.3" again. For "10.12"
        // the result is 10.1.
        int end = systemVersion.indexOf('.') + 2;
        float version = Float.parseFloat(systemVersion.substring(begin, end));
        
        return version;
    }
    
    /**
     * 获取时区
     */
    public String getTimeZone()
    {
        TimeZone timeZone = TimeZone.getDefault();
        
        // The raw offset is the standard offset in milliseconds and ignores daylight saving.
        int rowOffSet = timeZone.getRawOffset();
        
        // Converts to hours as a float: 28,800,000 ms divided by 3,600,000 gives "8.0", and a
        // five-and-a-half-hour offset gives "5.5"; negative offsets keep their sign.
        float deviation = rowOffSet * 1.0f / (3600 * 1000);
        
        return Float.toString(deviation);
    }
    
    /**
     * 得到存储容量的总字节数
     * 
     * @param path
     * @return 总容量字节数
     */
    public static long getTotalStorage(String path)
    {
        long blocSize;
        long totalBlock;
        long totalStorage;
        
        StatFs statFs = new StatFs(path);
        
        blocSize = statFs.getBlockSize();
        
        totalBlock = statFs.getBlockCount();
        
        totalStorage = blocSize * totalBlock;
        
        return totalStorage;
    }
    
    /**
     * 获取UA字符串
     * 
     * @param context
     * @return
     */
    public static String getUserAgent(Context context)
    {
        // The WebView is built only to read its default user agent string; it is not attached or
        // kept.
        WebView webview = new WebView(context);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        String ua = settings.getUserAgentString();
        return ua;
    }
    
    /***
     * 获取当前应用程序的包信息
     * 
     * @param context
     * @return
     */
    public static PackageInfo getVersionInfo(Context context)
    {
        PackageInfo packInfo = null;
        
        // 获取包管理器
        PackageManager packageManager = context.getPackageManager();
        
        try
        {
            // Flags 0 asks for the basic package info of this app.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On this failure the method returns null instead of throwing.
            LogX.getInstance().w("Not find app", e.toString());
        }
        
        return packInfo;
    }
    
    /**
     * 是否是G11
     */
    public static boolean isHTCG11()
    {
        boolean isG11 = false;
        String model = Build.MODEL;
        // Exact, case-sensitive match on the device model string.
        if ("HTC Incredible S".equals(model))
        {
            isG11 = true;
        }
        return isG11;
    }
    
    /**
     * 是否有网络
     * 
     * @return
     */
    public static boolean isOnline()
    {
        // Uses the application held by the app-wide Context singleton, not an argument, so that
        // singleton must have its application set before this call.
        ConnectivityManager cm =
            (ConnectivityManager)com.huawei.softclient.common.global.Context.getInstance()
                .getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean onlineState = false;
        // Online means an active network exists and is connected; a network that is still
        // connecting counts as offline.
        if (info != null && info.isConnected())
        {
            onlineState = true;
        }
        return onlineState;
    }
    
    /**
     * 判断sim卡是否已经准备好
     * 
     * @param context
     * @return
     */
    public static boolean isSIMCardReady(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Compares the raw SIM state code with 5; any other state returns false.
        return tm.getSimState() == 5;
    }
    
    /**
     * 判断sd卡是否可用，剩余空间是否大于5M
     * 
     * @return 可用返回true，不可用返回false
     */
    public static boolean isSuitableSizeForSDCard()
    {
        boolean result = false;
        // 判断SDCARD是否可用
        if (StringUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED))
        {
            // 取得SDCARD当前的可用大小，需大于5M
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(sdCardDir.getPath());
            long nBlockSize = statfs.getBlockSize();
            long nAvailaBlock = statfs.getAvailableBlocks();
            // Integer division truncates to whole MB, so 5.9 MB free becomes 5 and fails the
            // check; at least 6 MB free is needed to pass.
            long nSDFreeSize = nAvailaBlock * nBlockSize / 1024 / 1024;
            if (nSDFreeSize > 5)
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 在APP目录下创建目录并修改其权限
     */
    public static boolean makeDirInAppDir(Context context, String dirName)
    {
        boolean result = false;
        
        // 在APP下生成目录 dirName
        context.getDir(dirName, Context.MODE_PRIVATE);
        
        // getDir creates the directory with an "app_" prefix under the app data directory, and
        // getAppPath rebuilds that same path so the chmod hits it.
        String targetDir = getAppPath(context) + dirName;
        
        File f = new File(targetDir);
        
        // If nothing exists at the rebuilt path, the method returns false without changing any
        // mode.
        if (f.exists())
        {
            // Mode 755 lets other users read and traverse the directory; a true result only means
            // chmod was launched.
            result = changeFileMode(targetDir, "755");
        }
        
        return result;
    }
    
    public static SmsMessage[] parseSmsMessagesFromIntent(Context context, Intent intent)
    {
        SmsMessage[] msgs;
        
        // The data URI is read only to log its port and does not affect parsing.
        Uri uri = intent.getData();
        if (uri != null)
        {
            int port = uri.getPort();
            LogX.getInstance().i(TAG, "uri port:" + port);
        }
        
        // Expects a "pdus" extra holding an array of byte arrays, one per PDU; the result keeps
        // the same order and length.
        Object[] pdus = (Object[])intent.getSerializableExtra("pdus");
        Log.e(TAG, "pduc count:" + pdus.length);
        msgs = new SmsMessage[pdus.length];
        for (int i = 0; i < pdus.length; i++)
        {
            msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
        }
        
        return msgs;
    }
    
    /**
     * 设置HTTP缓存大小
     */
    public static void enableHttpResponseCache(Context context, long cacheSize)
    {
        try
        {
            // Reflection lets this run where HttpResponseCache is absent; a missing class or
            // method lands in the catch and is only logged.
            @SuppressWarnings("rawtypes")
            Class forname = Class.forName("android.net.http.HttpResponseCache");
            
            // 获取HttpResponseCache的install静态方法，不支持时抛出异常
            @SuppressWarnings({"rawtypes", "null"})
            Method declaredMethod = forname.getMethod("install", File.class, long.class);
            
            // The cache lives in an "http" subdirectory of the app's cache dir, and cacheSize is
            // the byte limit passed to install.
            File httpCacheDir = new File(context.getCacheDir(), "http");
            
            // install is static, so the receiver is null.
            declaredMethod.invoke(null, httpCacheDir, cacheSize);
            
            LogX.getInstance().i(TAG, "enableHttpResponseCache:has cache");
            
        }
        catch (Exception nce)
        {
            LogX.getInstance().i(TAG, "enableHttpResponseCache:nocache");
        }
    }
    
    public static void flushRespCache()
    {
        try
        {
            // 没有这个类，则不支持
            @SuppressWarnings("rawtypes")
            Class forname = Class.forName("android.net.http.HttpResponseCache");
            
            // 获取这个类的getInstalled静态方法。
            @SuppressWarnings({"rawtypes", "unchecked"})
            Method getInstalledMethod = forname.getMethod("getInstalled");
            
            // getInstalled returns null until a cache has been installed, for example by
            // enableHttpResponseCache.
            Object returnValue = getInstalledMethod.invoke(null);
            
            // 为空，则不支持
            if (null == returnValue)
            {
                return;
            }
            
            // 获取这个类的flush方法。
            @SuppressWarnings({"unchecked"})
            Method getHitCountMethod = forname.getMethod("flush");
            
            // flush is invoked on the installed cache instance, writing its buffered operations to
            // the filesystem.
            getHitCountMethod.invoke(returnValue);
            
        }
        catch (Exception e)
        {
            LogX.getInstance().i(TAG, "flushRespCache:nocache");
        }
    }
    
    public static void printRespCacheHitCount()
    {
        try
        {
            // 没有这个类，则不支持
            @SuppressWarnings("rawtypes")
            Class forname = Class.forName("android.net.http.HttpResponseCache");
            
            // 获取这个类的getInstalled静态方法。
            @SuppressWarnings({"rawtypes", "unchecked"})
            Method getInstalledMethod = forname.getMethod("getInstalled");
            
            // A null here means no cache is installed, so there is no hit count to log.
            Object returnValue = getInstalledMethod.invoke(null);
            
            // 为空，则不支持
            if (null == returnValue)
            {
                return;
            }
            
            // 获取这个类的getHitCount方法。
            @SuppressWarnings({"unchecked"})
            Method getHitCountMethod = forname.getMethod("getHitCount");
            
            Object beReturnValue = getHitCountMethod.invoke(returnValue);
            
            // getHitCount returns an int, which reflection boxes as an Integer.
            LogX.getInstance().i(TAG, "printRespCacheHitCount:" + ((Integer)beReturnValue).intValue());
        }
        catch (Exception e)
        {
            LogX.getInstance().i(TAG, "printRespCacheHitCount:nocache");
        }
    }
}
