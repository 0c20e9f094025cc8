/*
 * Keeps a brand's feature switches as bits of one int. Each constant is a distinct power of two (1
 * through 512), so flags combine with OR without overlap. Each setter ORs its bit in, or ANDs it
 * out with the inverted mask. Each is* query, except isShowMyMusicFirstHelper, tests whether its
 * bit is set. setConfig replaces the whole mask at once, and the single-flag setters afterwards
 * change only their own bit.
 */
package com.lanretix.softclient.rbt.baseline.application.config;

/**
 * 功能说明：每个品牌的个性化配置管理类
 */
public class BranchConfig {
	/** 隐藏通讯录 */
	public static final int HIDE_CONTACTS = 1;
	/** 隐藏通话记录 */
	public static final int HIDE_CALL_RECORDS = 2;

	/** 隐藏铃声雷达 */
	public static final int HIDE_RADAR = 4;

	/** 隐藏我的音乐中本地音乐 */
	public static final int HIDE_LOCAL_MUSIC = 8;

	/** 隐藏定时关闭menu */
	public static final int HIDE_MENU_SLEEP_ON_TIME = 16;

	/** 隐藏媒体扫描menu */
	public static final int HIDE_MENU_SCAN_MUSIC = 32;

	/** 在主界面左下方显示登录用窗体,类似登录 */
	public static final int SHOW_MENU_LOGIN = 64;

	/** 我的音乐页第一次进入是否显示隐藏列表的帮助 */
	public static final int MY_MUSIC_SHOW_FIRSH_HELP = 128;
	
	/** 在线音乐隐藏隐藏歌手 */
	public static final int HIDE_SINGER_AT_ONLINE_MUSIC  = 256;
	
	/**隐藏签名管理，当签名功能与该项目需求不同时隐藏*/
	public static final int HIDE_SIGNATURE  = 512;
	
	/**
	 * Bit mask of the flags above. At 0, every bit query below returns false; the exception is
	 * isShowMyMusicFirstHelper, which does not read the mask.
	 */
	private int mConfig = 0;

	public int getConfig() {
		return mConfig;
	}

	/**
	 * Overwrites every bit. For example, setConfig(5) sets HIDE_CONTACTS (1) and HIDE_RADAR (4),
	 * so isHideContacts and isHideRadar return true and the other bit queries return false. No
	 * setter in this class sets HIDE_SIGNATURE, so here that bit is set only through this mask.
	 */
	public void setConfig(int config) {
		mConfig = config;
	}

	/**
	 * 隐藏联系人菜单
	 * */
	public void setHideContacts(boolean isHide) {
		// Setting ORs the bit in and clearing ANDs with its inverse, so other flags are untouched
		// and a repeated call with the same value changes nothing.
		mConfig = isHide ? (mConfig | BranchConfig.HIDE_CONTACTS)
				: (mConfig & ~BranchConfig.HIDE_CONTACTS);
	}

	/**
	 * 隐藏通話記錄列表
	 * 
	 * @param isHide
	 */
	public void setHideCallRecords(boolean isHide) {
		mConfig = isHide ? (mConfig | HIDE_CALL_RECORDS)
				: (mConfig & ~HIDE_CALL_RECORDS);
	}

	/**
	 * 隐藏雷達列表
	 * 
	 * @param isHide
	 */
	public void setHideRadar(boolean isHide) {
		mConfig = isHide ? (mConfig | HIDE_RADAR) : (mConfig & ~HIDE_RADAR);
	}

	/**
	 * 隐藏本地音乐列表
	 * 
	 * @param isHide
	 */
	public void setHideLocalMusic(boolean isHide) {
		mConfig = isHide ? (mConfig | HIDE_LOCAL_MUSIC)
				: (mConfig & ~HIDE_LOCAL_MUSIC);
	}

	/**
	 * 隐藏定时关闭menu
	 * 
	 * @param isHide
	 */
	public void setHideMenuSleepOnTimer(boolean isHide) {
		mConfig = isHide ? (mConfig | HIDE_MENU_SLEEP_ON_TIME)
				: (mConfig & ~HIDE_MENU_SLEEP_ON_TIME);
	}

	/**
	 * 隐藏扫描本地音乐menu
	 * 
	 * @param isHide
	 */
	public void setHideMenuScanMusic(boolean isHide) {
		mConfig = isHide ? (mConfig | HIDE_MENU_SCAN_MUSIC)
				: (mConfig & ~HIDE_MENU_SCAN_MUSIC);
	}

	/**
	 * 将登陆字样显示在左下角，实际是替换关于字样
	 * 
	 * @param isReplace
	 */
	public void setShowMenuLogin(boolean isReplace) {
		mConfig = isReplace ? (mConfig | SHOW_MENU_LOGIN)
				: (mConfig & ~SHOW_MENU_LOGIN);
	}

	public boolean isHideContacts() {
		// Each mask has a single bit, so comparing the masked value to the mask is the same as
		// testing it for non-zero.
		return (mConfig & BranchConfig.HIDE_CONTACTS) == BranchConfig.HIDE_CONTACTS;
	}

	public boolean isHideCallRecords() {
		return (mConfig & BranchConfig.HIDE_CALL_RECORDS) == BranchConfig.HIDE_CALL_RECORDS;
	}

	public boolean isHideRadar() {
		return (mConfig & BranchConfig.HIDE_RADAR) == BranchConfig.HIDE_RADAR;
	}
	public boolean isHideSignature() {
		return (mConfig & BranchConfig.HIDE_SIGNATURE) == BranchConfig.HIDE_SIGNATURE;
	}

	public boolean isHideLocalMusic() {
		return (mConfig & BranchConfig.HIDE_LOCAL_MUSIC) == BranchConfig.HIDE_LOCAL_MUSIC;
	}

	public boolean isHideMenuScanMusic() {
		return (mConfig & BranchConfig.HIDE_MENU_SCAN_MUSIC) == BranchConfig.HIDE_MENU_SCAN_MUSIC;
	}

	public boolean isHidemenuSleepOnTimer() {
		return (mConfig & BranchConfig.HIDE_MENU_SLEEP_ON_TIME) == BranchConfig.HIDE_MENU_SLEEP_ON_TIME;
	}

	public boolean isShowMenuLogin() {
		return (mConfig & BranchConfig.SHOW_MENU_LOGIN) == BranchConfig.SHOW_MENU_LOGIN;
	}

	public boolean isShowMyMusicFirstHelper() {
		return true;
	}

	public void setShowMyMusicFirstHelper(boolean isShow) {
		mConfig = isShow ? (mConfig | MY_MUSIC_SHOW_FIRSH_HELP)
				: (mConfig &~ MY_MUSIC_SHOW_FIRSH_HELP);
	}
	
	public boolean isHideSingerAtOnlineMusic(){
		return (mConfig & HIDE_SINGER_AT_ONLINE_MUSIC) == HIDE_SINGER_AT_ONLINE_MUSIC;
	}

	public void setHideSingerAtOnlineMusic(boolean isHide){
		mConfig = isHide ? (mConfig | HIDE_SINGER_AT_ONLINE_MUSIC)
				: (mConfig &~ HIDE_SINGER_AT_ONLINE_MUSIC);
	}

}
