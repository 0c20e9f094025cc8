/*
 * Looks up the pinyin for Chinese characters in a dictionary list loaded from an Android raw
 * resource, one line per character. The constructor loads the resource into a static list that
 * every instance and all static converters share. So at least one instance must be constructed
 * before any converter is called, because the list is null until then. Each converter walks the
 * input characters, copies those up to 128 unchanged, and turns any other character into a list
 * index by subtracting a fixed offset from its code point.
 */
package com.huawei.softclient.common.util;

import android.content.Context;

import com.huawei.softclient.common.util.log.LogX;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 汉字转拼音
 */
public class PinyinUtil {
    /**
     * Used only by init to reach the resources holding the dictionary.
     */
    private Context mContext;

    /**
     * Static, so every instance and all static methods read the same list; the position of an
     * entry is its character's index (code point minus CHARACTOR).
     */
    private static ArrayList<String> pinyinDb;

    private int pinyinResource;

    /**
     * Largest index the converters accept; characters mapping above it are treated as not
     * convertible.
     */
    private static final int MAX_OF_INDEX = 20902;

    /**
     * Subtracted from a code point to get the list index, e.g. a character with code point 19970
     * maps to index 2.
     */
    private static final int CHARACTOR = 19968;

    /**
     * 转换单个汉字为拼音,如果不是汉字,则返回字符的原形<br>
     * 
     * @param hz 待转换的汉字
     * @return 转换成拼音后的结果
     */
    public static String convertChar(char hz) {
        String pinyin = null;
        // Values up to 128 bypass the dictionary and are returned as a one-character string.
        if (hz <= 128)
        {
            pinyin = String.valueOf(hz);
        }
        else
        {
            char[] hanzi = { hz };
            int code = Character.codePointAt(hanzi, 0) - CHARACTOR;

            // An index outside 0..MAX_OF_INDEX leaves pinyin null, so null is returned for such
            // characters.
            if (code >= 0 && code <= MAX_OF_INDEX)
            {
                pinyin = pinyinDb.get(code);
            }
        }
        return pinyin;
    }

    /**
     * 转换一个字符串,将其中的所有汉字转为拼音,非汉字不做转换<br>
     * 
     * @param hz 待转换的字符串
     * @return 转换成拼音后的结果
     */
    public static String convertString(String hz) {
        String string = null;
        if (hz != null)
        {
            StringBuilder pinyin = new StringBuilder();
            char[] hanzi = hz.toCharArray();

            for (int i = 0, len = hanzi.length; i < len; i++)
            {
                if (hanzi[i] <= 128)
                {
                    pinyin.append(hanzi[i]);
                    continue;
                }

                // For a surrogate pair, codePointAt combines both chars, giving an index far above
                // MAX_OF_INDEX, so the pair contributes nothing.
                int code = Character.codePointAt(hanzi, i) - CHARACTOR;
                if (code >= 0 && code <= MAX_OF_INDEX)
                {
                    // Characters whose index is out of range or past the number of loaded lines
                    // are dropped rather than copied, so the output can be shorter than the input.
                    if (code < pinyinDb.size())
                    {
                        String py = pinyinDb.get(code);
                        pinyin.append(py);
                    }
                }
            }
            string = pinyin.toString();
        }

        return string;
    }

    /**
     * 转换一个字符串,将字符串中的所有汉字按首字母转换,非汉字不做转换<br>
     * 
     * @param hz 待转换的汉字
     * @return 转换后的结果,以首字母组成的字符串
     */
    public static String getHeadByString(String hz) {

        String string = null;
        if (hz != null)
        {
            StringBuilder pinyin = new StringBuilder();
            char[] hanzi = hz.toCharArray();

            for (int i = 0, len = hanzi.length; i < len; i++)
            {
                if (hanzi[i] <= 128)
                {
                    pinyin.append(hanzi[i]);
                    continue;
                }

                int code = Character.codePointAt(hanzi, i) - CHARACTOR;
                if (code >= 0 && code <= MAX_OF_INDEX)
                {
                    // Only the first character of each dictionary entry is appended, giving
                    // initials.
                    pinyin.append(pinyinDb.get(code).charAt(0));
                }
            }
            string = pinyin.toString();
        }

        return string;
    }

    /**
     * 构造函数,创建一个实例
     * 
     * @param context
     */
    public PinyinUtil(Context context, int resource) {
        mContext = context;
        pinyinResource = resource;
        // The dictionary is loaded immediately, so the static converters work once this
        // constructor returns.
        init();
    }

    /**
     * 加载拼音字典文件
     */
    private void init() {

        // Created only on the first load; later instances reuse the same list.
        if (pinyinDb == null)
        {
            pinyinDb = new ArrayList<String>();
        }

        InputStream is = null;
        try
        {
            is = mContext.getResources().openRawResource(pinyinResource);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String l = null;

            while ((l = br.readLine()) != null)
            {
                int index = l.indexOf(",");
                // Keeps only the text before the first comma, e.g. "abc,def" becomes "abc"; a line
                // with no comma, or with a comma at position 0, is kept whole.
                if (index > 0)
                {
                    l = l.substring(0, index);
                }
                // Entries are appended in file order, so line n (from zero) becomes index n.
                pinyinDb.add(l);
            }

        }

        catch (FileNotFoundException e)
        {
            LogX.getInstance().w("File not found", e.toString());
        }
        catch (IOException e)
        {
            LogX.getInstance().w("IO error", e.toString());
        }
        finally
        {
            // Closing in finally releases the stream even after a read error; a failure while
            // closing is only logged.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    LogX.getInstance().w("IO close error", e.toString());
                }
            }
        }
    }
}
