/*
 * Wraps the context's default SharedPreferences with typed getters and setters, each of which
 * fetches the preferences object anew. Each setter commits its single change synchronously before
 * returning. The login phone number is stored under a fixed key only in AES-encrypted form:
 * setPhoneNumber encrypts and saves it, getPhoneNumber reads and decrypts it, and clearAccountInfo
 * removes it. The same key bytes must be passed to both the setter and the getter.
 */
package com.huawei.softclient.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.softclient.common.util.log.LogX;

/**
 * sharedPreferences工具类
 */
public final class SharedPreferencesUtil
{
    /**
     * Log tag used when decrypting the stored phone number fails.
     */
    private static final String TAG = "---SharedPreferencesUtil---";
    
    /**
     * 用于保存APP的登录账号
     */
    private static final String RBT_LOGIN_PHONE_NUMBER = "rbt_login_phone_number";
    
    /**
     * 清除登录账号
     */
    public static void clearAccountInfo(Context context)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(RBT_LOGIN_PHONE_NUMBER);
        // commit writes to storage before returning, so a read made right afterwards sees the
        // removal.
        editor.commit();
    }
    
    /**
     * 从SharedPreferences获取布尔值，key为空时返回false
     * @param context
     * @param key
     * @return
     */
    public static Boolean getBooleanValue(Context context, String key)
    {
        SharedPreferences settings = getSharedPreferences(context);
        // A blank key returns false without reading; a missing key also yields false, so callers
        // cannot tell the two cases apart.
        if (!StringUtils.isBlank(key))
        {
            return settings.getBoolean(key, false);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 从SharedPreferences获取整数值，key为空时返回-1
     * @param context
     * @param key
     * @return
     */
    public static int getIntValue(Context context, String key)
    {
        SharedPreferences settings = getSharedPreferences(context);
        if (!StringUtils.isBlank(key))
        {
            // Default -1, so a stored -1 looks the same as a missing or blank key.
            return settings.getInt(key, -1);
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * 获取电话号码
     * 
     * @param context
     * @param aesKey
     * @return
     */
    public static String getPhoneNumber(Context context, byte[] aesKey)
    {
        String phoneNumbe = null;
        SharedPreferences settings = getSharedPreferences(context);
        phoneNumbe = settings.getString(RBT_LOGIN_PHONE_NUMBER, null);
        // A missing or empty stored value yields null without any decryption.
        if (!TextUtils.isEmpty(phoneNumbe))
        {
            try
            {
                // The key bytes are decoded as UTF-8 and passed through get16String before being
                // used as the AES key.
                String aesKeyString = new String(aesKey, "UTF-8"); 
                phoneNumbe =
                    AES.decrypt(phoneNumbe,
                        StringUtils.get16String(aesKeyString));
            }
            catch (Exception e)
            {
                // If decryption throws, the error is logged and phoneNumbe still holds the
                // encrypted string read from storage, which is what gets returned.
                LogX.getInstance().e(TAG, e.getMessage());
            }
        }
        else
        {
            phoneNumbe = null;
        }
        
        return phoneNumbe;
    }
    
    /**
     * 获取SharedPreferences
     * @param context
     * @return
     */
    public static SharedPreferences getSharedPreferences(Context context)
    {
        // Every method goes through this, so all keys live in the context's default preferences
        // file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * 从SharedPreferences获取字符串值，key为空时返回null
     * @param context
     * @param key
     * @return
     */
    public static String getStringValue(Context context, String key)
    {
        SharedPreferences settings = getSharedPreferences(context);
        if (!StringUtils.isBlank(key))
        {
            // A missing key and a blank key both give null.
            return settings.getString(key, null);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 保存数据到SharedPreferences
     * @param context
     * @param key
     * @param value
     */
    public static void saveTOSharedBoolean(Context context, String key, Boolean value)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        // Unlike the getters, the setters do not check whether the key is blank.
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    /**
     * 保存数据到SharedPreferences
     * @param context
     * @param key
     * @param value
     */
    public static void saveTOSharedInt(Context context, String key, int value)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    /**
     * 保存数据到SharedPreferences
     * @param context
     * @param key
     * @param value
     */
    public static void saveTOSharedString(Context context, String key, String value)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * 设置电话号码（加密后保存）
     * 
     * @param context
     * @param phoneNumber
     * @param aesKey
     */
    public static void setPhoneNumber(Context context, String phoneNumber, byte[] aesKey)
    {
        // Stays null if encryption throws.
        String accountName = null;
        try
        {
            String aesKeyString = new String(aesKey, "UTF-8"); 
            accountName =
                AES.encrypt(phoneNumber,
                    StringUtils.get16String(aesKeyString));
        }
        catch (Exception e)
        {
            LogX.getInstance().e("===AES===", e.getMessage());
        }
        // If encryption failed, null is saved; on Android, putString with null acts like remove,
        // so the stored number is cleared instead of being kept.
        saveTOSharedString(context, RBT_LOGIN_PHONE_NUMBER, accountName);
    }
    
    /**
     * Private so the class cannot be instantiated; all access is through the static methods.
     */
    private SharedPreferencesUtil()
    {
    }
}
