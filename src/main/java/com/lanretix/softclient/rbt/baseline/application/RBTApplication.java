/*
 * Boots the client process and keeps its process-wide state. onCreate stores the singleton, starts
 * the wireless init task and two sync services, and registers a broadcast receiver. It then wires
 * the shared Context, logging and download manager, reads the raw system properties into a
 * SystemConfig, and picks the default language. Nested holders carry state that the rest of the
 * app reaches through getInstance(): SystemConfig for settings, UserCookies for login and session
 * data plus the keep-alive cycle, ViewStack for per-tab activity history, and PlayEngin for
 * playback. Getters such as getSystemConfig, getUserCookies and getLanguageSetter return fields
 * filled in onCreate, so they yield null before it has run.
 */
package com.lanretix.softclient.rbt.baseline.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.language.LanguageSetter;
import com.huawei.softclient.common.util.SharedPreferencesUtil;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.AndroidLogAction;
import com.huawei.softclient.common.util.log.LogAction;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.ProxyManager;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.component.task.TaskManager;
import com.lanretix.softclient.rbt.baseline.application.config.BranchConfig;
import com.lanretix.softclient.rbt.baseline.global.GlobalVariable;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayList;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerEngine;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerStateChangeListener;
import com.lanretix.softclient.rbt.baseline.logic.request.AbsRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.KeepLiveRequest;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.timing.TimingSleep;
import com.lanretix.softclient.rbt.baseline.model.Config;
import com.lanretix.softclient.rbt.baseline.model.KeepAliveResp;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.service.ContacterBroadcastReceiver;
import com.lanretix.softclient.rbt.baseline.service.ContacterSyncService;
import com.lanretix.softclient.rbt.baseline.service.MediaSyncSeivice;
import com.lanretix.softclient.rbt.baseline.service.player.PlayerService;
import com.lanretix.softclient.rbt.baseline.util.PinyinUtil;
import com.lanretix.softclient.rbt.baseline.util.UEHandler;
import com.lanretix.softclient.rbt.baseline.widget.ui.ContextMenu;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RBTApplication extends Application {
    
    public static final int LOGIN_CANCEL = 2;
    
    public static final int LOGIN_FAIL = 3;
    
    public static final int LOGIN_SUCCESS = 1;
    
    public static final int LOGIN_UNLOGIN = 0;
    
    private static final String TAG = "--RBTApplication--";
    
    public static final class ApplicationGlobalConstants {
        
        /**
         * Computed once, when ApplicationGlobalConstants is first loaded, so every later read
         * returns that same string even if the external storage root changes.
         */
        public static final String LOG_FILE_PATH = getLogFilePath0();
        
        private static String getLogFilePath0() {
            // Joins the external storage root with a fixed relative folder ending in Log/, so
            // callers can append a file name directly; for example a root of /sdcard gives /sdcard
            // followed by that folder.
            StringBuffer sb = new StringBuffer();
            sb.append(Environment.getExternalStorageDirectory().getPath());
            sb.append("/huawei/softclient/rbt_mobily/Log/");
            return sb.toString();
        }
        
        /**
         * Get LogFilePath
         *
         * @return LogFilePath
         * */
        public static String getLogFilePath() {
            return LOG_FILE_PATH;
        }
        
        /**
         * A private constructor to prevent this class from being initialized.
         * */
        private ApplicationGlobalConstants() {
            // DO NOTHING
        }
    }
    
    /**
     * <p>
     * Holds a single {@link ISearchListener} and forwards each fired {@link SearchEvent} to it.
     * </p>
     * */
    public static class SearchActionSupport {
        
        private ISearchListener listener;
        
        /**
         * Replaces any listener already set, so only the last registered listener receives later
         * events.
         */
        public void addListener(final ISearchListener l) {
            listener = l;
        }
        
        public void clearAllListener() {
            listener = null;
        }
        
        /**
         * Does nothing when no listener is set, so an event fired before registration or after
         * clearAllListener is dropped without notice.
         */
        public void fireSearchEvent(final SearchEvent event) {
            if (listener != null) {
                listener.doSearch(event);
            }
        }
        
        public void removeListener(final ISearchListener l) {
            listener = null;
        }
    }
    
    /**
     * Callback through which fireSearchEvent delivers a SearchEvent; it runs synchronously on
     * whatever thread fires the event.
     */
    public interface ISearchListener {
        void doSearch(SearchEvent event);
    }
    
    
    /**
     * <p>
     * The enumeration of the current application's tab bar button
     * </p>
     * */
    public enum MenuTabEnum {
        /**
         * Constants are not declared in tabIndex order (EXCLUSIVE_RBT has 2 but comes after
         * MUSIC_RADAR with 3), so ordinal() cannot stand in for tabIndex, and index 5 belongs to
         * no constant.
         */
        MY_MUSIC(0, "my_music"),
        MUSIC_OL(1, "music_ol"),
        MUSIC_RADAR(3, "music_radar"),
        EXCLUSIVE_RBT(2, "exclusive_rbt"),
        SETTING(4, "setting"),
        UPGRADE(6, "upgrade");
        
        public static final int MY_MUSIC_INDEX = 0;
        
        public static final int MUSIC_OL_INDEX = 1;
        
        public static final int EXCLUSIVE_INDEX = 2;
        
        public static final int MUSIC_RADAR_INDEX = 3;
        
        public static final int SETTING_INDEX = 4;
        
        public static final int UPGRADE_INDEX = 6;
        
        /**
         * ABOUT_INDEX and MY_RBT_INDEX share the value 7, and none of 7, 8 or 9 is the tabIndex of
         * any constant, so getTabIdByIndex returns null for all of them.
         */
        public static final int ABOUT_INDEX = 7;
        
        public static final int MY_RBT_INDEX = 7;
        
        public static final int MY_FAVORITE = 8;
        
        public static final int CALL_RECORD_INDEX = 9;
        
        /**
         * No constant has a body that overrides getParent or isSubOfMore, so every tab reports a
         * null parent and false.
         */
        public MenuTabEnum getParent() {
            return null;
        }
        
        
        public boolean isSubOfMore() {
            return false;
        }
        
        /**
         * Linear scan over values() that returns the tabId of the first constant with a matching
         * tabIndex; for example 2 gives "exclusive_rbt" and 5 gives null.
         */
        public static String getTabIdByIndex(final int tabIndex) {
            for (final MenuTabEnum tab : MenuTabEnum.values()) {
                if (tabIndex == tab.tabIndex) {
                    return tab.tabId;
                }
            }
            return null;
        }
        
        public final int tabIndex;
        
        public final String tabId;
        
        /**
         * According to the given tab Id to search the correspond {@code tabIndex} and return the search result.
         *
         *
         * @param tabId
         *            the tab id
         * @return -1 if unfound otherwise the correspond {@code tabIndex}
         */
        public static int getTabIndexById(final String tabId) {
            // Calls tab.tabId.equals(tabId), so a null argument matches nothing and yields -1
            // instead of throwing; matching is case-sensitive, so "MY_MUSIC" also yields -1.
            for (final MenuTabEnum tab : MenuTabEnum.values()) {
                if (tab.tabId.equals(tabId)) {
                    return tab.tabIndex;
                }
            }
            
            return -1;
        }
        
        /**
         * The private constructor
         *
         * @param tabIndex
         *            the tab index
         * @param tabId
         *            the tab id
         */
        private MenuTabEnum(final int tabIndex, final String tabId) {
            this.tabIndex = tabIndex;
            this.tabId = tabId;
        }
        
    }
    
    
    /**
     * Playback holder shared across screens. The service hands in its real engine through
     * setConcretePlayerEngine, and callers use the facade from getPlayerEngineInterface, which
     * forwards to that engine or falls back to PlayerService intents while none is set.
     */
    public static class PlayEngin {
        private static final String ACTION_PLAY = "play";
        
        private static final String ACTION_STOP = "stop";
        
        private static final String ACTION_NEXT = "next";
        
        private static final String ACTION_PREV = "prev";
        
        private static final String ACTION_BIND_LISTENER = "bind_listener";
        
        /**
         * The getters return the list objects themselves and the setters swap the reference, so a
         * caller's edits to a returned list are seen by every other holder of it.
         */
        private ArrayList<Music> localMusicList = new ArrayList<Music>();
        
        private ArrayList<Music> onlineMusicList = new ArrayList<Music>();
        
        public ArrayList<Music> getLocalMusicList() {
            return localMusicList;
        }
        
        public void setLocalMusicList(final ArrayList<Music> localMusicList) {
            this.localMusicList = localMusicList;
        }
        
        public ArrayList<Music> getOnlineMusicList() {
            return onlineMusicList;
        }
        
        public void setOnlineMusicList(final ArrayList<Music> onlineMusicList) {
            this.onlineMusicList = onlineMusicList;
        }
        
        /**
         * Passing null puts the facade back into fallback mode: play, next and prev become intents
         * again, and the other commands do nothing.
         */
        public void setConcretePlayerEngine(final PlayerEngine playerEngine) {
            mServicePlayerEngine = playerEngine;
        }
        
        /**
         * Creates the IntentPlayerEngine on first call and returns that same instance afterwards,
         * so every caller shares one facade and its cached playlist and listener.
         */
        public PlayerEngine getPlayerEngineInterface() {
            if (mIntentPlayerEngine == null) {
                mIntentPlayerEngine = new IntentPlayerEngine();
            }
            return mIntentPlayerEngine;
        }
        
        /**
         * Stores the listener through the facade, which also starts PlayerService with the
         * bind_listener action unless both the engine and the listener are null.
         */
        public void setPlayStateChangeListener(final PlayerStateChangeListener l) {
            getPlayerEngineInterface().setPlayStateChangeListener(l);
        }
        
        /**
         * Returns the listener last stored through setPlayStateChangeListener, or null if none has
         * been stored.
         */
        public PlayerStateChangeListener fetchPlayerEngineListener() {
            return mPlayerEngineListener;
        }
        
        /**
         * Returns the playlist last recorded by openPlaylist; once an engine is set, that is the
         * engine's own instance rather than the one the caller passed.
         */
        public PlayList fetchPlaylist() {
            return mPlaylist;
        }
        
        /**
         * ServicePlayerEngine instance.
         * */
        private PlayerEngine mServicePlayerEngine;
        
        /**
         * IntentPlayerEngine instance.
         * */
        private PlayerEngine mIntentPlayerEngine;
        
        /**
         * Player state change listener.
         * */
        private PlayerStateChangeListener mPlayerEngineListener;
        
        /**
         * PlayList instance.
         * */
        private PlayList mPlaylist;
        
        
        /**
         * Inner facade that reads and writes PlayEngin's fields. Each command goes to
         * mServicePlayerEngine when it is set; otherwise play, next and prev become PlayerService
         * intents, and the other commands are dropped. Queries return 0, false or null in that
         * case.
         */
        private class IntentPlayerEngine implements PlayerEngine {
            
            @Override
            public void openPlaylist(final PlayList playlist, final boolean reset) {
                // The playlist is cached before the engine check so it survives while no engine
                // exists; playlistCheck hands it to the engine later, when play, next or prev
                // runs.
                mPlaylist = playlist;
                if (mServicePlayerEngine != null) {
                    mServicePlayerEngine.openPlaylist(mPlaylist, reset);
                    
                    // keep the playlist instance actually held by the service engine
                    mPlaylist = mServicePlayerEngine.getPlaylist();
                }
            }
            
            @Override
            public PlayList getPlaylist() {
                return mPlaylist;
            }
            
            @Override
            public void play() {
                if (mServicePlayerEngine != null) {
                    // playlistCheck runs first so that an engine bound after openPlaylist still
                    // receives the cached playlist before it starts playing.
                    playlistCheck();
                    mServicePlayerEngine.play();
                } else {
                    // Without an engine the command becomes a start intent carrying only the play
                    // action; the cached playlist is not put on the intent.
                    startAction(ACTION_PLAY);
                }
            }
            
            @Override
            public boolean isPlaying() {
                // Reports false until an engine is set, even if a play intent has already been
                // sent.
                return mServicePlayerEngine == null ? false : mServicePlayerEngine.isPlaying();
            }
            
            @Override
            public void stop() {
                // Unlike play, next and prev, stop always goes through the service intent, even
                // when an engine is available.
                startAction(ACTION_STOP);
            }
            
            private void startAction(final String action) {
                // instance is assigned at the top of RBTApplication.onCreate; before that, the
                // action is dropped without notice.
                if (instance != null) {
                    final Intent intent = new Intent(instance, PlayerService.class);
                    intent.setAction(action);
                    instance.startService(intent);
                }
            }
            
            @Override
            public void pause() {
                // pause has no intent fallback, so pausing before an engine is set has no effect.
                if (mServicePlayerEngine != null) {
                    mServicePlayerEngine.pause();
                }
            }
            
            @Override
            public void next() {
                if (mServicePlayerEngine != null) {
                    playlistCheck();
                    mServicePlayerEngine.next();
                } else {
                    startAction(ACTION_NEXT);
                }
            }
            
            /**
             *
             * if the current playlist is null,set playlist to the current playlist
             *
             * void
             * */
            private void playlistCheck() {
                if (mServicePlayerEngine != null) {
                    // Pushes the cache only into an engine that has no playlist, opening it with
                    // reset false; an engine that already holds a different playlist keeps its
                    // own.
                    if (mServicePlayerEngine.getPlaylist() == null && mPlaylist != null) {
                        mServicePlayerEngine.openPlaylist(mPlaylist, false);
                    }
                }
            }
            
            @Override
            public void prev() {
                if (mServicePlayerEngine != null) {
                    playlistCheck();
                    mServicePlayerEngine.prev();
                } else {
                    startAction(ACTION_PREV);
                }
            }
            
            @Override
            public void switchTo(final int index) {
                // No fallback here: before an engine is set, the switch request is dropped.
                if (mServicePlayerEngine != null) {
                    mServicePlayerEngine.switchTo(index);
                }
            }
            
            @Override
            public void setPlayStateChangeListener(final PlayerStateChangeListener playerEngineListener) {
                mPlayerEngineListener = playerEngineListener;
                // The intent is skipped only when both the engine and the listener are null, so
                // clearing the listener with null while an engine is set still sends
                // bind_listener.
                if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
                    startAction(ACTION_BIND_LISTENER);
                }
            }
            
            @Override
            public void setPlaybackMode(final PlayList.PlaylistPlaybackMode aMode) {
                // Changes the mode on the cached playlist only, which is the engine's own instance
                // once openPlaylist has run with an engine; with no cached playlist the call is
                // ignored, and getPlaybackMode then returns null.
                if (mPlaylist != null) {
                    mPlaylist.setPlaylistPlaybackMode(aMode);
                }
            }
            
            @Override
            public PlayList.PlaylistPlaybackMode getPlaybackMode() {
                return mPlaylist != null ? mPlaylist.getPlaylistPlaybackMode() : null;
            }
            
            @Override
            public void forward(final int time) {
                if (mServicePlayerEngine != null) {
                    mServicePlayerEngine.forward(time);
                }
            }
            
            @Override
            public void rewind(final int time) {
                if (mServicePlayerEngine != null) {
                    mServicePlayerEngine.rewind(time);
                }
            }
            
            @Override
            public void resetPlayer() {
                if (mServicePlayerEngine != null) {
                    mServicePlayerEngine.resetPlayer();
                }
            }
            
            @Override
            public int getPlayProgress() {
                // While no engine is set, the queries return neutral values (0 progress, 0 load
                // state, 0 percent, null music), so callers cannot tell that case from a real zero
                // reading.
                return mServicePlayerEngine != null ? mServicePlayerEngine.getPlayProgress() : 0;
            }
            
            @Override
            public Music getCurrentMusic() {
                return mServicePlayerEngine != null ? mServicePlayerEngine.getCurrentMusic() : null;
            }
            
            @Override
            public void setPlayRange(final boolean isForward, final int startTime) {
                if (mServicePlayerEngine != null) {
                    mServicePlayerEngine.setPlayRange(isForward, startTime);
                }
            }
            
            @Override
            public int getOnlineMusicLoadState() {
                return mServicePlayerEngine != null ? mServicePlayerEngine.getOnlineMusicLoadState() : 0;
            }
            
            @Override
            public int getOnlineDownloadPercent() {
                return mServicePlayerEngine != null ? mServicePlayerEngine.getOnlineDownloadPercent() : 0;
            }
        }
    }
    
    
    /**
     * Plain holder passed to ISearchListener.doSearch; both fields start null and keep whatever
     * the firing code sets.
     */
    public static class SearchEvent {
        /**
         * SearchEvent owner.
         * */
        private Activity source;
        
        private Bundle bundle;
        
        
        public Bundle getBundle() {
            return bundle;
        }
        
        
        public Activity getSource() {
            return source;
        }
        
        
        public void setBundle(final Bundle bundle) {
            this.bundle = bundle;
        }
        
        
        public void setSource(final Activity source) {
            this.source = source;
        }
    }
    
    /**
     * Filled by loadSystemConfig from the raw properties. The setters that take a String for a
     * boolean use Boolean.valueOf, so only a case-insensitive "true" gives true, and null or any
     * other text gives false.
     */
    public static class SystemConfig {
        
        private String rbtServerHostUrl;
        
        private String rbtProxyUrl;
        
        private String appHostUrl;
        
        private boolean useProxy = false;
        
        /**
         * Both timeouts start at 30 * 1000 and keep that value only when prop.load fails with
         * IOException; otherwise they are overwritten from connect_timeout and read_timeout.
         */
        private int readTimeout = 30 * 1000;
        
        private String fakeCheckCode;
        
        private int connectTimeout = 30 * 1000;
        
        private boolean isNeedSim;
        
        private boolean isNeedUpdate;
        
        private boolean isLocalDemo;
        
        /**
         * Starts true, and loadSystemConfig also defaults the use_checkcode key to "true", so
         * check codes stay on unless the properties set the key to something other than "true".
         */
        private boolean useCheckCode = true;
        
        private boolean isOpenArbitraryRing = false;
        
        private String matchSMSSenderNumber;
        
        private boolean isUseUmeng;
        
        private String bindSnses;
        
        private String diyRbtPhoneSaveDir;
        
        private String diyRbtPhoneSaveFolder;
        
        private String diyRbtSDCardSaveDir;
        
        private String msHostUrl;
        
        private long diyRBTVaildPeriod;
        
        private String diyRBTPrice;
        
        private String callerRbtPrice;
        
        private String calledRbtPrice;
        
        private String msPrice;
        
        private String diyMonthPrice;
        
        private String clubNormalPrice;
        
        private String clubHighPrice;
        
        private String clubVipPrice;
        
        private String exprienceCalledMsg;
        
        private String exprienceMsMsg;
        
        private String exprienceDIYMonthPrice;
        
        private String exprienceAddress;
        
        /**
         * Stays null until setStubXMLIgnoreParams receives a non-blank string, so callers of the
         * getter must handle null.
         */
        private Map<String, String> stubXMLIgnoreParams;
        
        /**
         * Valid values of the branch_id property; each is an index into BRANCH_CONFIG.
         */
        public static final int BRANCH_ID_0 = 0;
        
        public static final int BRANCH_ID_1 = 1;
        
        public static final int BRANCH_ID_2 = 2;
        
        public static final int BRANCH_ID_3 = 3;
        
        /**
         * Maps a branch index to the value stored in BranchConfig; for example, branch_id 2 stores
         * 390, which onCreate compares with BRANCH_CONFIG[2] to pick English as the default
         * language.
         */
        public static final int[] BRANCH_CONFIG = {0, 766, 390, 515};
        
        
        public String getCalledRbtPrice() {
            return calledRbtPrice;
        }
        
        public void setCalledRbtPrice(String calledRbtPrice) {
            this.calledRbtPrice = calledRbtPrice;
        }
        
        public String getCallerRbtPrice() {
            return callerRbtPrice;
        }
        
        public void setCallerRbtPrice(String callerRbtPrice) {
            this.callerRbtPrice = callerRbtPrice;
        }
        
        public String getMsPrice() {
            return msPrice;
        }
        
        public void setMsPrice(String msPrice) {
            this.msPrice = msPrice;
        }
        
        public String getDiyMonthPrice() {
            return diyMonthPrice;
        }
        
        public void setDiyMonthPrice(String diyMonthPrice) {
            this.diyMonthPrice = diyMonthPrice;
        }
        
        public String getClubNormalPrice() {
            return clubNormalPrice;
        }
        
        public void setClubNormalPrice(String clubNormalPrice) {
            this.clubNormalPrice = clubNormalPrice;
        }
        
        public String getClubHighPrice() {
            return clubHighPrice;
        }
        
        public void setClubHighPrice(String clubHighPrice) {
            this.clubHighPrice = clubHighPrice;
        }
        
        public String getClubVipPrice() {
            return clubVipPrice;
        }
        
        public void setClubVipPrice(String clubVipPrice) {
            this.clubVipPrice = clubVipPrice;
        }
        
        public String getExprienceCalledMsg() {
            return exprienceCalledMsg;
        }
        
        public void setExprienceCalledMsg(String exprienceCalledMsg) {
            this.exprienceCalledMsg = exprienceCalledMsg;
        }
        
        public String getExprienceMsMsg() {
            return exprienceMsMsg;
        }
        
        public void setExprienceMsMsg(String exprienceMsMsg) {
            this.exprienceMsMsg = exprienceMsMsg;
        }
        
        public String getExprienceDIYMonthPrice() {
            return exprienceDIYMonthPrice;
        }
        
        public void setExprienceDIYMonthPrice(String exprienceDIYMonthPrice) {
            this.exprienceDIYMonthPrice = exprienceDIYMonthPrice;
        }
        
        public String getExprienceAddress() {
            return exprienceAddress;
        }
        
        public void setExprienceAddress(String exprienceAddress) {
            this.exprienceAddress = exprienceAddress;
        }
        
        
        /**
         * Created together with SystemConfig, so getBranchConfig never returns null;
         * setBranchConfig changes this object in place instead of replacing it.
         */
        private BranchConfig branchConfig = new BranchConfig();
        
        
        public BranchConfig getBranchConfig() {
            return branchConfig;
        }
        
        
        /**
         * Takes a value from BRANCH_CONFIG, such as 766, rather than an index; loadSystemConfig
         * does the index lookup before calling this.
         */
        public void setBranchConfig(int config) {
            this.branchConfig.setConfig(config);
        }
        
        
        public String getMsHostUrl() {
            return msHostUrl;
        }
        
        
        public void setMsHostUrl(String msHostUrl) {
            this.msHostUrl = msHostUrl;
        }
        
        
        public String getDiyRbtPhoneSaveDir() {
            return diyRbtPhoneSaveDir;
        }
        
        
        public void setDiyRbtPhoneSaveDir(String diyRbtPhoneSaveDir) {
            this.diyRbtPhoneSaveDir = diyRbtPhoneSaveDir;
        }
        
        
        public String getDiyRbtPhoneSaveFolder() {
            return diyRbtPhoneSaveFolder;
        }
        
        
        public void setDiyRbtPhoneSaveFolder(String diyRbtPhoneSaveFolder) {
            this.diyRbtPhoneSaveFolder = diyRbtPhoneSaveFolder;
        }
        
        
        public String getDiyRBTPrice() {
            return diyRBTPrice;
        }
        
        
        public void setDiyRBTPrice(String diyRBTPrice) {
            this.diyRBTPrice = diyRBTPrice;
        }
        
        
        public String getDiyRbtSDCardSaveDir() {
            return diyRbtSDCardSaveDir;
        }
        
        
        public void setDiyRbtSDCardSaveDir(String diyRbtSDCardSaveDir) {
            this.diyRbtSDCardSaveDir = diyRbtSDCardSaveDir;
        }
        
        
        public long getDiyRBTVaildPeriod() {
            return diyRBTVaildPeriod;
        }
        
        
        public void setDiyRBTVaildPeriod(long diyRBTVaildPeriod) {
            this.diyRBTVaildPeriod = diyRBTVaildPeriod;
        }
        
        
        public String getBindSnses() {
            return bindSnses;
        }
        
        
        public void setBindSnses(String bindSnses) {
            this.bindSnses = bindSnses;
        }
        
        
        public String getMatchSMSSenderNumber() {
            return matchSMSSenderNumber;
        }
        
        
        public void setMatchSMSSenderNumber(final String matchSMSSenderNumber) {
            this.matchSMSSenderNumber = matchSMSSenderNumber;
        }
        
        
        public boolean isUseCheckCode() {
            return useCheckCode;
        }
        
        
        /**
         * @return the isNeedUpdate
         */
        public boolean isNeedUpdate() {
            return isNeedUpdate;
        }
        
        
        /**
         * @param isNeedUpdate
         *            the isNeedUpdate to set
         */
        public void setNeedUpdate(final boolean isNeedUpdate) {
            this.isNeedUpdate = isNeedUpdate;
        }
        
        
        public void setUseCheckCode(final String useCheckCode) {
            // For example, "TRUE" gives true, while "yes", "1" or null give false.
            this.useCheckCode = Boolean.valueOf(useCheckCode);
        }
        
        
        /**
         * @return the stubXMLIgnoreParams
         */
        public Map<String, String> getStubXMLIgnoreParams() {
            return stubXMLIgnoreParams;
        }
        
        
        /**
         * Parses key:value pairs separated by '|', so "a:1|b:2" becomes {a=1, b=2}. A later
         * duplicate key replaces the earlier one, and text after a second ':' in a pair is
         * dropped. A blank input returns early and leaves any earlier map as it was.
         */
        public void setStubXMLIgnoreParams(String ignoreParams) {
            if (StringUtils.isBlank(ignoreParams)) {
                return;
            }
            
            // The bar is escaped because split takes a regular expression, in which a bare '|'
            // means alternation.
            String configs[] = ignoreParams.split("\\|");
            // A new map replaces the previous one, so each non-blank call overwrites earlier
            // entries instead of merging with them.
            stubXMLIgnoreParams = new HashMap<String, String>();
            for (int i = 0; i < configs.length; i++) {
                String keyValue[] = configs[i].split(":");
                stubXMLIgnoreParams.put(keyValue[0], keyValue[1]);
            }
        }
        
        
        /**
         * @return the isNeedSim
         */
        public boolean isNeedSim() {
            return isNeedSim;
        }
        
        
        /**
         * @param isNeedSim
         *            the isNeedSim to set
         */
        public void setNeedSim(final boolean isNeedSim) {
            this.isNeedSim = isNeedSim;
        }
        
        
        /**
         * @return the isLocalDemo
         */
        public boolean isLocalDemo() {
            return isLocalDemo;
        }
        
        
        /**
         * @param isDemo
         *            the isLocalDemo to set
         */
        public void setLocalDemo(final String isDemo) {
            this.isLocalDemo = Boolean.valueOf(isDemo);
        }
        
        
        public boolean isUseUmeng() {
            return isUseUmeng;
        }
        
        
        public void setUseUmeng(final String isUseUmeng) {
            this.isUseUmeng = Boolean.valueOf(isUseUmeng);
        }
        
        
        public String getFakeCheckCode() {
            return fakeCheckCode;
        }
        
        
        public void setFakeCheckCode(final String fakeCheckCode) {
            this.fakeCheckCode = fakeCheckCode;
        }
        
        
        /**
         * String form used by loadSystemConfig for the is_need_sim key; it writes the same field
         * as setNeedSim.
         */
        public void setSim(final String isNeedSim) {
            this.isNeedSim = Boolean.valueOf(isNeedSim);
        }
        
        
        /**
         * String form used by loadSystemConfig for the is_check_update key; it writes the same
         * field as setNeedUpdate.
         */
        public void setIsNeedUpdate(final String isNeedUpdate) {
            this.isNeedUpdate = Boolean.valueOf(isNeedUpdate);
        }
        
        
        /**
         * @return the appHostUrl
         */
        public String getAppHostUrl() {
            return appHostUrl;
        }
        
        
        /**
         * @return the connectTimeout
         */
        public int getConnectTimeout() {
            return connectTimeout;
        }
        
        
        /**
         * @return the rbtProxyUrl
         */
        public String getRbtProxyUrl() {
            return rbtProxyUrl;
        }
        
        
        /**
         * @return the rbtServerHostUrl
         */
        public String getRbtServerHostUrl() {
            return rbtServerHostUrl;
        }
        
        
        /**
         * @return the readTimeout
         */
        public int getReadTimeout() {
            return readTimeout;
        }
        
        
        /**
         * @return the useProxy
         */
        public boolean isUseProxy() {
            return useProxy;
        }
        
        
        /**
         * @param appHostUrl
         *            the appHostUrl to set
         */
        public void setAppHostUrl(final String appHostUrl) {
            this.appHostUrl = appHostUrl;
        }
        
        
        /**
         * @param connectTimeout
         *            the connectTimeout to set
         */
        public void setConnectTimeout(final int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }
        
        
        /**
         * @param rbtProxyUrl
         *            the rbtProxyUrl to set
         */
        public void setRbtProxyUrl(final String rbtProxyUrl) {
            this.rbtProxyUrl = rbtProxyUrl;
        }
        
        
        /**
         * @param rbtServerHostUrl
         *            the rbtServerHostUrl to set
         */
        public void setRbtServerHostUrl(final String rbtServerHostUrl) {
            this.rbtServerHostUrl = rbtServerHostUrl;
        }
        
        
        /**
         * @param readTimeout
         *            the readTimeout to set
         */
        public void setReadTimeout(final int readTimeout) {
            this.readTimeout = readTimeout;
        }
        
        
        /**
         * @param useProxy
         *            the useProxy to set
         */
        public void setUseProxy(final boolean useProxy) {
            this.useProxy = useProxy;
        }
        
        
        /**
         * String form used by loadSystemConfig; the "false" default for use_proxy leaves the proxy
         * off.
         */
        public void setUseProxy(final String useProxy) {
            this.useProxy = Boolean.valueOf(useProxy);
        }
        
        
        /**
         * 
         * 是否开启任意铃声（即通用铃声）
         */
        public boolean isOpenArbitraryRing() {
            return isOpenArbitraryRing;
        }
        
        
        /**
         * 直接赋值
         */
        public void setOpenArbitraryRing(final String isOpenArbitraryRing) {
            this.isOpenArbitraryRing = Boolean.valueOf(isOpenArbitraryRing);
        }
    }
    
    /**
     * Holds login credentials, session data and many screen-flow flags. sessionId, sessionTime and
     * liveInterval drive the keep-alive cycle and are read and written under this object's lock;
     * the other fields are not synchronized.
     */
    public static class UserCookies {
        
        private String accountName;
        
        private String screenInfo;
        
        private String password;
        
        private String token;
        
        private long liveInterval;
        
        private boolean isLoginProcess;
        
        private boolean isGetSystemSceneProcess = false;
        
        private boolean isSetSceneProcess = false;
        
        private boolean isRequestSceneSettingListProcess = false;
        
        /**
         * The boxed Boolean flags are initialised to false or true, so their getters return null
         * only if a caller stores null.
         */
        private Boolean isOpenAccountProcess = false;
        
        private Boolean isOpenCallerAccountProcess = false;
        
        private Boolean isOpenMsAccountProcess = false;
        
        private Boolean isOpenDIYAccountProcess = false;
        
        private Boolean isNeedRefreshSceneMode = true;
        
        private Boolean isCloseAccountProcess = false;
        
        private Boolean isCloseCallerAccountProcess = false;
        
        private Boolean isCloseMsAccountProcess = false;
        
        private Boolean isCloseDIYAccountProcess = false;
        
        private Boolean isSetProrityProcess = false;
        
        private Boolean isOpenMusicClubProcess = false;
        
        private Boolean isCloseMusicClubProcess = false;
        
        private Boolean isChangeClubLevelProcess = false;
        
        private Boolean isLoginFailed = false;
        
        private boolean needRefreshRadar = false;
        
        private Boolean isClickSleep = false;
        
        private TimingSleep timingSleep = null;
        
        private Boolean isFromSlidingPage = false;
        
        private Boolean isFromHomePageUpdate = false;
        
        private Boolean isFromUserAccountPage = false;
        
        private boolean isFormPlayerDetail = false;
        
        private boolean isShowSleepToast = false;
        
        private String LocalMusicName = null;
        
        private boolean isFromLocalMusicDemo;
        
        private String tempSetId;
        
        /**
         * scheduleKeepLiveRequest compares this with SystemClock.uptimeMillis(), so it must be
         * recorded on that uptime clock, not on wall-clock time.
         */
        private long sessionTime;
        
        private String sessionId;
        
        private String downLoadUrl;
        
        private Config config = new Config();
        
        private long remainTime = 0;
        
        private Boolean isUpdateProcess = false;
        
        private String loginCheckCode;
        
        /**
         * Set by setSessionId and cleared by scheduleKeepLiveRequest; it gates setLiveInterval so
         * that each new session id starts at most one keep-alive timer.
         */
        private boolean sessionIdRefreshed = false;
        
        
        /**
         * @return the loginCheckCode
         */
        public String getLoginCheckCode() {
            return loginCheckCode;
        }
        
        
        /**
         * @param loginCheckCode
         *            the loginCheckCode to set
         */
        public void setLoginCheckCode(String loginCheckCode) {
            this.loginCheckCode = loginCheckCode;
        }
        
        
        /**
         * @return the localMusicName
         */
        public String getLocalMusicName() {
            return LocalMusicName;
        }
        
        
        /**
         * @param localMusicName
         *            the localMusicName to set
         */
        public void setLocalMusicName(String localMusicName) {
            LocalMusicName = localMusicName;
        }
        
        
        /**
         * @return the isFromLocalMusicDemo
         */
        public boolean isFromLocalMusicDemo() {
            return isFromLocalMusicDemo;
        }
        
        
        /**
         * @param isFromLocalMusicDemo
         *            the isFromLocalMusicDemo to set
         */
        public void setFromLocalMusicDemo(boolean isFromLocalMusicDemo) {
            this.isFromLocalMusicDemo = isFromLocalMusicDemo;
        }
        
        
        /**
         * @return the remainTime
         */
        public long getRemainTime() {
            return remainTime;
        }
        
        
        /**
         * @param remainTime
         *            the remainTime to set
         */
        public void setRemainTime(long remainTime) {
            this.remainTime = remainTime;
        }
        
        
        /**
         * Clears only the account name, password, token and login flag; the session id, session
         * time, live interval and every other flag keep their values, and a keep-alive message
         * already queued stays queued.
         */
        public synchronized void clearUserCookies() {
            this.accountName = null;
            this.password = null;
            this.token = null;
            this.isLoginProcess = false;
        }
        
        
        public String getAccountName() {
            return accountName;
        }
        
        
        public Boolean getIsUpdateProcess() {
            return isUpdateProcess;
        }
        
        
        /**
         * @param isUpdateProcess
         *            the isUpdateProcess to set
         */
        public void setIsUpdateProcess(Boolean isUpdateProcess) {
            this.isUpdateProcess = isUpdateProcess;
        }
        
        
        public Config getConfig() {
            return config;
        }
        
        
        /**
         * @return the liveInterval
         */
        public synchronized long getLiveInterval() {
            return liveInterval;
        }
        
        
        public String getPassword() {
            return password;
        }
        
        
        public synchronized long getSessionTime() {
            return sessionTime;
        }
        
        
        public String getTempSetId() {
            return tempSetId;
        }
        
        
        public String getToken() {
            return token;
        }
        
        
        public void setAccountName(final String accountName) {
            this.accountName = accountName;
        }
        
        
        public void setConfig(final Config config) {
            this.config = config;
        }
        
        
        /**
         * Schedules a keep-alive only when a new session id has arrived since the last scheduling,
         * so the order must be setSessionId and then setLiveInterval; in the other order the
         * interval is stored and no timer starts.
         */
        public synchronized void setLiveInterval(final long liveInterval) {
            this.liveInterval = liveInterval;
            if (sessionIdRefreshed) {
                scheduleKeepLiveRequest();
            }
        }
        
        
        public void setPassword(final String password) {
            this.password = password;
        }
        
        
        public synchronized void setSessionTime(long pSessionTime) {
            this.sessionTime = pSessionTime;
        }
        
        
        public void setTempSetId(final String tempSetId) {
            this.tempSetId = tempSetId;
        }
        
        
        public void setToken(final String token) {
            this.token = token;
        }
        
        
        public boolean isLoginProcess() {
            return isLoginProcess;
        }
        
        
        public void setLoginProcess(final boolean isLoginProcess) {
            this.isLoginProcess = isLoginProcess;
        }
        
        
        public Boolean getIsOpenAccountProcess() {
            return isOpenAccountProcess;
        }
        
        
        public void setIsOpenAccountProcess(final Boolean isOpenAccountProcess) {
            this.isOpenAccountProcess = isOpenAccountProcess;
        }
        
        
        public Boolean getIsOpenCallerAccountProcess() {
            return isOpenCallerAccountProcess;
        }
        
        
        public void setIsOpenCallerAccountProcess(final Boolean isOpenCallerAccountProcess) {
            this.isOpenCallerAccountProcess = isOpenCallerAccountProcess;
        }
        
        
        public Boolean getIsOpenMsAccountProcess() {
            return isOpenMsAccountProcess;
        }
        
        
        public void setIsOpenMsAccountProcess(final Boolean isOpenMsAccountProcess) {
            this.isOpenMsAccountProcess = isOpenMsAccountProcess;
        }
        
        
        public Boolean getIsOpenDIYAccountProcess() {
            return isOpenDIYAccountProcess;
        }
        
        
        public void setIsOpenDIYAccountProcess(final Boolean isOpenDIYAccountProcess) {
            this.isOpenDIYAccountProcess = isOpenDIYAccountProcess;
        }
        
        
        public Boolean getIsNeedRefreshSceneMode() {
            return isNeedRefreshSceneMode;
        }
        
        
        public void setIsNeedRefreshSceneMode(final Boolean isNeedRefreshSceneMode) {
            this.isNeedRefreshSceneMode = isNeedRefreshSceneMode;
        }
        
        
        public Boolean getIsCloseAccountProcess() {
            return isCloseAccountProcess;
        }
        
        
        public void setIsCloseAccountProcess(final Boolean isCloseAccountProcess) {
            this.isCloseAccountProcess = isCloseAccountProcess;
        }
        
        
        public Boolean getIsCloseCallerAccountProcess() {
            return isCloseCallerAccountProcess;
        }
        
        
        public void setIsCloseCallerAccountProcess(final Boolean isCloseCallerAccountProcess) {
            this.isCloseCallerAccountProcess = isCloseCallerAccountProcess;
        }
        
        
        public Boolean getIsCloseMsAccountProcess() {
            return isCloseMsAccountProcess;
        }
        
        
        public void setIsCloseMsAccountProcess(final Boolean isCloseMsAccountProcess) {
            this.isCloseMsAccountProcess = isCloseMsAccountProcess;
        }
        
        
        public Boolean getIsCloseDIYAccountProcess() {
            return isCloseDIYAccountProcess;
        }
        
        
        public void setIsCloseDIYAccountProcess(final Boolean isCloseDIYAccountProcess) {
            this.isCloseDIYAccountProcess = isCloseDIYAccountProcess;
        }
        
        
        public Boolean getIsSetProrityProcess() {
            return isSetProrityProcess;
        }
        
        
        public void setIsSetProrityProcess(final Boolean isSetProrityProcess) {
            this.isSetProrityProcess = isSetProrityProcess;
        }
        
        
        public Boolean getIsOpenMusicClubProcess() {
            return isOpenMusicClubProcess;
        }
        
        
        public void setIsOpenMusicClubProcess(final Boolean isOpenMusicClubProcess) {
            this.isOpenMusicClubProcess = isOpenMusicClubProcess;
        }
        
        
        public Boolean getIsCloseMusicClubProcess() {
            return isCloseMusicClubProcess;
        }
        
        
        public void setIsCloseMusicClubProcess(final Boolean isCloseMusicClubProcess) {
            this.isCloseMusicClubProcess = isCloseMusicClubProcess;
        }
        
        
        public Boolean getIsChangeClubLevelProcess() {
            return isChangeClubLevelProcess;
        }
        
        
        public void setIsChangeClubLevelProcess(final Boolean isChangeClubLevelProcess) {
            this.isChangeClubLevelProcess = isChangeClubLevelProcess;
        }
        
        
        /**
         * @return the needRefreshRadar
         */
        public boolean isNeedRefreshRadar() {
            return needRefreshRadar;
        }
        
        
        /**
         * @param needRefreshRadar
         *            the needRefreshRadar to set
         */
        public void setNeedRefreshRadar(boolean needRefreshRadar) {
            this.needRefreshRadar = needRefreshRadar;
        }
        
        
        public Boolean getIsLoginFailed() {
            return isLoginFailed;
        }
        
        
        public void setIsLoginFailed(final Boolean isLoginFailed) {
            this.isLoginFailed = isLoginFailed;
        }
        
        
        public TimingSleep getTimingSleep() {
            return timingSleep;
        }
        
        
        public void setTimingSleep(final TimingSleep timingSleep) {
            this.timingSleep = timingSleep;
        }
        
        
        public Boolean getIsClickSleep() {
            return isClickSleep;
        }
        
        
        public void setIsClickSleep(final Boolean isClickSleep) {
            this.isClickSleep = isClickSleep;
        }
        
        
        public Boolean getIsFromSlidingPage() {
            return isFromSlidingPage;
        }
        
        
        public void setIsFromSlidingPage(final Boolean isFromSlidingPage) {
            this.isFromSlidingPage = isFromSlidingPage;
        }
        
        
        public Boolean getIsFromHomePageUpdate() {
            return isFromHomePageUpdate;
        }
        
        
        public void setIsFromHomePageUpdate(final Boolean isFromHomePageUpdate) {
            this.isFromHomePageUpdate = isFromHomePageUpdate;
        }
        
        
        /**
         * @return the isShowSleepToast
         */
        public boolean isShowSleepToast() {
            return isShowSleepToast;
        }
        
        
        /**
         * @param isShowSleepToast
         *            the isShowSleepToast to set
         */
        public void setShowSleepToast(boolean isShowSleepToast) {
            this.isShowSleepToast = isShowSleepToast;
        }
        
        
        public Boolean getIsFromUserAccountPage() {
            return isFromUserAccountPage;
        }
        
        
        public void setIsFromUserAccountPage(final Boolean isFromUserAccountPage) {
            this.isFromUserAccountPage = isFromUserAccountPage;
        }
        
        
        /**
         * @return the downLoadUrl
         */
        public String getDownLoadUrl() {
            return downLoadUrl;
        }
        
        
        /**
         * @param downLoadUrl
         *            the downLoadUrl to set
         */
        public void setDownLoadUrl(String downLoadUrl) {
            this.downLoadUrl = downLoadUrl;
        }
        
        
        /**
         * @return the isFormPlayerDetail
         */
        public boolean isFormPlayerDetail() {
            return isFormPlayerDetail;
        }
        
        
        /**
         * @param isFormPlayerDetail
         *            the isFormPlayerDetail to set
         */
        public void setFormPlayerDetail(boolean isFormPlayerDetail) {
            this.isFormPlayerDetail = isFormPlayerDetail;
        }
        
        
        /**
         * @return the sessionId
         */
        public synchronized String getSessionId() {
            return sessionId;
        }
        
        
        /**
         * @return the screenInfo
         */
        public String getScreenInfo() {
            return screenInfo;
        }
        
        
        /**
         * @param screenInfo
         *            the screenInfo to set
         */
        public void setScreenInfo(String screenInfo) {
            this.screenInfo = screenInfo;
        }
        
        
        /**
         * @param sessionId
         *            the sessionId to set
         */
        public synchronized void setSessionId(String sessionId) {
            // Marks the id as fresh so that the next setLiveInterval call starts the keep-alive
            // timer.
            this.sessionId = sessionId;
            sessionIdRefreshed = true;
        }
        
        
        /**
         * @return the isSetSceneProcess
         */
        public boolean isSetSceneProcess() {
            return isSetSceneProcess;
        }
        
        
        /**
         * @param isSetSceneProcess
         *            the isSetSceneProcess to set
         */
        public void setSetSceneProcess(boolean isSetSceneProcess) {
            this.isSetSceneProcess = isSetSceneProcess;
        }
        
        
        /**
         * @return the isSceneSettingProcess
         */
        public boolean isSceneSettingProcess() {
            // Backed by isRequestSceneSettingListProcess, as is setSceneSettingProcess.
            return isRequestSceneSettingListProcess;
        }
        
        
        /**
         * @param isSceneSettingProcess
         *            the isSceneSettingProcess to set
         */
        public void setSceneSettingProcess(boolean isSceneSettingProcess) {
            this.isRequestSceneSettingListProcess = isSceneSettingProcess;
        }
        
        
        /**
         * @return the isGetSystemSceneProcess
         */
        public boolean isGetSystemSceneProcess() {
            return isGetSystemSceneProcess;
        }
        
        
        /**
         * @param isGetSystemSceneProcess
         *            the isGetSystemSceneProcess to set
         */
        public void setGetSystemSceneProcess(boolean isGetSystemSceneProcess) {
            this.isGetSystemSceneProcess = isGetSystemSceneProcess;
        }
        
        /**
         * Drives the keep-alive cycle on the Looper of the thread that creates it; that thread
         * must have a Looper, because the no-argument Handler constructor is used. Message 109
         * carries a request to send, what 0 carries a KeepAliveResp, and any other value is
         * treated as a failure.
         */
        private static class SessionHandler extends Handler {
            
            /**
             * Must differ from 0, which handleMessage reads as a successful response.
             */
            private static final int SEND_KEEP_LIVE_REQUEST = 109;
            
            private static final int RETRY_TIMES = 3;
            
            private UserCookies userCookies;
            
            /**
             * Counts retries for this handler only; each call to
             * UserCookies.scheduleKeepLiveRequest builds a new handler, so every cycle starts
             * counting at 0.
             */
            private int retriedTimes = 0;
            
            SessionHandler(final UserCookies userCookies) {
                this.userCookies = userCookies;
            }
            
            @Override
            public void handleMessage(final Message msg) {
                final int what = msg.what;
                switch (what) {
                    case 0:
                        // msg.obj is cast without a check, so a message with what 0 must always
                        // carry a KeepAliveResp.
                        final KeepAliveResp respObj = (KeepAliveResp) msg.obj;
                        // Storing the new id sets sessionIdRefreshed, and re-applying the same
                        // interval then makes setLiveInterval schedule the next keep-alive, so
                        // each success starts the following round.
                        userCookies.setSessionId(respObj.getSessionid());
                        userCookies.setLiveInterval(userCookies.getLiveInterval());
                        break;
                    case SEND_KEEP_LIVE_REQUEST:
                        final KeepLiveRequest sKeepLiveRequest = (KeepLiveRequest) msg.obj;
                        // Runs when the delay expires, on this handler's thread; the request was
                        // built with this handler as an argument.
                        sKeepLiveRequest.sendHttpRequest();
                        break;
                    default:
                        // Any code other than 0 and 109 leads to a retry, up to RETRY_TIMES (3)
                        // for this handler.
                        retry();
                        break;
                }
                super.handleMessage(msg);
            }
            
            /**
             * Builds a fresh request on each call and posts it as a delayed message; Handler
             * treats a negative delay as 0, so an overdue keep-alive is sent at once.
             */
            void scheduleKeepLiveRequest(final long delayTime) {
                final RequestParams rp = new RBTRequestParams();
                final KeepLiveRequest request = new KeepLiveRequest(GlobalVariable.currentActivity, this, rp);
                final Message msg = obtainMessage(SEND_KEEP_LIVE_REQUEST, request);
                sendMessageDelayed(msg, delayTime);
            }
            
            private void retry() {
                if (retriedTimes < RETRY_TIMES) {
                    // Retries go out with no delay and reuse this handler, so retriedTimes counts
                    // across them; after three failures this handler sends no further request.
                    scheduleKeepLiveRequest(0);
                    retriedTimes++;
                }
            }
        }
        
        private void scheduleKeepLiveRequest() {
            // The flag is cleared first, so a repeated setLiveInterval with no new session id does
            // not add a second timer.
            sessionIdRefreshed = false;
            final SessionHandler sessionHandler = new SessionHandler(this);
            final long currentTime = SystemClock.uptimeMillis();
            // diff is the time since the session was recorded, measured on the uptime clock.
            final long diff = currentTime - getSessionTime();
            // send the keep-alive at 90% of the live interval (seconds -> milliseconds)
            final long delayTime = (liveInterval * 900) - diff;
            // For example, liveInterval 600 with 60000 ms since sessionTime gives 600 * 900 -
            // 60000 = 480000 ms until the next send.
            sessionHandler.scheduleKeepLiveRequest(delayTime);
        }
    }
    
    /**
     * Starts at 0, which is MenuTabEnum.MY_MUSIC_INDEX.
     */
    private int naviTabIndex = 0;
    
    /**
     * Created with the application object, so unlike the fields set in onCreate it is non-null as
     * soon as the instance exists.
     */
    private final ViewStack viewStack = new ViewStack();
    
    private ApplicationGlobalVar globalVar;
    
    /**
     * the singleton instance of the Application class
     */
    private static RBTApplication instance;
    
    /**
     * the thread pool
     */
    private ExecutorService thread = Executors.newFixedThreadPool(1);
    
    /**
     * A java.util.Timer starts its own background thread when constructed, so this thread exists
     * from application creation on.
     */
    public Timer timer = new Timer();
    
    /**
     * the local system configuration
     */
    private SystemConfig systemConfig;
    
    /**
     * the local userCookies
     */
    private UserCookies userCookies;
    
    /**
     * the local playEngin
     */
    public PlayEngin playEngin;
    
    private UEHandler ueHandler;
    
    private DownloadManager downloadManager;
    
    private LanguageSetter languageSetter;
    
    private SearchActionSupport searchActionSupport;
    
    public boolean isInitWireless;
    
    /**
     * Keeps a separate stack of activity ids for each tab id, plus the selected tab. push both
     * records an id and selects its tab, and the SelectedTab helpers act on whichever tab was last
     * pushed or set.
     */
    public static class ViewStack {
        
        private Map<String, Stack<String>> stackMap = new HashMap<String, Stack<String>>();
        
        private String selectedTab;
        
        
        /**
         * Empties the tab's stack but keeps its map entry; selectedTab stays as it was.
         */
        public void clear(final String tabId) {
            final Stack<String> stack = stackMap.get(tabId);
            if (stack != null) {
                stack.clear();
            }
        }
        
        
        public void clearAll() {
            stackMap.clear();
        }
        
        
        public String getSelectedTab() {
            return selectedTab;
        }
        
        
        public int getSizeOfSelectedTab() {
            return sizeOf(selectedTab);
        }
        
        
        public String peek(final String tabId) {
            final Stack<String> stack = stackMap.get(tabId);
            // Returns null for an unknown tab or an empty stack instead of throwing.
            return stack == null || stack.isEmpty() ? null : stack.peek();
        }
        
        
        public String peekSelectedTab() {
            return peek(selectedTab);
        }
        
        
        public String pop(final String tabId) {
            final Stack<String> stack = stackMap.get(tabId);
            // Unlike peek, only an unknown tab gives null; popping a known but empty tab throws
            // java.util.EmptyStackException, so check sizeOf or peek first.
            return stack == null ? null : stack.pop();
        }
        
        
        public String popSelectedTab() {
            return pop(selectedTab);
        }
        
        
        /**
         * Creates the tab's stack on first use; for example, push("setting", "A") then
         * push("setting", "B") leaves B on top with size 2 and makes "setting" the selected tab.
         */
        public void push(final String tabId, final String activityId) {
            Stack<String> stack = stackMap.get(tabId);
            if (stack == null) {
                stack = new Stack<String>();
                stackMap.put(tabId, stack);
            }
            stack.push(activityId);
            selectedTab = tabId;
        }
        
        
        public void setSelectedTab(final String tabId) {
            selectedTab = tabId;
        }
        
        
        public int sizeOf(final String tabId) {
            final Stack<String> stack = stackMap.get(tabId);
            // Gives 0 both for a tab that never had a push and for one that has been emptied.
            return stack == null ? 0 : stack.size();
        }
    }
    
    /**
     * Plain holder for a few ints that default to 0; onCreate creates one instance, and
     * getGlobalVar shares it.
     */
    public static final class ApplicationGlobalVar {
        
        private int loginCheckCodeType = 0;
        
        private int naviBarLandWidth = 0;
        
        private int naviBarPortWidth = 0;
        
        public int getLoginCheckCodeType() {
            return loginCheckCodeType;
        }
        
        
        public int getNaviBarLandWidth() {
            return naviBarLandWidth;
        }
        
        
        public int getNaviBarPortWidth() {
            return naviBarPortWidth;
        }
        
        
        public void setLoginCheckCodeType(final int loginCheckCodeType) {
            this.loginCheckCodeType = loginCheckCodeType;
        }
        
        
        public void setNaviBarLandWidth(final int naviBarLandWidth) {
            this.naviBarLandWidth = naviBarLandWidth;
        }
        
        
        public void setNaviBarPortWidth(final int naviBarPortWidth) {
            this.naviBarPortWidth = naviBarPortWidth;
        }
        
    }
    
    public String getLocalDataStubPath() {
        // For example, a language of "zh" gives "stub_zh/"; languageSetter is assigned in
        // onCreate, so calling this earlier throws NullPointerException.
        return "stub_" + languageSetter.getLanguage() + "/";
    }
    
    
    public SystemConfig getSystemConfig() {
        return systemConfig;
    }
    
    private boolean isPlayErrorPause = false;
    
    /**
     * Assigned at the top of onCreate, so this returns null before the Application has been
     * created.
     */
    public static RBTApplication getInstance() {
        return instance;
    }
    
    
    public String getAppHostUrl() {
        // These pass-throughs need systemConfig, so they work only after loadSystemConfig has run;
        // the app, ms and server host URLs all come from the same rbt_server_host_url key.
        return systemConfig.getAppHostUrl();
    }
    
    
    public String getMsHostUrl() {
        return systemConfig.getMsHostUrl();
    }
    
    
    public ApplicationGlobalVar getGlobalVar() {
        return globalVar;
    }
    
    
    public LanguageSetter getLanguageSetter() {
        return languageSetter;
    }
    
    
    public int getNaviTabIndex() {
        return naviTabIndex;
    }
    
    
    public String getRbtServerHostUrl() {
        return systemConfig.getRbtServerHostUrl();
    }
    
    
    public boolean IsYanShi() {
        // Returns the is_local_demo setting.
        return systemConfig.isLocalDemo();
    }
    
    public SearchActionSupport getSearchActionSupport() {
        return searchActionSupport;
    }
    
    
    public UserCookies getUserCookies() {
        return userCookies;
    }
    
    
    public ViewStack getViewStack() {
        return viewStack;
    }
    
    
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
    
    /**
     * Registered in onCreate and unregistered through unregister().
     */
    ContacterBroadcastReceiver mBroadcastReceiver = null;
    
    /**
     * Created during field initialisation of the Application, which runs on the main thread, so
     * this no-argument Handler is bound to the main Looper and its messages are handled there.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Only the exact string "0" sets isInitWireless, while the code is saved under
                    // WireLessInitCode whatever its value.
                    if ("0".equals(msg.obj)) {
                        isInitWireless = true;
                    }
                    SharedPreferencesUtil.saveTOSharedString(RBTApplication.getInstance(),
                            "WireLessInitCode",
                            (String) msg.obj);
                    break;
                
                default:
                    break;
            }
        }
        
    };
    
    /**
     * Runs initCmmEnv off the main thread on the one-worker pool and passes only the String under
     * its "code" key to mUIHandler; it reads RBTApplication.instance, so it must not run before
     * onCreate has assigned it.
     */
    Runnable task = new Runnable() {
        
        @Override
        public void run() {
            
            String errcode = (String) InitCmmInterface.initCmmEnv(RBTApplication.instance).get("code");
            Message m = new Message();
            m.what = 0;
            m.obj = errcode;
            
            mUIHandler.sendMessage(m);
        }
    };
    
    
    public void initWirLess() {
        // The pool has a single worker, so repeated calls queue up and run the task one after
        // another.
        thread.execute(task);
    }
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Assigned first because initWirLess, the PlayEngin intents and the getInstance() call
        // further down all read it.
        instance = this;
        
        initWirLess();
        
        // The two sync services are started and the receiver registered before the shared Context
        // and the system config are set up.
        Intent conallerintent = new Intent(RBTApplication.this, ContacterSyncService.class);
        startService(conallerintent);
        mBroadcastReceiver = new ContacterBroadcastReceiver(RBTApplication.this);
        // The receiver only gets broadcasts whose action equals this exact string.
        IntentFilter intentFilter = new IntentFilter("com.lanretix.softclient.rbt.baseline.service.ContacterBoradcastReceiver");
        registerReceiver(mBroadcastReceiver, intentFilter);
        
        Intent mediaintent = new Intent(RBTApplication.this, MediaSyncSeivice.class);
        startService(mediaintent);
        
        // Context.init has to come before the setters below, which reach it through
        // Context.getInstance().
        Context.init(this, RBTDatabaseFacade.getInstance());
        
        Context.getInstance().setHttpTaskManager(new TaskManager(5));
        Context.getInstance().setDownloadTaskManager(new TaskManager(2));
        ProxyManager.setContext(this);
        downloadManager = DownloadManager.getInstance(this);
        
        // Runs before loadSystemConfig, which reports its failures through LogX.
        prepareLog();
        
        // Must run before the language choice below, which reads isLocalDemo and the branch
        // config.
        loadSystemConfig();
        
        // Demo mode takes precedence over the branch: it turns on the Context demo flag and
        // chooses English. Otherwise the branch value BRANCH_CONFIG[2] (390) gives English and
        // every other branch gives Chinese.
        if (systemConfig.isLocalDemo()) {
            com.huawei.softclient.common.global.Context.setYanShi(true);
            //语言设为英语
            LanguageSetter.setDefaultLanguage("en_US");
        } else if (systemConfig.getBranchConfig().getConfig() == SystemConfig.BRANCH_CONFIG[2]) {
            LanguageSetter.setDefaultLanguage("en_US");
        } else {
            LanguageSetter.setDefaultLanguage("zh");
        }
        
        
        globalVar = new ApplicationGlobalVar();
        
        // These holders are created empty on every process start; nothing here restores values
        // from an earlier run.
        userCookies = new UserCookies();
        
        playEngin = new PlayEngin();
        
        ueHandler = new UEHandler();
        // Becomes the handler for uncaught exceptions on every thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(ueHandler);
        
        // The default language was set above, before this instance is obtained and its language
        // synced.
        languageSetter = LanguageSetter.getInstance(getApplicationContext());
        languageSetter.syncAppLanguageMandatoryIfNotSame();
        
        searchActionSupport = new SearchActionSupport();
        // getDimension returns float pixels, which are truncated to int here.
        ContextMenu.configDefaultParams(R.style.context_menu,
                R.layout.common_context_menu,
                R.id.context_menu_container,
                R.id.menu_items_container,
                (int) getResources().getDimension(R.dimen.context_menu_height),
                (int) getResources().getDimension(R.dimen.context_menu_item_icon_width),
                (int) getResources().getDimension(R.dimen.context_menu_item_icon_height),
                R.color.common_context_menu_sp_color,
                R.layout.common_context_menu_item,
                R.id.context_menu_item_title,
                getResources().getColor(R.color.Gray_999999));
        
        
        // Overwrites lastsleepmode with 6 in the "sleep" preferences on every process start, using
        // commit so the write completes before onCreate continues.
        SharedPreferences preferences = getInstance().getSharedPreferences("sleep",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("lastsleepmode", 6);
        edit.commit();
        /**
         * init PinyinUtil.
         */
        PinyinUtil.init(this);

    }
    
    
    public void setNaviTabIndex(final int naviTabIndex) {
        this.naviTabIndex = naviTabIndex;
    }
    
    
    /**
     * Reads R.raw.system as a Java properties file. Keys without a default give null when absent.
     * connect_timeout, read_timeout, diyrbt_valid_period and branch_id go through
     * Integer.parseInt, whose NumberFormatException the IOException handler does not catch, so
     * those keys must be present and numeric.
     */
    private void loadSystemConfig() {
        // Created before reading, so systemConfig is non-null even when loading fails.
        systemConfig = new SystemConfig();
        
        final Properties prop = new Properties();
        final InputStream inputStream = getApplicationContext().getResources()
                .openRawResource(R.raw.system);
        try {
            prop.load(inputStream);
            
            systemConfig.setRbtServerHostUrl(prop.getProperty("rbt_server_host_url"));
            systemConfig.setRbtProxyUrl(prop.getProperty("rbt_proxy_url"));
            systemConfig.setUseProxy(prop.getProperty("use_proxy", "false"));
            // The app and ms host URLs are read from the same key as the server host URL.
            systemConfig.setAppHostUrl(prop.getProperty("rbt_server_host_url"));
            systemConfig.setMsHostUrl(prop.getProperty("rbt_server_host_url"));
            systemConfig.setConnectTimeout(Integer.parseInt(prop.getProperty("connect_timeout")));
            systemConfig.setReadTimeout(Integer.parseInt(prop.getProperty("read_timeout")));
            systemConfig.setLocalDemo(prop.getProperty("is_local_demo", "false"));
            systemConfig.setFakeCheckCode(prop.getProperty("fake_checkcode", "000000"));
            systemConfig.setSim(prop.getProperty("is_need_sim", "false"));
            systemConfig.setIsNeedUpdate(prop.getProperty("is_check_update", "false"));
            systemConfig.setStubXMLIgnoreParams(prop.getProperty("stub_xml_match_param_ignore_list",
                    ""));
            systemConfig.setUseCheckCode(prop.getProperty("use_checkcode", "true"));
            systemConfig.setMatchSMSSenderNumber(prop.getProperty("match_sms_sender_number", ""));
            systemConfig.setOpenArbitraryRing(prop.getProperty("is_open_arbitraryring", "false"));
            systemConfig.setBindSnses(prop.getProperty("bind_snses", null));
            systemConfig.setUseUmeng(prop.getProperty("is_use_umeng", "false"));
            systemConfig.setDiyRbtPhoneSaveDir(prop.getProperty("diyrbt_phone_save_dir"));
            systemConfig.setDiyRbtPhoneSaveFolder(prop.getProperty("diyrbt_phone_save_folder"));
            systemConfig.setDiyRbtSDCardSaveDir(prop.getProperty("diyrbt_sdcard_save_dir"));
            // Parsed as an int and widened to long, so the property must fit in an int.
            systemConfig
                    .setDiyRBTVaildPeriod(Integer.parseInt(prop.getProperty("diyrbt_valid_period")));
            systemConfig.setDiyRBTPrice(prop.getProperty("diyrbt_price"));
            systemConfig.setCalledRbtPrice(prop.getProperty("calledrbt_price"));
            systemConfig.setCallerRbtPrice(prop.getProperty("callerrbt_price"));
            systemConfig.setMsPrice(prop.getProperty("ms_price"));
            systemConfig.setDiyMonthPrice(prop.getProperty("diymonth_price"));
            systemConfig.setClubNormalPrice(prop.getProperty("clubnormal_price"));
            systemConfig.setClubHighPrice(prop.getProperty("clubhigh_price"));
            systemConfig.setClubVipPrice(prop.getProperty("clubvip_price"));
            systemConfig.setExprienceCalledMsg(prop.getProperty("exprience_calledrbt_msg"));
            systemConfig.setExprienceMsMsg(prop.getProperty("exprience_ms_msg"));
            systemConfig.setExprienceDIYMonthPrice(prop.getProperty("exprience_diymonth"));
            systemConfig.setExprienceAddress(prop.getProperty("exprience_msg_address"));
            
            // Out-of-range indexes are clamped: 7 becomes 3 (value 515), and -2 becomes 0 (value
            // 0).
            int configIndex = Integer.parseInt(prop.getProperty("branch_id"));
            if (configIndex >= SystemConfig.BRANCH_CONFIG.length)
                configIndex = SystemConfig.BRANCH_CONFIG.length - 1;
            if (configIndex < 0)
                configIndex = 0;
            systemConfig.setBranchConfig(SystemConfig.BRANCH_CONFIG[configIndex]);
        } catch (final IOException e) {
            // An IOException can only come from load, which runs before any setter, so every field
            // then keeps its class default.
            LogX.getInstance().e(RBTApplication.class.getSimpleName(), e.getMessage(), e);
        } finally {
            // The stream is closed in finally whether loading succeeded or not; a failure to close
            // is logged and otherwise ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    LogX.getInstance()
                            .e(RBTApplication.class.getSimpleName(),
                                    "exception happens while close the input stream"
                                            + e.getMessage(), e);
                }
            }
        }
        
        // Runs after the try block, so the request defaults get either the loaded timeouts or,
        // after an IOException, the 30 * 1000 defaults.
        AbsRequest.setsDefaultConnectTimeout(systemConfig.getConnectTimeout());
        AbsRequest.setsDefaultReadTimeout(systemConfig.getReadTimeout());
    }
    
    
    private void prepareLog() {
        
        // Writing to a log file is switched off, while the log path and the Android log action are
        // still configured.
        LogX.setAllowWriteLogFile(false);
        
        LogX.prepareLogPath(ApplicationGlobalConstants.getLogFilePath());
        
        final LogAction logAction = new AndroidLogAction();
        LogX.prepareLogAction(logAction);
    }
    
    
    public void unregister() {
        // Call this once per registration: the field keeps its value after unregistering, and
        // Android throws IllegalArgumentException for a receiver that is not registered.
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }
    
    /**
     * @return the isPlayErrorPause
     */
    public boolean isPlayErrorPause() {
        return isPlayErrorPause;
    }
    
    /**
     * @param isPlayErrorPause the isPlayErrorPause to set
     */
    public void setPlayErrorPause(boolean isPlayErrorPause) {
        this.isPlayErrorPause = isPlayErrorPause;
    }
    
}
