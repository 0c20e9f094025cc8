/*
 * Holds one song's details as a serializable data object, with getters and setters for each field
 * and no checks or links between fields. The fields cover library and display data, online
 * purchase data such as price, validity, provider and the code needed at play time, a download
 * record, and paused-playback progress. Identity depends only on the id: equals and hashCode both
 * use it, so id should be set before instances go into hash-based collections and should not
 * change while they are there.
 */
package com.huawei.softclient.common.model;

import com.huawei.softclient.common.download.data.DownloadItem;

import java.io.Serializable;

/**
 * 歌曲数据模型
 * 
 */
public class Music implements Serializable {
    
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;
    
    /**
     * Constant values stored in musicType; the field itself is a plain int, so setMusicType
     * accepts values outside these two.
     */
    public interface MusicType {
		
		/** 本地歌曲 */
		int LOCAL_TYPE = 1;
		/** 在线歌曲 */
		int ONLINE_TYPE = 2;
		
	}
    
    /** 
     * 媒体库ID
     */
    private String id;

    /**
     * 歌曲名称
     */
    private String title;

    /**
     * 歌手名称
     */
    private String artist;

    /**
     * 歌曲地址
     */
    private String path;

    /**
     * 歌曲时长
     */
    private int duration = -1;

    /** 
     * 专辑ID 
     */
    private int albumId;
    
    /** 
     * 专辑名称
     */
    private String albumName;

    /**
     * 图片url
     */
    private String photoUrl;
    
    /**
     * 歌曲类型<br>
     * 1：本地歌曲<br>
     * 2：在线歌曲<br>
     * <p>
     */
    private int musicType = MusicType.LOCAL_TYPE;
    
    /** 是否下载好，可以收听 */
    private boolean playable;
    
    /** 价格 */
    private String price;
    
    /** 有效期 */
    private String valid;
    
    /** 提供者,如10086 */
    private String provider;
 
    /** 商品编码，播放时需要 */
    private String cCode;
    
    /** 下载的信息 */
    private DownloadItem downloadInfo;

    /** 歌曲被暂停，上次播放结束位置，单位为毫秒 */
    private long lastPlayEndPos;
    
    /** 歌曲已播放的时长 */
    private long lastPlayLength;
    
    public Music() {
        super();
    }
    
    /**
     * 根据对象的id来判断两个对象是否相同
     * @param obj
     */
    @Override
    public boolean equals(Object obj) {
        // The same reference is always equal, even when its id is null; that case falls through to
        // return true.
        if (this != obj) {
            // A null id on this side makes the object unequal to every other instance, so two
            // separate songs without ids never match.
            if (!(obj instanceof Music) || this.getId() == null) {
                return false;
            }
            Music other = (Music) obj;
            // Only ids are compared; title, path, type and every other field are ignored, so a
            // local and an online entry with the same id count as equal.
            return this.getId().equals(other.getId());
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal instances share the same non-null id and so the same hash; a null
        // id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public int getAlbumId()
    {
        return albumId;
    }

    public String getAlbumName()
    {
        return albumName;
    }

    public String getArtist()
    {
        return artist;
    }

    public String getcCode() {
		return cCode;
	}

	public DownloadItem getDownloadInfo() {
		return downloadInfo;
	}

	/**
	 * Returns -1 for a song whose duration was never set, because the field starts at -1 rather
	 * than 0.
	 */
	public int getDuration()
    {
        return duration;
    }

    public String getId()
    {
        return id;
    }

    public long getLastPlayEndPos() {
		return lastPlayEndPos;
	}

	public long getLastPlayLength() {
		return lastPlayLength;
	}

	/**
	 * Returns LOCAL_TYPE (1) unless setMusicType has been called, since the field starts at that
	 * value.
	 */
	public int getMusicType() {
        return musicType;
    }

    public String getPath()
    {
        return path;
    }

    public String getPhotoUrl()
    {
        return photoUrl;
    }

    public String getPrice() {
		return price;
	}

	public String getProvider() {
		return provider;
	}

	public String getTitle()
    {
        return title;
    }

	public String getValid() {
		return valid;
	}

	public boolean isPlayable() {
		return playable;
	}

	public void setAlbumId(int albumId)
    {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName)
    {
        this.albumName = albumName;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public void setcCode(String cCode) {
		this.cCode = cCode;
	}

	public void setDownloadInfo(DownloadItem downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLastPlayEndPos(long lastPlayEndPos) {
		this.lastPlayEndPos = lastPlayEndPos;
	}

	public void setLastPlayLength(long lastPlayLength) {
		this.lastPlayLength = lastPlayLength;
	}

	public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setPhotoUrl(String photoUrl)
    {
        this.photoUrl = photoUrl;
    }

    public void setPlayable(boolean playable) {
		this.playable = playable;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setTitle(String title)
    {
        this.title = title;
    }

	public void setValid(String valid) {
		this.valid = valid;
	}

	@Override
    public String toString()
    {
        // The text omits photoUrl, playable, downloadInfo and both playback-progress fields, so
        // two songs with the same output can still differ in those.
        return "MusicEntry [_id=" + id + ", title=" + title + ", artist=" + artist + ", path=" + path + ", duration=" + duration + ", albumId=" + albumId
                + ", albumName=" + albumName + ", musicType=" + musicType + ", price=" + price
                + ", valid=" + valid + ", provider=" + provider + ", cCode=" + cCode + "]";
    }
   
    
}
