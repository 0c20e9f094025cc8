/*
 * Static lookups over Music records stored through RBTDatabaseFacade. getAllMusic and isSameMusic
 * each query every Music row, and isSameMusic matches rows by cCode. getMusic searches a
 * caller-supplied list by matching a download item's foreign key against each cCode.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic.logic;

import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.tep.utils.StringUtil;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.Music;

import java.util.List;

public class MusicDao {
    
    /**
     * 获得所有的音乐
     * 
     * @return
     */
    public static final Music[] getAllMusic() {
        
        Music[] musicList = null;
        
        try {
            
            musicList =
                    RBTDatabaseFacade.getInstance().query(null, Music.class);
            
        }
        catch (final Exception e) {
            
            // Any failure in the query yields an empty array instead of an exception.
            musicList = new Music[0];
            
        }
        return musicList;
    }
    
    /**
     * 判断是否是本身音乐
     * 
     * @return
     */
    
    public static final boolean isSameMusic(final Music m) {
        
        boolean bean = false;
        // Unlike getAllMusic, there is no catch here, so a query exception propagates to the
        // caller.
        final Music[] musics = RBTDatabaseFacade.getInstance().query(null, Music.class);
        for (Music music : musics) {
            // The loop keeps going after a match, but the result is still true once any cCode is
            // equal.
            if (StringUtil.equals(music.getcCode(), m.getcCode()))
            {
                bean = true;
            }
        }
        return bean;
    }
    
    /**
     * 从downLoadItem中查找music
     * 
     * @return
     */
    
    public static final Music getMusic(final DownloadItem item, final List<Music> downLoadMusic) {
        
        Music resultMusic = null;
        
        for (final Music music : downLoadMusic) {
            
            // The loop does not stop at a match, so with duplicate codes the last match wins; null
            // is returned when nothing matches or the list is empty.
            if (StringUtil.equals(item.getForeignKey(), music.getcCode())) {
                
                resultMusic = music;
            }
        }
        
        return resultMusic;
    }
    
}
