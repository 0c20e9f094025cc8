/*
 * Describes one track, local or online per musicType, stored in the history_music table. Playback
 * and download state live in fields without a @Column annotation. Several getters normalise as
 * they read: title and artist are trimmed and, if empty, replaced by a localized string from the
 * application instance. valid and provider fall back to "unknow", and price is trimmed. Each
 * getter writes the normalised value back to its field, so toString shows raw values until that
 * getter has run.
 */
package com.lanretix.softclient.rbt.baseline.model;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.Table;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.Serializable;

/**
 * 歌曲信息
 */
@Table(name = "history_music")
public class Music implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String LOCAL = "l";// 本地音乐
	public static final String ONLINE = "o"; // lmc音乐

	@Column
	private String _id; // id
	@Column
	private String title; // 音乐名
	@Column
	private String artist; // 歌手名
	@Column
	private String path; // 文件路径
	/**
	 * -1 marks a duration that has not been set; type uses the same default.
	 */
	@Column
	private Integer duration = -1; // 音乐时长
	@Column
	private Integer albumId; // 专辑id
	@Column
	private String albumName; // 专辑名称
	/**
	 * A new object counts as local until setMusicType changes it.
	 */
	@Column
	private String musicType = LOCAL;// 本地音乐，lmc音乐
	@Column
	private String valid; // 类型(彩铃、铃声、振铃和振铃音)
	@Column
	private Integer type = -1;
	@Column
	private String price;// 价格
	@Column
	private String provider; // 提供商
	@Column
	private String cCode; // 二级标签
    @Column
    private String photoUrl;
    
    private boolean playable;  
    
    private DownloadItem downloadInfo;  
    
    private long lastPlayLength;
    
    private long lastPlayEndPos;

	public Integer getType() {
		return type;
	}


	public void setType(Integer type) {
		this.type = type;
	}


	public boolean isPlayable() {
		return playable;
	}


	public void setPlayable(boolean playable) {
		this.playable = playable;
	}
	

	public DownloadItem getDownloadInfo() {
		return downloadInfo;
	}


	public void setDownloadInfo(DownloadItem downloadInfo) {
		this.downloadInfo = downloadInfo;
	}
	
	public long getLastPlayLength() {
		return lastPlayLength;
	}

	public void setLastPlayLength(long lastPlayLength) {
		this.lastPlayLength = lastPlayLength;
	}

	public long getLastPlayEndPos() {
		return lastPlayEndPos;
	}

	public void setLastPlayEndPos(long lastPlayEndPos) {
		this.lastPlayEndPos = lastPlayEndPos;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getTitle() {
		// The trimmed text is stored back, so "  Song " becomes "Song" in the field itself.
		if(title != null) {
			title = title.trim();
		}
		
		if(title == null || "".equals(title)) {
			// A blank title such as "   " trims to "" and is replaced. This needs
			// RBTApplication.getInstance() to return a live instance. getArtist uses the same
			// resource string.
			title = RBTApplication.getInstance().getString(R.string.title_artist_unkown);
		}
		
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		if(artist != null) {
			artist = artist.trim();
		}
		
		if(artist == null || "".equals(artist)) {
			artist = RBTApplication.getInstance().getString(R.string.title_artist_unkown);
		}
		
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Integer getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getMusicType() {
		return musicType;
	}

	public void setMusicType(String musicType) {
		this.musicType = musicType;
	}


	public String getPrice() {
		if(price != null) {
			// Only trimmed; a null price stays null, unlike valid and provider.
			price = price.trim();
		}
		
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getValid() {
		if(valid != null) {
			valid = valid.trim();
		}
		
		if(valid == null || "".equals(valid)) {
			// The fallback is stored, so later calls and toString return "unknow".
			valid = "unknow";
		}
		
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getProvider() {
		if(provider != null) {
			provider = provider.trim();
		}
		
		if(provider == null || "".equals(provider)) {
			provider = "unknow";
		}
		
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getcCode() {
		return cCode;
	}

	public Integer getRbtType() {
		return rbtType;
	}

	public void setRbtType(Integer rbtTpye) {
		this.rbtType = rbtTpye;
	}
	
	/**
	 * Declared after the methods, but its initializer still runs when the object is created,
	 * setting the NO_RBT value of MyRBTContent.RbtType.
	 */
	private Integer rbtType = MyRBTContent.RbtType.NO_RBT.getValue();

	public void setcCode(String cCode) {
		this.cCode = cCode;
	}

	@Override
	public String toString() {
		// Reads fields directly, so blank or untrimmed text appears unless a normalising getter
		// ran first.
		return "MusicEntry [_id=" + _id + ", title=" + title
				+ ", artist=" + artist + ", path=" + path + ", duration="
				+ duration + ", albumId=" + albumId + ", albumName="
				+ albumName + ", musicType=" + musicType + ", price="
				+ price + ", valid=" + valid + ", provider=" + provider
				+ ", cCode=" + cCode + ",type" + type +"]";
	}
}
