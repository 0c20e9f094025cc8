/*
 * Checks whether a string parses as a Java int, returning false for null, empty or malformed text.
 */
package com.huawei.softclient.common.audioplayer.utils;

/**
 * 通用工具类
 * <p>
 * 
 */
public class CommonUtils
{
    
    /**
     * 检测字符串是否为数字字符串
     * @param string String
     * @return boolean
     */
    public static boolean isNumericString(String string)
    {
        boolean isNumeric = false;
        
        if (string != null)
        {
            try
            {
                // Values outside the int range, such as "3000000000", also throw and give false,
                // and each failure prints a stack trace.
                Integer.parseInt(string);
                isNumeric = true;
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return isNumeric;
    }
}
