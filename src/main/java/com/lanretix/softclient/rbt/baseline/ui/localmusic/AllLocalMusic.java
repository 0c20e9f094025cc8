/*
 * Reads audio entries from the device's external MediaStore and turns each row into a Music
 * object, keeping only files of at least 512000 bytes. Each entry is keyed by the uppercased
 * pinyin of its title followed by its id. getAllLocalMusic first clears four shared collections
 * and then refills them: the keys in query order, a key-to-Music map, the parent folder paths and
 * the artist names. The getters therefore return the live results of the most recent call. Static
 * helpers check whether a download path is in the media store, and delete media rows together with
 * their play history.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.util.log.LogX;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.util.PinyinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AllLocalMusic {
	private DownloadManager manager  = DownloadManager.getInstance(RBTApplication.getInstance().getApplicationContext());
	/**
	 * Keys in the order the rows were read, which is title-key order from the query, because the
	 * HashMap below keeps no order.
	 */
	private List<String> keyArrayList = new ArrayList<String>();
	private Map<String, Music> map = new HashMap<String, Music>();
	/**
	 * Parent folder of each loaded file, always ending with the separator, so duplicates collapse,
	 * e.g. "/sdcard/Music/".
	 */
	private Set<String> mFolderList = new HashSet<String>();
	private Set<String> mSingerList = new HashSet<String>(); 
	/**
	 * 所有本地音乐条件
	 */
	private static final String[] LOCAL_MUSIC_TYPE_MUSIC_PROIECTION = {
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.ALBUM_ID,
        
    };
	
	private static final String[] LOCAL_MUSIC_TYPE_FOLDER_PROIECTION = {
	        MediaStore.Audio.Media.TITLE,
	        MediaStore.Audio.Media.DURATION,
	        MediaStore.Audio.Media.ARTIST,
	        MediaStore.Audio.Media._ID,
	        MediaStore.Audio.Media.DISPLAY_NAME,
	        MediaStore.Audio.Media.DATA,
	        MediaStore.Audio.Media.ALBUM,
	        MediaStore.Audio.Media.ALBUM_ID,
	        
	    };
	
	private static final String[] LOCAL_MUSIC_TYPE_SINGER_PROIECTION = {
		        MediaStore.Audio.Media.TITLE,
		        MediaStore.Audio.Media.DURATION,
		        MediaStore.Audio.Media.ARTIST,
		        MediaStore.Audio.Media._ID,
		        MediaStore.Audio.Media.DISPLAY_NAME,
		        MediaStore.Audio.Media.DATA,
		        MediaStore.Audio.Media.ALBUM,
		        MediaStore.Audio.Media.ALBUM_ID,
		        
		    };
		    
	/**
	 * 500*1024 = 512000 bytes; every MediaStore query in this class requires SIZE >= this, so
	 * shorter clips never appear.
	 */
	private static final long MUSIC_SIZE = 500*1024;
	private static final String separator = "/";//系统分隔符
	
    private Context mContext = null;
    
	public AllLocalMusic(Context context) {
		mContext = context;
		mContext.getFilesDir();
	
	}
	
	public Map<String, Music> getKeyAndValues(){
		return this.map;
	}
	public List<String> getkeys(){
		return keyArrayList;
	}
	public Set<String> getmFolderList(){
		return mFolderList;
	}
	public Set<String> getmSingerList(){
		return mSingerList;
	}
	
    /**
     * Type 0 loads all music, 1 the files in folder name, 2 the songs by artist name, 3 the
     * downloaded list. Returns null when the cursor is null or empty, which includes any other
     * type because c stays null; otherwise returns the filled map.
     */
    public Map<String, Music> getAllLocalMusic(Context context, int type, String name){
    	long begin = System.currentTimeMillis();
    	mFolderList.clear();
    	mSingerList.clear();
    	keyArrayList.clear();
    	map.clear();
    	Cursor c = null;
    	// Type 3 skips MediaStore entirely; its keys use the song's cCode instead of a media id,
    	// and the folder and singer sets stay empty.
    	if(type == 3){
    		MusicDownLoadMediator.initList();
        	for (Music music : MusicDownLoadMediator.getInstanc().getDownLoadMusic()) {
                final String key = converterToPinYin(music.getTitle()) + music.getcCode();
				keyArrayList.add(key);
				map.put(key, music);
			}
        	return map;
    	}
      
    	switch (type) {
		case 0:
			//所有音乐
			c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					LOCAL_MUSIC_TYPE_MUSIC_PROIECTION, MediaStore.Audio.Media.SIZE+">='"+MUSIC_SIZE+"'", 
					null, MediaStore.Audio.Media.TITLE_KEY);
			
			break;
		// The LIKE pattern matches name anywhere in the path, so it also returns files in
		// subfolders; the loop below keeps only direct children.
		case 1:
			//文件夹
			c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					LOCAL_MUSIC_TYPE_FOLDER_PROIECTION, MediaStore.Audio.Media.DATA+" like ? AND "+MediaStore.Audio.Media.SIZE+">='"+MUSIC_SIZE+"'", 
					new String[]{"%"+name+"%"}, MediaStore.Audio.Media.TITLE_KEY);
			break;
		case 2:
			//歌手
			c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					LOCAL_MUSIC_TYPE_SINGER_PROIECTION, MediaStore.Audio.Media.ARTIST+"=?"+" AND "+MediaStore.Audio.Media.SIZE+">='"+MUSIC_SIZE+"'", 
					new String[]{String.valueOf(name)}, MediaStore.Audio.Media.TITLE_KEY);
			break;

		default:
			break;
		}
    	if(c == null || c.getCount() == 0 ){
					if(c != null){
						c.close();
					}
					return null;
		}else{
					try{
						long begin1 = System.currentTimeMillis();
					if (c.moveToFirst()) {
						 
						do{
							// Example: with name "/sdcard/Music/", "/sdcard/Music/a.mp3" leaves
							// "a.mp3" and is kept, while "/sdcard/Music/sub/b.mp3" leaves
							// "sub/b.mp3" and is skipped.
							if(name != null && type == 1){
								String tmpPath = c.getString(5);	
								tmpPath = tmpPath.replaceFirst(name, "");
								if(tmpPath.contains(separator)){
									// Inside a do-while, continue jumps to the moveToNext()
									// condition, so skipping a row still advances the cursor.
									continue;
								}
							}
						    Music me = new Music();
						    String title = c.getString(0);
						    me.setTitle(title);
						    // Appending the _ID makes two songs with the same title get distinct
						    // keys, while the pinyin prefix groups them alphabetically. Columns
						    // are read by position in the projection arrays, so their order must
						    // not change.
						    final String key  = converterToPinYin(title)+c.getString(3);
						    keyArrayList.add(key);
						    me.set_id( c.getString(3));
						    me.setDuration(c.getInt(1));
						    me.setArtist(c.getString(2));
						    me.setPath(c.getString(5));
						    me.setAlbumName(c.getString(6));
						    me.setAlbumId(c.getInt(7));
						    // Keeps the path up to and including its last separator, e.g.
						    // "/sdcard/Music/a.mp3" gives "/sdcard/Music/".
						    mFolderList.add(me.getPath().substring(0,me.getPath().lastIndexOf(separator)+1 ));
						    mSingerList.add(me.getArtist());
						    map.put(key,me);	
				}while(c.moveToNext());
			}
					LogX.getInstance().d("debug","all music count ======="+keyArrayList.size());
			long consume = System.currentTimeMillis() - begin1;
			LogX.getInstance().d("debug","consume time ========"+ consume );
		
		}catch (Exception e) {
					e.printStackTrace();
		} finally{
						// The cursor is closed even after an exception; the exception is only
						// printed, and whatever was loaded before it is still returned.
						if(c != null){
							c.close();
			}
		}
					long consume = System.currentTimeMillis() - begin;			
					LogX.getInstance().d("debug","consume time ========"+ consume + "total songs:" + keyArrayList.size());			
					return map;
		}
	} 
         


	/**
	 * Titles whose pinyin conversion yields null or an empty string all get "#", so they sort into
	 * one group; others are uppercased, e.g. "abc" becomes "ABC".
	 */
	public String converterToPinYin(String chinese) {  
		String pinyinName = PinyinUtil.convertCNStringToPinYin(chinese);  
	    if(pinyinName ==  null || pinyinName.equals("")){
	    	return "#";//不是字母的都放在一个组里面
	    }
	    return pinyinName.toUpperCase(); 
	}  
	
	/**
	 * Removes all whitespace, tabs and line breaks; a null input gives an empty string rather than
	 * null.
	 */
	public String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	/**
	 * True only when MediaStore holds a row whose DATA equals the download path exactly and whose
	 * size passes the 512000-byte filter.
	 */
	public static boolean inMusicMedia(DownloadItem music){
		//根据设备的音乐扫描文件结果判断显示条目是否在设备上
	        boolean ret = false;
	        Cursor c = null;
			c = RBTApplication.getInstance().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					LOCAL_MUSIC_TYPE_MUSIC_PROIECTION, MediaStore.Audio.Media.DATA+" =? AND "+MediaStore.Audio.Media.SIZE+">='"+MUSIC_SIZE+"'", 
					new String[]{String.valueOf(music.getDownloadPath())}, MediaStore.Audio.Media.TITLE_KEY);
			if(c.getCount() > 0)
				ret = true;
			c.close();
	        return ret;
	}
	
	/**
	 * Deletes the MediaStore row with this _ID and logs how many rows were removed.
	 */
	public static void deleteMusicById(String id){
		
		int i = RBTApplication.getInstance().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        		MediaStore.Audio.Media._ID + " = ?",
                new String[] {id});
		LogX.getInstance().d("hu", "deleteMusicById id = "+id+"; i = "+i);
	}
	/**
	 * Removes the media row by file path, then removes rows with the same path from the
	 * history_music table, so the song drops out of both lists.
	 */
	public static void deleteMusicandHistory(Music music){
		ContentResolver r = RBTApplication.getInstance().getContentResolver();
		int  m = r.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "= ?", new String[]{music.getPath()});
		RBTDatabaseFacade.getInstance().delete("history_music",  "path =?", new String[]{music.getPath()});
		System.out.println(m);
	}

}
