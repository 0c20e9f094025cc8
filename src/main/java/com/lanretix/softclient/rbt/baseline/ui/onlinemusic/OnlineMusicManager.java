/*
 * Keeps a search history of at most five keys as one string with each key followed by "|", stored
 * under a single preference key. setSearchKey reloads the stored list into a shared static list,
 * trims the oldest entry when the list is full, appends the new key and writes the whole string
 * back. getSearchKey reads from the default preferences and splits the string.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineMusicManager {
    
    private static final String RBT_USER_SEARCH_HISTORY = "rbt_user_search_history";
    
    /**
     * Rebuilt from preferences on every setSearchKey call, so stored data and not this field
     * decides the contents.
     */
    private static ArrayList<String> searchKeyList;
    
    private static final int MAX_SEARCH_HISTORY_ITEM_COUNT = 5;
    
    /**
     * Adds a key to the stored search history, or clears the history when the key is null.
     * 
     * @param context Context
     * @param key String
     */
    public static void setSearchKey(Context context, String key){
        if(searchKeyList == null) {
            searchKeyList = new ArrayList<String>();
        }
        
            // Clearing first stops entries from an earlier call being added a second time when the
            // stored list is loaded.
            searchKeyList.clear();
        
        if(getSearchKey(context) != null) {
            for(String searchKey : getSearchKey(context)) {
                searchKeyList.add(searchKey);
            }
        }
        
        if(key != null) {
            // 如果key已经达到最大记录值，更新数据
            if (searchKeyList.size() == MAX_SEARCH_HISTORY_ITEM_COUNT) {
                searchKeyList = setSearchKeylist();
            }
            
            // A key already in the list causes a return without writing, even if the oldest entry
            // was just dropped from the in-memory list.
            for(int i = 0; i < searchKeyList.size(); i++) {
                if(key.equals(searchKeyList.get(i))) {
                    return;
                }
            }
            searchKeyList.add(key);
            // For example, history [a,b,c,d,e] with key f is trimmed to [b,c,d,e] and then stored
            // as "b|c|d|e|f|".
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < searchKeyList.size(); i++) {
                sb.append(searchKeyList.get(i));
                sb.append("|");
            }
            LogX.getInstance().d(RBT_USER_SEARCH_HISTORY, "sb:" + sb.toString());
            Util.saveTOSharedString(context, RBT_USER_SEARCH_HISTORY, sb.toString());
        }else {
            searchKeyList.clear();
            LogX.getInstance().d(RBT_USER_SEARCH_HISTORY, "remove!");
            Util.removeTOSharedString(context, RBT_USER_SEARCH_HISTORY);
        }
        
        
    }
    /**
     * Returns the history without its oldest entry.
     * 
     * @return ArrayList<String>
     */
    private static ArrayList<String> setSearchKeylist(){
        ArrayList<String> list = new ArrayList<String>();
        // Copies items 1 to size-1 into a new list, so [a,b,c,d,e] becomes [b,c,d,e].
        for(int i = 0; i < searchKeyList.size() - 1; i++) {
            list.add(i, searchKeyList.get(i+1));
        }
        return list;
    }
    
    
    /**
     * Reads the stored search history.
     * 
     * @param context Context
     * @return List, or null when nothing is stored
     */
    public static List<String> getSearchKey(Context context){
        String content = null;
        List<String> nameList = null;
        
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        content = share.getString(RBT_USER_SEARCH_HISTORY, null);
        LogX.getInstance().d(RBT_USER_SEARCH_HISTORY, "tempStr:" + content);
        // Returns null rather than an empty list when the value is missing or blank.
        if (! StringUtils.isBlank(content)) {
            // String.split drops trailing empty strings, so the final "|" adds no empty entry.
            // Arrays.asList returns a list of fixed size, so callers cannot add to or remove from
            // it.
            String[] tempName = content.split("\\|");
            nameList = Arrays.asList(tempName);
        }
        return nameList;
    }
    
}
