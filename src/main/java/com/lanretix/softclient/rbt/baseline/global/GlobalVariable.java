/*
 * Holds process-wide state in public static fields that any code can read and assign, plus a
 * shared dialog key listener. Defaults come from GlobalConstant, with page size starting at 10.
 * screenSize is computed once during class initialization from the screen fields declared above
 * it, so later assignments to screenWidth or screenHeight leave it unchanged. Nothing here
 * synchronizes access, so writes made from one thread have no visibility guarantee for others.
 */
package com.lanretix.softclient.rbt.baseline.global;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.BaseAdapter;

public class GlobalVariable {
    //排行榜广播
    public static final String RANK_LIST_ACTION = "week_action";
    /**
     * 是否允许写 log 文件
     */
    public static boolean isAllowWriteLogFile = true;
    /**
     * activity displays page count
     */
    public static int categoryCount;
    /**
     * 分屏设置
     */
    public static int screenWidth = GlobalConstant.DEFAULT_SCREEN_WIDTH;
    public static int screenHeight = GlobalConstant.DEFAULT_SCREEN_HEIGHT;
    /**
     * 分页，每页 size
     */
    public static int pageSize = GlobalConstant.QUERY_LIST_SIZE;
    /**
     * adapter
     */
    public static BaseAdapter adapter = null;
    /**
     * 数据库是否存储成功
     */
    public static boolean isDatabase = false;
    /**
     * 搜索结果页 listView 集合中是否有元素 没有元素 就不刷新adapter 默认是true 没有执行刷新adapter
     */
    public static boolean isSearchRespBack = true;
    /**
     * 在Apps界面，跳转到其余和返回都需要清除
     */
    public static Activity currentActivity;
    /**
     * 版本index
     */
    public static int versionCode = 1;
    /**
     * 版本号
     */
    public static String versionName = "1.0.0";
    /**
     * appIcon 路径
     */
    public static String appIconPathData = "/data/data/" + GlobalConstant.MTN_APP_PACKAGE_NAME
            + "/files/AppMarket/appIcon/";
    /**
     * 分辨率
     */
    public static String screenSize = GlobalVariable.screenWidth + "*" + GlobalVariable.screenHeight;
    /**
     * 用户手机号
     */
    public static String isimNumber = "";
    /**
     * 切换 activity 计数
     */
    public static int switchActivityCount = 0;
    /**
     * 导航栏高度
     */
    public static int tabHeight = 100;


    public static boolean isRBTHomeLayoutChange = false;
    /**
     * 割接问题，客户端传入问题
     */
    public static String rbtCategoryMenuTag = "";
    // 拦截返回键和搜索键
    public static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        // Returning true consumes the key, so back and search do nothing on a dialog that uses
        // this listener; every other key returns false and keeps its default handling.
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            return false;
        }
    };
}
