/*
 * Checks whether a byte array, from a given offset to its end, decodes as valid UTF-8.
 */
package com.huawei.softclient.common.audioplayer.utils;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * 判断字节数据是否为合法的UTF-8编码
 * <p>
 * 
 */
public class UTF8Charset
{
    private byte[] mData;
    
    /**
     * 构造函数
     * @param data 待检测的数据
     */
    public UTF8Charset(byte[] data)
    {
        mData = data;
    }
    
    /**
     * 检测从offset开始的数据的编码
     * @param offset int
     * @return 合法的UTF-8数据返回"UTF-8"，否则返回null
     */
    public String getCharset(int offset)
    {
        try
        {
            // A fresh decoder throws on malformed input, so any invalid or cut-off byte sequence
            // returns null. An offset equal to the length decodes nothing and returns "UTF-8".
            Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(mData, offset, mData.length - offset));
            return "UTF-8";
        }
        catch (CharacterCodingException e)
        {
            return null;
        }
    }
}
