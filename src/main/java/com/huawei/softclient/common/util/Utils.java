/*
 * Static helpers, with no state shared between calls beyond a log tag and the "wap" marker. They
 * cover process and app control, the soft keyboard, network checks, resource lookup, zip
 * extraction guarded against paths outside the target folder, asset copying, SHA-256 digests in
 * hex or Base64, name sorting of FastBarItems lists, and view rotation animations. The methods are
 * independent of one another. Many of them catch their failures, log them through LogX and return
 * a default value such as false, null, 0 or -1 instead of throwing.
 */
package com.huawei.softclient.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.softclient.common.model.FastBarItems;
import com.huawei.softclient.common.util.log.LogX;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class Utils {
    private static final String TAG = "===Util===";
    private static final String NETWORK_TYPE_WAP = "wap";

    /**
     * Launches the home screen before killing the current process, so the launcher request is
     * issued while the process still exists.
     */
    public static void closeApp(Context c) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(home);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The view is used only for its window token.
     */
    public static void closeInput(Activity activityPake, View view) {
        Context c = activityPake.getApplicationContext();
        InputMethodManager ma = (InputMethodManager) c.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ma.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Parses the legacy string form of the SDK level and returns -1 if it is not a number.
     */
    public static int getAndroidSDKVersion() {
        int version = -1;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            LogX.getInstance().e(TAG, "error on get sdk version", e);
        }
        return version;
    }

    /**
     * Reads package metadata from an archive file path without installing it. Returns null when
     * the file cannot be parsed as a package.
     */
    public static String getApkPackageName(Context c, String fileStr) {
        PackageManager pm = c.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(fileStr, PackageManager.GET_ACTIVITIES);
        String s = null;
        if (info != null) {

            s = info.applicationInfo.packageName;
        }
        return s;
    }

    /**
     * If getDir throws, a fixed path under /data/data is used instead. Either way the result ends
     * with "/", so callers can append file names directly.
     */
    public static String getCachePath(Activity a) {
        String cachePath = "/data/data/" + "datacache";

        try {
            cachePath = a.getDir("datacache", 0).getPath();
        } catch (Exception e) {
        }

        return cachePath + "/";
    }

    /**
     * Returns 1 when the active network's type name is exactly "WIFI", otherwise 0. That includes
     * the case where no network is active.
     */
    public static int getConnectionType(Activity a) {
        int isWifi = 0;

        ConnectivityManager cm = (ConnectivityManager)
                a.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if ("WIFI".equals(info.getTypeName())) {
                isWifi = 1;
            }
        }
        return isWifi;
    }

    /**
     * Takes the first two characters, so "en_US" gives "en". Strings shorter than two characters
     * make substring throw.
     */
    public static String getCountryCode(String locale) {
        return locale.substring(0, 2);
    }

    public static Drawable getDrawableByName(Context c, String source) {
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException.
        return c.getResources().getDrawable(c.getResources().getIdentifier(source, "drawable", c.getPackageName()));
    }

    public static int getDrawableIdByName(Context c, String source) {
        // Returns 0 when no drawable with that name exists in the app's own package.
        return c.getResources().getIdentifier(source, "drawable", c.getPackageName());
    }

    public static String getFileExtension(String filename) {
        // Splits at the last dot, so "a.tar.gz" gives "gz". A name without a dot gives null, and
        // one ending in a dot gives "".
        int pos = filename.lastIndexOf(".");
        return (pos < 0) ? null : filename.substring(pos + 1);
    }

    /**
     * A null throwable yields "" rather than throwing.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    public static int getStatusHeight(Context c) {
        int statusHeight = 0;
        try {
            // Reads the framework-internal resource id for the status bar height by reflection,
            // then converts it to pixels. Any failure along the way leaves the result at 0.
            Class<?> c1 = Class.forName("com.android.internal.R$dimen");
            Object o = c1.newInstance();
            Field field = c1.getField("status_bar_height");
            int id = Integer.parseInt(field.get(o).toString());
            statusHeight = c.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            LogX.getInstance().d("e", "get status bar height fail");
        }
        return statusHeight;
    }

    /**
     * True when the active network's extra info contains "wap", for example "cmwap". False when
     * there is no active network or its extra info is null.
     */
    public static boolean is3Gwap(Context context) {
        boolean flag = false;
        String apn = getAPN(context);
        if (apn != null) {
            if (apn.indexOf(NETWORK_TYPE_WAP) >= 0) {
                flag = true;
            }
        }
        return flag;
    }

    public static boolean isConnection(Context context) {

        boolean flag = false;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null) {
            // The result depends only on the active network's availability; the type checks below
            // do not change it.
            boolean isNetAvilible = info.isAvailable();
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String netMode = info.getExtraInfo();
                if ("cmwap".equals(netMode)) {
                } else if ("cmnet".equals(netMode)) {
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {

            }
            flag = isNetAvilible;
        }
        return flag;
    }

    public static boolean isEmail(String string) {
        String regex = "^([a-z0-9A-Z]+[-|\\._]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        return m.matches();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network this reports false, the same result as isConnection.
        if (network != null) {
            return network.isAvailable();
        }
        return false;
    }

    public static boolean isSpecialAppInstalled(Context context,
                                                String appPackageName) {
        PackageInfo packageInfo;
        try {
            // Looks the package up by exact name. A NameNotFoundException is logged and reported
            // as false.
            packageInfo = context.getPackageManager().getPackageInfo(
                    appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogX.getInstance().e(TAG, "pack name not found:" + appPackageName);
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static void killAppStoreProcess(Context context) {
        ((Activity) context).finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void openApk(String appName, Context c) {
        LogX.getInstance().d(TAG, "....openApk.....packageName........==" + appName);
        try {
            PackageManager pm = c.getPackageManager();
            // Any exception from the lookup or the launch is caught and only logged, so callers
            // get no signal of failure.
            Intent i = pm.getLaunchIntentForPackage(appName);
            c.startActivity(i);
        } catch (Exception e) {
            LogX.getInstance().e(TAG, "open apk exception");
        }
    }

    /**
     * Returns true only after every entry of the stream has been extracted. If a directory cannot
     * be created, it returns false. An IOException is caught and also gives false, and entries
     * already written stay on disk.
     */
    public static boolean openZip(InputStream inputStream, String outPathStr) {
        boolean bRet;
        bRet = false;

        ZipEntry z = null;
        boolean b = true;

        try {
            ZipInputStream zin = new ZipInputStream(inputStream);
            while ((z = zin.getNextEntry()) != null) {
                if (z.isDirectory()) {
                    File f = new File(outPathStr, z.getName());
                    // Each entry's canonical path is checked before anything is created. A name
                    // such as "../x" throws IOException, which the outer catch turns into false.
                    if (!isInsideFolder(outPathStr, f)) {
                        throw new IOException("Zip entry outside target folder: " + z.getName());
                    }
                    if (!f.exists()) {
                        b = f.mkdirs();
                        if (false == b) {
                            return false;
                        }
                    }
                    zin.closeEntry();
                } else // unzip file
                {

                    File myFile = new File(z.getName());

                    // Files are written straight under outPathStr. Their parent folders must
                    // already exist, from earlier directory entries, or FileOutputStream throws
                    // and extraction stops with false.
                    File outFile = new File(outPathStr, myFile.getPath());
                    if (!isInsideFolder(outPathStr, outFile)) {
                        throw new IOException("Zip entry outside target folder: " + z.getName());
                    }
                    FileOutputStream fout = new FileOutputStream(outFile);
                    DataOutputStream dout = new DataOutputStream(fout);
                    byte[] b2 = new byte[1024];
                    int len = 0;

                    // Copies the current entry in 1 KB chunks. read returns -1 at the end of that
                    // entry, not at the end of the archive.
                    while ((len = zin.read(b2)) != -1) {
                        dout.write(b2, 0, len);
                    }
                    dout.close();
                    fout.close();
                    zin.closeEntry();
                }
            }
            bRet = true;
        } catch (IOException e) {
            LogX.getInstance().e(TAG, e.toString());
        }
        return bRet;
    }

    private static boolean isInsideFolder(String basePath, File target) throws IOException {
        // Canonical paths resolve ".." and symlinks. A null base resolves against the working
        // directory.
        String base = new File(basePath == null ? "" : basePath).getCanonicalPath();
        String path = target.getCanonicalPath();
        // The separator is added before the prefix test. Without it, base "/out" would wrongly
        // accept "/out2/x".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Opens the file and delegates to the stream version. A missing file gives false.
     */
    public static Boolean openZip(String strZipPath, String outPathStr) {
        Boolean bRet;
        bRet = true;
        String unzipfile = strZipPath;
        try {
            InputStream is = new FileInputStream(unzipfile);
            bRet = openZip(is, outPathStr);
        } catch (FileNotFoundException e) {
            bRet = false;
            LogX.getInstance().e(TAG, e.toString());
        }
        return bRet;
    }

    public static void resetAnimation(View v, int time) {
        float centerX = v.getWidth() / 2f;
        float centerY = v.getHeight() / 2f;
        // Rotates about the view's centre from 180 to 360 degrees. showAnimation goes from 0 to
        // -180, so the pair turns a view over and back. fillAfter keeps the final angle after the
        // animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 360, centerX, centerY);
        rotateAnimation.setDuration(time);
        rotateAnimation.setFillAfter(true);
        v.startAnimation(rotateAnimation);
    }

    /**
     * Copies the asset to targetPath in 1 KB chunks, then sets its mode to 644 through
     * FilesUtils.chmod. Any IOException during the copy or the mode change returns false.
     */
    public static boolean retrieveApkFromAssets(Context context, String fileName, String targetPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean bRet = false;
        try {

            is = context.getAssets().open(fileName);
            File file = new File(targetPath);
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            if (is != null) {
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
            }
            FilesUtils.chmod("644", targetPath);
            bRet = true;
        } catch (IOException e) {
            LogX.getInstance().w(TAG, e.toString());
            bRet = false;
        } finally {
            // Each stream is closed in its own try block, so a failure closing the output still
            // lets the input be closed.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogX.getInstance().w(TAG, e.toString());
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogX.getInstance().w(TAG, e.toString());
            }
        }
        return bRet;
    }

    public static String reverseHTMLCode(String inputHTML) {
        //CHECKSTYLE:OFF
        return inputHTML != null ? inputHTML.replace("&lt;", "<").replace("&gt;", ">") : inputHTML;
        //CHECKSTYLE:ON
    }

    /**
     * 按名称对列表排序
     */
    public static List<? extends FastBarItems> sequenceList(List<? extends FastBarItems> resList) {
        List<FastBarItems> sequenceList = new ArrayList<FastBarItems>();
        // Lowercased names are sorted with PinyinComparator. The list is then rebuilt by moving
        // the pending items whose names equal each sorted name, ignoring case, into the result.
        String[] listRes = new String[resList.size()];
        // 将列表名称转换为String Array
        for (int i = 0; i < resList.size(); i++) {
            listRes[i] = new String(resList.get(i).getName().toString()
                    .toLowerCase());
        }

        // 排序
        Arrays.sort(listRes, new PinyinComparator());
        // 重新排列出顺序列表
        List<FastBarItems> pendingList = new ArrayList<FastBarItems>(resList);
        for (int i = 0; i < listRes.length; i++) {
            for (int j = 0; j < pendingList.size(); j++) {
                if (listRes[i].equalsIgnoreCase(pendingList.get(j).getName())) {
                    sequenceList.add(pendingList.get(j));//如果找到，直接加入顺序列表
                    // Removing the matched item from the pending list means each item is added to
                    // the result at most once, even when several items share a name.
                    pendingList.remove(j);//删除待匹配列表中的已加入项，这样可以加速匹配
                }
            }
        }

        return sequenceList;
    }

    /**
     * 为ListView嵌套中的ListView设置高度。
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        final int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Passing null as convertView makes the adapter create a fresh view for every row.
            // measure(0, 0) measures it with an UNSPECIFIED height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, so three 40 px rows with 1 px dividers give
        // 122 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * SHA-256摘要算法
     *
     * @param input 需要摘要的字符串
     * @return 十六进制摘要字符串, 输入为null时返回空字符串
     */
    public static String shaEncrypte(String input) {

        String secretStr = "";

        if (null == input) {
            return secretStr;
        }

        MessageDigest md;
        try {
            // A missing SHA-256 provider is logged and rethrown as IllegalArgumentException.
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            LogX.getInstance().e(TAG, e.toString(), e);
            throw new IllegalArgumentException(e);
        }

        // getBytes uses the platform default charset, so the digest depends on that encoding for
        // non-ASCII input.
        md.update(input.getBytes(), 0, input.getBytes().length);

        byte[] temp = md.digest();

        StringBuffer sb = new StringBuffer(temp.length);

        for (int i = 0; i < temp.length; i++) {

            // Masking with 0xFF keeps each byte in 0..255, and the padding below keeps it at two
            // digits. For example, 0x0A becomes "0a", giving 64 lowercase hex characters for the
            // 32-byte digest.
            String sTemp = Integer.toHexString(temp[i] & 0xFF);

            if (sTemp.length() < 2) {

                sb.append(0);

            }

            sb.append(sTemp);

        }

        secretStr = sb.toString();

        return secretStr;

    }

    /**
     * SHA-256摘要后进行Base64编码
     *
     * @param input 需要摘要的字符串
     * @return Base64编码的摘要字符串, 输入为null时返回空字符串
     */

    public static String shaEncrypteBase64(String input) {

        String encodeStr = "";

        if (null == input) {
            return encodeStr;
        }

        MessageDigest md;

        try {

            md = MessageDigest.getInstance("SHA-256");

        } catch (NoSuchAlgorithmException e) {

            LogX.getInstance().e(TAG, e.toString(), e);

            throw new IllegalArgumentException(e);

        }

        // Same input encoding as the hex variant. Only the output encoding differs.
        md.update(input.getBytes(), 0, input.getBytes().length);

        byte[] temp = md.digest();

        // Uses the Base64 helper from this package, not android.util.Base64.
        encodeStr = Base64.encode(temp);

        return encodeStr;

    }

    public static void showAnimation(View v, int time) {
        float centerX = v.getWidth() / 2f;
        float centerY = v.getHeight() / 2f;
        // Plays the forward half of the flip that resetAnimation undoes. Both animations pivot on
        // the view's current size, so the view should already be laid out.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -180, centerX, centerY);
        rotateAnimation.setDuration(time);
        rotateAnimation.setFillAfter(true);
        v.startAnimation(rotateAnimation);
    }

    public static void showInput(Activity activityPake, View view) {
        Context c = activityPake.getApplicationContext();
        InputMethodManager ma = (InputMethodManager) c
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests the keyboard with no extra conditions.
        ma.showSoftInput(view, 0);
    }

    public static void sleep(long value) {
        try {
            // If interrupted, the exception is only logged. The thread's interrupt status, cleared
            // by the exception, is not restored.
            Thread.sleep(value);
        } catch (InterruptedException e) {
            LogX.getInstance().w(TAG, e.toString());
        }
    }

    public static void startShock(Context c) {
        Vibrator vibrator = null;
        if (vibrator == null) {
            vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The pattern waits 0 ms, then vibrates for 1000 ms. A repeat index of -1 plays it once.
        long[] pattern = {0, 1000};
        vibrator.vibrate(pattern, -1);
    }

    public static void unInstallAPK(String packageName, Context c) {
        try {
            // The "package:" URI makes ACTION_DELETE open the system uninstall prompt for that
            // package. Any failure to start it is only logged.
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(uninstallIntent);
        } catch (Exception e) {
            LogX.getInstance().e(TAG, e.toString());
        }
    }

    /**
     * Returns the active network's extra info, or null when no network is active. is3Gwap searches
     * this string for "wap".
     */
    private static String getAPN(Context context) {
        String netType1 = null;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        } else {
            netType1 = info.getExtraInfo();
        }
        return netType1;
    }
}
