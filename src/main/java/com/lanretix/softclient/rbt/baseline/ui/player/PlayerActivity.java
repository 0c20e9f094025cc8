/*
 * Shows a full-screen player for whatever track the shared player engine is on, mirroring its
 * state in the views and sending button presses back to the player logic singleton. Engine
 * callbacks arrive through a listener object that stores values in fields and posts message codes
 * to a Handler, so view changes happen in handleMessage on the thread that built the Handler. The
 * listener and a broadcast receiver for loading events are attached in onResume and detached in
 * onPause. refreshPlayerState rebuilds the screen from the engine on resume and on each track
 * change message. Tracks of type "o" get price, validity and provider text, album art by URL or by
 * a search request, and order and favorite actions; type "l" tracks get a ringtone setter instead.
 */
package com.lanretix.softclient.rbt.baseline.ui.player;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.net.http.RequestParams;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.application.purchase.IPurchaseCallBack;
import com.lanretix.softclient.rbt.baseline.application.purchase.PurchaseAction;
import com.lanretix.softclient.rbt.baseline.cache.image.BitmapManager;
import com.lanretix.softclient.rbt.baseline.cache.image.LocalBitmapCache;
import com.lanretix.softclient.rbt.baseline.global.CommonResponseHandler;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayList;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerStateChangeListener;
import com.lanretix.softclient.rbt.baseline.logic.request.RBTRequestParams;
import com.lanretix.softclient.rbt.baseline.logic.request.SearchRequest;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyFavorite;
import com.lanretix.softclient.rbt.baseline.model.SearchResp;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.baseline.ui.calllog.CallLogLogic;
import com.lanretix.softclient.rbt.baseline.ui.myfavorites.MyFavoriteLogc;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.MusicOnlineMainActivity;
import com.lanretix.softclient.rbt.baseline.util.ToastUtils;
import com.lanretix.softclient.rbt.baseline.util.Util;
import com.lanretix.softclient.rbt.baseline.util.image.LocalImageLoader;
import com.lanretix.softclient.rbt.baseline.widget.AnimationView;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.List;

/**
 * Implements IPurchaseCallBack so the favorites logic can call purchaseSuccess on this screen
 * after an add-favorite request.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener, IPurchaseCallBack{

    private static final String LOG_TAG = "--PlayerActivity--";

    /**
     * Message codes for stateHandler; each listener callback that does any work posts one of them,
     * and handleMessage switches on msg.what to pick the view update.
     */
    private static final int ONTRACKSTART = 1; // 开始播放

    private static final int ONTRACKCHANGED = 2; // 播放歌曲改变

    private static final int ONTRACKPROGRESS = 3; // 播放进度

    private static final int ONTRACKSTOP = 4; // 停止播放

    private static final int ONTRACKPAUSE = 5; // 暂停歌曲

    private static final int ONTRACKSTREAMERROR = 6; // 播放流错误

    /**
     * Posted when the engine clears track info; the handler then disables the seek bar and resets
     * both time labels to "00:00".
     */
    private static final int ONTRACKINFOREFRESHCLEAR = 7;

    /**
     * The percent travels in Message.arg1 and is shown as the seek bar's secondary progress.
     */
    private static final int ONTRACKDOWNLOADING = 8; //播放下载百分比

    private RelativeLayout ringdetailLayout;

    private TextView providerTV;

    private TextView validTV;

    private TextView priceTV;

    private ImageView changeIB;

    private ImageButton favoriteIB;

    private ImageButton shareIB;

    private ImageButton orderIB;

    private ImageButton settingIB;

    private ImageButton setRBTButton;

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch with a track set; while true,
     * progress messages show the drag position and leave the bar where the user holds it.
     */
    private boolean isDragging;

    /**
     * Track the screen is showing; replaced from the engine in onCreate and refreshPlayerState and
     * by onTrackChanged, and null when nothing is loaded, which each action checks before use.
     */
    private Music mCurrentMusic;

    private SeekBar seekbar;

    private ImageView btnPlay;

    private ImageView btnNext;

    private ImageView btnPrev;

    private ImageView btnLoopMode;

    private ImageView albumIV;

    private TextView songTitleTV;

    private TextView artistTV;

    private Button playList;

    private TextView txtPlaytime;

    private Button backIV;

    private TextView txtDurationTime;

    /**
     * Seek target in whole seconds, recomputed from the bar position on every change and handed to
     * the engine's forward call when the drag ends.
     */
    private int mProgress;

    /**
     * Latest playback position in milliseconds, written by onTrackProgress and read later when the
     * handler processes the progress message.
     */
    private long mseconds;

    /**
     * Content code of the track an album-art search was sent for; once it is non-blank, bitMapRes
     * sends no more searches and works from albumPicUrl instead.
     */
    private String cCode = null;
    /**
     * Album art URL, taken from the track's photo URL in loadBitMap or from the first search
     * result in rbtSearchreqhandler.
     */
    private String albumPicUrl = null;
    
    private AnimationView loadingPB;
    
    /**
     * Created on the first resume and reused, since onResume registers and onPause unregisters the
     * same instance in each cycle.
     */
    private MusicLoadingReceiver loadingReceiver;

    /**
     * Built as a field with the no-argument constructor, so it is bound to the looper of the
     * thread that creates the activity and runs every view update there, whatever thread the
     * engine callbacks use.
     */
    private Handler stateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Start only switches the icon to pause; labels and seek bar wait for the next
                // progress message.
                case ONTRACKSTART:
                    //播放开始
                    btnPlay.setBackgroundResource(R.drawable.base_play_pause);
                    break;

                case ONTRACKCHANGED:
                    refreshPlayerState();
                    break;

                case ONTRACKPROGRESS:
                    seekbar.setEnabled(true);
                    // mseconds is in milliseconds; dividing by 1000 gives the whole seconds the
                    // label shows, e.g. 65400 ms gives 65 and "01:05".
                    int seconds = (int) (mseconds / 1000);
                    if (!isDragging) {
                        if (mCurrentMusic != null) {
                            // getProgress scales the position to thousandths of the duration, e.g.
                            // 30000 ms of 120000 ms gives 250.
                            seekbar.setProgress(getProgress(mseconds, mCurrentMusic.getDuration()));
                        }
                        txtPlaytime.setText(secondsToString(seconds));
                    }else{
                        // While dragging, the label follows mProgress, the seconds under the thumb
                        // as set in onProgressChanged.
                        txtPlaytime.setText(secondsToString(mProgress));
                    }

                    if (mCurrentMusic != null) {
                        if (mCurrentMusic.getDuration() > 0) {
                            // Duration is in milliseconds like mseconds; a zero or negative
                            // duration shows "00:00".
                            txtDurationTime.setText(String.valueOf(secondsToString(mCurrentMusic.getDuration() / 1000)));
                        } else {
                            txtDurationTime.setText(String.valueOf(secondsToString(0)));
                        }
                    }
                    boolean isPlaying = PlayerLogic.getInstance().getPlayerEngine() != null ? PlayerLogic.getInstance().getPlayerEngine().isPlaying()
                            : false;

                    int state = PlayerLogic.getInstance().getPlayerEngine().getOnlineMusicLoadState();
                    
                    // A load state of 1 swaps the play button for the loading animation; any other
                    // value brings the button back.
                    if(state == 1){
                    	btnPlay.setVisibility(View.INVISIBLE);
                    	loadingPB.setVisibility(View.VISIBLE);
                    }else{
                    	btnPlay.setVisibility(View.VISIBLE);
                    	loadingPB.setVisibility(View.INVISIBLE);
                    }
                    
                    // The play icon is set from the engine's isPlaying on every tick, in addition
                    // to the start, pause and stop messages.
                    if (PlayerLogic.getInstance().getPlayerEngine() != null) {
                        if (PlayerLogic.getInstance().getPlayerEngine().isPlaying()) {
                            btnPlay.setBackgroundResource(R.drawable.base_play_pause);
                        } else {
                            btnPlay.setBackgroundResource(R.drawable.base_play_play);
                        }
                    }

                    break;

                case ONTRACKSTOP:
                // Stop and pause share one branch: both just show the play icon.
                case ONTRACKPAUSE:
                    btnPlay.setBackgroundResource(R.drawable.base_play_play);
                    break;

                case ONTRACKSTREAMERROR:
                    if (mCurrentMusic != null ) {
                        // For type "o" the loading animation is hidden and the play button shown
                        // before the error toast; other types only get the damaged-file toast, and
                        // nothing is shown when no track is set.
                        if ("o".equals(mCurrentMusic.getMusicType())){
                        	loadingPB.setVisibility(View.INVISIBLE);
                        	btnPlay.setVisibility(View.VISIBLE);
                            ToastUtils.showCustomeToast(PlayerActivity.this, R.string.online_listen_error, Toast.LENGTH_SHORT);
                        }else{
                            ToastUtils.showCustomeToast(PlayerActivity.this, R.string.damaged_file, Toast.LENGTH_SHORT);
                        }
                    }
                    break;

                case ONTRACKINFOREFRESHCLEAR:
                    seekbar.setEnabled(false);
                    seekbar.setProgress(0);
                    txtDurationTime.setText("00:00");
                    txtPlaytime.setText("00:00");
                    break;

                case ONTRACKDOWNLOADING:
                    // Percent arrives in arg1 as set by onTrackDownloading.
                    int percent = msg.arg1;
                    seekbar.setSecondaryProgress(percent);
                    break;

            }

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The current track is read before initViews, since initViews uses it to pick the favorite
        // icon.
        mCurrentMusic = PlayerLogic.getInstance().getPlayerEngine().getCurrentMusic();
        LogX.getInstance().d("PlayerAcitivity", "----onCreate----");
        initViews();

    }

    @Override
    protected void initViews() {

        // setContentView must run before the findViewById calls below, which look views up in this
        // layout.
        setContentView(getActivityLayout());
        LocalImageLoader.getInstance().displayImage(findViewById(R.id.playing_detail_bg), R.drawable.base_player_bg);
        LocalImageLoader.getInstance().displayImage(findViewById(R.id.album_bg2), R.drawable.cd);
        ringdetailLayout = (RelativeLayout) findViewById(R.id.ring_layout);
        providerTV = (TextView) findViewById(R.id.provider_name);
        validTV = (TextView) findViewById(R.id.valid_date);
        priceTV = (TextView) findViewById(R.id.price);

        shareIB = (ImageButton) findViewById(R.id.share);
        shareIB.setOnClickListener(this);

        orderIB = (ImageButton) findViewById(R.id.order);
        orderIB.setOnClickListener(this);

        favoriteIB = (ImageButton) findViewById(R.id.favorite);
        favoriteIB.setOnClickListener(this);

        setRBTButton = (ImageButton) findViewById(R.id.set_rbt);
        setRBTButton.setOnClickListener(this);

        settingIB = (ImageButton) findViewById(R.id.setting);
        settingIB.setOnClickListener(this);

        albumIV = (ImageView) findViewById(R.id.album_bg);
        LocalImageLoader.getInstance().displayImage(albumIV, R.drawable.base_album_default);
        LocalImageLoader.getInstance().displayImage(findViewById(R.id.album_fg), R.drawable.base_album_default_highlight);

        backIV = (Button) findViewById(R.id.music_play_back);
        backIV.setOnClickListener(this);

        btnLoopMode = (ImageView) findViewById(R.id.playMode);
        btnLoopMode.setOnClickListener(this);

        btnPlay = (ImageView) findViewById(R.id.playBtn);
        btnPlay.setOnClickListener(this);

        btnPrev = (ImageView) findViewById(R.id.lastOne);
        btnPrev.setOnClickListener(this);

        btnNext = (ImageView) findViewById(R.id.nextOne);
        btnNext.setOnClickListener(this);

        seekbar = (SeekBar) findViewById(R.id.seekbar);

        txtPlaytime = (TextView) findViewById(R.id.playtime);

        txtDurationTime = (TextView) findViewById(R.id.duration);

        songTitleTV = (TextView) findViewById(R.id.song_title);

        artistTV = (TextView) findViewById(R.id.artist);

        changeIB = (ImageView) findViewById(R.id.play_change);
        changeIB.setOnClickListener(this);

        playList = (Button) findViewById(R.id.music_play_list);
        playList.setOnClickListener(this);

        loadingPB = (AnimationView) findViewById(R.id.loading_pro);

        // 我的收藏处理
        if (mCurrentMusic != null) {
            // Only the filled favorite icon is set here; a track not in favorites keeps the
            // layout's default background.
            if (Util.getMyFavorite(mCurrentMusic.getcCode())) {
                favoriteIB.setBackgroundResource(R.drawable.base_favorite_favourited);
            }
        }
        // Runs last so the intent's values overwrite the detail views set up above;
        // refreshPlayerState in onResume later replaces them again when the engine has a type "o"
        // track.
        getIntents();

    }


    /**
     * 功能说明：获取上一个activity传递过来的Intent
     *
     * @return void 返回类型
     */
    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The extras are expected to hold a Music under the key "musicEntry".
                Music me = (Music) bundle.get("musicEntry");
                if ("o".equals(me.getMusicType())) {
                    // The "unknow" placeholder in price, validity or provider is swapped for the
                    // localized unknown text before display.
                    if (StringUtils.equals("unknow", me.getPrice())) {
                        me.setPrice(getString(R.string.calltext_unknow));
                    }
                    if (StringUtils.equals("unknow", me.getValid())) {
                        me.setValid(getString(R.string.calltext_unknow));
                    }
                    if (StringUtils.equals("unknow", me.getProvider())) {
                        me.setProvider(getString(R.string.calltext_unknow));
                    }

                    // Type "o" shows the order button and detail block and hides the ringtone
                    // setting button.
                    orderIB.setVisibility(View.VISIBLE);
                    ringdetailLayout.setVisibility(View.VISIBLE);
                    settingIB.setVisibility(View.INVISIBLE);

                    //内容提供商
                    providerTV.setText(me.getProvider());
                    //有效期
                    validTV.setText(me.getValid());
                    //订购价格
                    if (StringUtils.isBlank(me.getPrice())) {
                        // A blank price shows the unknown text; otherwise the price is formatted
                        // into the ring_price_unit string.
                        priceTV.setText(getString(R.string.calltext_unknow));
                    } else {
                        priceTV.setText(getResources().getString(R.string.ring_price_unit, me.getPrice()));
                    }
                }
            }
        }
    }

    @Override
    protected int getActivityLayout() {

        return R.layout.playing_detail;

    }

    @Override
    public void onClick(View v) {
        // Every click goes through this one switch on the view id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.play_change:
                // The flag in user cookies records a departure from the player detail screen; the
                // back button and the back key set the same flag.
                RBTApplication.getInstance().getUserCookies().setFormPlayerDetail(true);
                finish();
                break;
            case R.id.music_play_back:
                // Same as play_change, with the flag set after finish is requested.
                finish();
                LogX.getInstance().d(LOG_TAG, "back from play details");
                RBTApplication.getInstance().getUserCookies().setFormPlayerDetail(true);
                break;
            case R.id.music_play_list:
                // Opens the play queue without a transition and finishes this screen so it does
                // not stay under the list.
                Intent intent = new Intent(PlayerActivity.this, PlayListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                // 播放队列列表功能
                break;
            case R.id.share:
                // 分享功能
                if ((mCurrentMusic != null )) {
                    CallLogLogic.getInstance().share(this, mCurrentMusic.getTitle(), mCurrentMusic.getArtist(), mCurrentMusic.getcCode());
                } else {
                    ToastUtils.showCustomeToast(PlayerActivity.this, R.string.no_music, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.order:
                order();
                break;
            case R.id.set_rbt:
                Music myEntry = mCurrentMusic;
                // Needs a track; otherwise a no-music toast, and the break leaves the switch
                // early.
                if (myEntry == null) {
                    ToastUtils.showCustomeToast(PlayerActivity.this, R.string.no_music, Toast.LENGTH_SHORT);
                    break;
                }
                // Stores a flag and the track title in user cookies, then opens
                // MusicOnlineMainActivity without animation; this screen is not finished.
                RBTApplication.getInstance().getUserCookies().setFromLocalMusicDemo(true);
                RBTApplication.getInstance().getUserCookies().setLocalMusicName(myEntry.getTitle());
                Intent i = new Intent();
                i.setClass(PlayerActivity.this, MusicOnlineMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                break;
            case R.id.setting:
                // 设置铃声功能
                settingRingertone(mCurrentMusic);
                break;

            case R.id.favorite:
                // 我的收藏功能
                favorite();
                break;

            case R.id.playMode:
                // The mode button view itself is passed to the player logic; nothing in this class
                // changes its icon on click.
                PlayerLogic.getInstance().setPlayMode(btnLoopMode);
                break;

            case R.id.lastOne:
                // Art is reset for the track still held in mCurrentMusic before the engine moves;
                // the new track's art loads again through onTrackChanged and refreshPlayerState.
                loadBitMap();
                PlayerLogic.getInstance().previous();
                break;

            case R.id.playBtn:
                loadBitMap();
                PlayerLogic.getInstance().playOrPause();
                break;

            case R.id.nextOne:
                loadBitMap();
                PlayerLogic.getInstance().next();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        LogX.getInstance().d("PlayerAcitivity", "----onResume----");
        
        // Matches the two custom actions that MusicLoadingReceiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("loading_music");
        filter.addAction("loading_error");
        
        if(loadingReceiver == null){
        	loadingReceiver= new MusicLoadingReceiver();
        }
        // Registered on every resume and paired with the unregister in onPause.
        registerReceiver(loadingReceiver, filter);
        
        // Playback may have moved on while this screen was paused with its listener detached, so
        // the whole screen is rebuilt.
        refreshPlayerState();

    }

    /**
     * Reattaches the listener and redraws title, artist, art, detail block, seek bar, play mode
     * and play button from the engine's current state; also runs for each track change message.
     */
    private void refreshPlayerState() {

        LogX.getInstance().i(LOG_TAG, "playerState begin");

        // The listener is set on the application's engine field, while the other reads here go
        // through PlayerLogic's engine.
        RBTApplication.getInstance().playEngin.setPlayStateChangeListener(mPlayerEngineListener);

        mCurrentMusic = PlayerLogic.getInstance().getPlayerEngine().getCurrentMusic();

        int currentTime = 0;
        int downloadPercent = 0;
        int per = 0;

        if (mCurrentMusic != null) {
            if (mCurrentMusic.getDuration() > 0) {
                // The duration label is only set when the duration is known; otherwise it keeps
                // its previous text.
                txtDurationTime.setText(String.valueOf(secondsToString(mCurrentMusic.getDuration() / 1000)));
            }
            songTitleTV.setVisibility(View.VISIBLE);
            songTitleTV.setText(mCurrentMusic.getTitle());
            artistTV.setVisibility(View.VISIBLE);
            artistTV.setText(mCurrentMusic.getArtist());

            loadBitMap();

            // Type "l" hides the purchase details and favorite button and shows the ringtone and
            // RBT buttons; type "o" does the reverse, and any other type leaves their visibility
            // as it was.
            if ("l".equals(mCurrentMusic.getMusicType())) {
                ringdetailLayout.setVisibility(View.INVISIBLE);
                orderIB.setVisibility(View.INVISIBLE);
                settingIB.setVisibility(View.VISIBLE);
                setRBTButton.setVisibility(View.VISIBLE);
                favoriteIB.setVisibility(View.GONE);
            } else if ("o".equals(mCurrentMusic.getMusicType())) {
                orderIB.setVisibility(View.VISIBLE);
                ringdetailLayout.setVisibility(View.VISIBLE);
                settingIB.setVisibility(View.INVISIBLE);
                setRBTButton.setVisibility(View.GONE);

                if (StringUtils.equals("unknow", mCurrentMusic.getPrice())) {
                    mCurrentMusic.setPrice(getString(R.string.calltext_unknow));
                }
                if (StringUtils.equals("unknow", mCurrentMusic.getValid())) {
                    mCurrentMusic.setValid(getString(R.string.calltext_unknow));
                }
                if (StringUtils.equals("unknow", mCurrentMusic.getProvider())) {
                    mCurrentMusic.setProvider(getString(R.string.calltext_unknow));
                }

                // 内容提供商
                providerTV.setText(mCurrentMusic.getProvider());
                // 有效期
                String validTimeStr = mCurrentMusic.getValid();
                // The raw validity string is reformatted before display, unlike in getIntents.
                String validTime = subValidTime(validTimeStr);
                validTV.setText(validTime);
                // 订购价格
                if (StringUtils.isBlank(mCurrentMusic.getPrice())) {
                    priceTV.setText(getString(R.string.calltext_unknow));
                } else {
                    priceTV.setText(getResources().getString(R.string.ring_price_unit, mCurrentMusic.getPrice()));
                }

                // 我的收藏处理
                favoriteIB.setVisibility(View.VISIBLE);

            }

            // Position comes from the engine's progress in milliseconds scaled to thousandths,
            // e.g. 45000 ms of 180000 ms gives 250.
            seekbar.setEnabled(true);
            currentTime = PlayerLogic.getInstance().getPlayerEngine().getPlayProgress();
            per = getProgress(currentTime, mCurrentMusic.getDuration());

            seekbar.setProgress(per);

            txtPlaytime.setText(secondsToString(currentTime / 1000));

            // Download percent of an online stream fills the secondary bar.
            downloadPercent = PlayerLogic.getInstance().getPlayerEngine().getOnlineDownloadPercent();

            seekbar.setSecondaryProgress(downloadPercent);

            // A zero position, as before playback starts or with zero duration, keeps the bar
            // disabled and shows "00:00".
            if (per == 0) {
                seekbar.setEnabled(false);
                txtPlaytime.setText("00:00");
            }

        } else {
            // With no track every label is cleared and the purchase details hidden.
            seekbar.setEnabled(false);
            seekbar.setProgress(0);
            txtPlaytime.setText("00:00");

            txtDurationTime.setText("00:00");
            songTitleTV.setVisibility(View.INVISIBLE);
            artistTV.setVisibility(View.INVISIBLE);

            ringdetailLayout.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on each refresh and replaces the previous one.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mCurrentMusic != null) {
                    // Turns the bar position back into whole seconds: duration in ms times
                    // thousandths, divided by 1000 twice, e.g. 180000 ms at 250 gives 45; integer
                    // math drops fractions.
                    mProgress = ((mCurrentMusic.getDuration()) * progress / 1000 / 1000);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogX.getInstance().d(LOG_TAG, "onStartTrackingTouch--->>>");
                isDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogX.getInstance().d(LOG_TAG, "onStopTrackingTouch--->>>mProgress -> " + mProgress);
                // With no track the thumb snaps back to the start; otherwise the engine seeks to
                // mProgress and progress messages drive the bar again.
                if (mCurrentMusic == null) {
                    seekbar.setProgress(0);
                } else {
                    PlayerLogic.getInstance().getPlayerEngine().forward(mProgress);
                    isDragging = false;
                }
            }
        });

        // Numeric modes 1, 2 and 3 pick the normal, single repeat and random icons; other values
        // keep the current icon.
        int mode = PlayerLogic.getInstance().getPlayMode();
        switch (mode) {
            case 1:
                btnLoopMode.setBackgroundResource(R.drawable.base_playmode_normal_selector);
                break;
            case 2:
                btnLoopMode.setBackgroundResource(R.drawable.base_playmode_onerepeat_selector);
                break;
            case 3:
                btnLoopMode.setBackgroundResource(R.drawable.base_playmode_random_selector);
                break;
        }
        // The engine's playback mode, when present, is applied after and so overrides the icon
        // chosen from the numeric mode.
        if (PlayerLogic.getInstance().getPlayerEngine() != null) {
            PlayList.PlaylistPlaybackMode playMode = PlayerLogic.getInstance().getPlayerEngine().getPlaybackMode();
            if (playMode != null) {
                switch (PlayerLogic.getInstance().getPlayerEngine().getPlaybackMode()) {
                    case NORMAL:
                        btnLoopMode.setBackgroundResource(R.drawable.base_playmode_normal_selector);
                        break;
                    case SHUFFLE:
                        btnLoopMode.setBackgroundResource(R.drawable.base_playmode_random_selector);
                        break;
                    case REPEAT:
                        btnLoopMode.setBackgroundResource(R.drawable.base_playmode_onerepeat_selector);

                        break;
                    default:
                        break;
                }
            }
        }

        if (PlayerLogic.getInstance().getPlayerEngine() != null) {
            if (PlayerLogic.getInstance().getPlayerEngine().isPlaying()) {
                btnPlay.setBackgroundResource(R.drawable.base_play_pause);
            } else {
                btnPlay.setBackgroundResource(R.drawable.base_play_play);
            }
        }

        // Same load-state rule as the progress message: 1 shows the loading animation in place of
        // the play button.
        int state = PlayerLogic.getInstance().getPlayerEngine().getOnlineMusicLoadState();
        if(state == 1){
        	btnPlay.setVisibility(View.INVISIBLE);
        	loadingPB.setVisibility(View.VISIBLE);
        }else{
        	btnPlay.setVisibility(View.VISIBLE);
        	loadingPB.setVisibility(View.INVISIBLE);
        }
        
        if (PlayerLogic.getInstance().getPlayerEngine() != null) {
            if (PlayerLogic.getInstance().getPlayerEngine().isPlaying()) {
                btnPlay.setBackgroundResource(R.drawable.base_play_pause);
            } else {
                btnPlay.setBackgroundResource(R.drawable.base_play_play);
            }
        }
        LogX.getInstance().i(LOG_TAG, "playerState end");
    }


    /**
     * Reformats a string of at least eight characters as the first four, next two and next two
     * joined by dashes, e.g. "12345678" gives "1234-56-78"; characters after the eighth are
     * dropped, and shorter, null or empty input is returned unchanged.
     */
    private String subValidTime(String validStr) {
        String validTime = validStr;
        if (!TextUtils.isEmpty(validStr)) {
            if (validStr.length() >= 8) {
                validTime = new StringBuilder(validStr.substring(0, 4)).append("-").append(validStr.substring(4, 6))
                        .append("-").append(validStr.substring(6, 8)).toString();
            }
        }
        return validTime;
    }

    @Override
    public void onPause() {

        super.onPause();
        LogX.getInstance().d("PlayerAcitivity", "----onPause----");

        // Undoes both registrations made in onResume.
        PlayerLogic.getInstance().unregisterListener();

        unregisterReceiver(loadingReceiver);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        LogX.getInstance().d("PlayerAcitivity", "----onDestroy----");
    }

    /**
     * Each callback stores data in fields and posts a message code rather than touching views,
     * leaving the view work to stateHandler.
     */
    private PlayerStateChangeListener mPlayerEngineListener = new PlayerStateChangeListener() {

        @Override
        public boolean onTrackStart() {

            stateHandler.sendEmptyMessage(ONTRACKSTART);
            return true;
        }

        @Override
        public void onTrackChanged(Music playlistEntry) {

            // Updates this screen's track and the player logic's copy, and clears the logic's
            // update flag, before posting the change message.
            mCurrentMusic = playlistEntry;
            PlayerLogic.getInstance().setmCurrentMusic(playlistEntry);
            PlayerLogic.getInstance().setUpdate(false);
            stateHandler.sendEmptyMessage(ONTRACKCHANGED);
        }

        @Override
        public void onTrackProgress(long milliseconds) {

            // The position goes into a field rather than the message, so when several updates
            // arrive before the handler runs, it shows the latest value.
            mseconds = milliseconds;
            stateHandler.sendEmptyMessage(ONTRACKPROGRESS);
        }

        // Buffering percent is ignored; download progress arrives through onTrackDownloading
        // instead.
        @Override
        public void onTrackBuffering(int percent) {

        }

        @Override
        public void onTrackStop() {

            stateHandler.sendEmptyMessage(ONTRACKSTOP);
        }

        @Override
        public void onTrackPause() {

            stateHandler.sendEmptyMessage(ONTRACKPAUSE);
        }

        @Override
        public void onTrackStreamError(boolean isNext) {

            stateHandler.sendEmptyMessage(ONTRACKSTREAMERROR);
        }

        @Override
        public void onTrackInfoRefreshClear() {

            stateHandler.sendEmptyMessage(ONTRACKINFOREFRESHCLEAR);
        }
        @Override
        public void onTrackDownloading(int precent) {

            // Message.obtain takes a message from the shared pool; the percent rides in arg1.
            Message msg = Message.obtain();
            msg.arg1 = precent;
            msg.what = ONTRACKDOWNLOADING;
            stateHandler.sendMessage(msg);
        }
        
        
    };


    /**
     * 功能说明：将秒数转换为时间字符串
     *
     * @param seconds
     * @return String 返回类型
     */
    private String secondsToString(int seconds) {

        //只显示 00:00格式
        int min = seconds / 60;
        int hours = min / 60;
        int sec = seconds % 60;
        // Minutes wrap at 60 and hours are not shown, e.g. 3725 seconds gives 62 minutes, then
        // "02:05".
        min = min % 60;
        return String.format("%02d:%02d", min, sec);
    }


    /**
     * 功能说明：获取进度条位置
     *
     * @param currentTime
     * @param totalTime
     * @return int 返回类型
     */
    private int getProgress(long currentTime, long totalTime) {

        // Zero total time returns 0 and avoids a division by zero; otherwise the result is in
        // thousandths, e.g. 30000 of 120000 gives 250, and can pass 1000 if the position exceeds
        // the duration.
        if (totalTime == 0)
            return 0;
        return (int) (currentTime * 1000 / totalTime);
    }

    /**
     * 功能说明：设为铃声
     *
     * @param me
     * @return void 返回类型
     */
    private void settingRingertone(Music me) {
    	// Only type "l" tracks can be set; a null track or another type shows the error toast, and
    	// a null or empty path does nothing.
    	if(me != null && "l".equals(me.getMusicType())) {
    		String path = me.getPath();
    		if(path != null && !"".equals(path)){
    			ContentValues cv = new ContentValues();
    			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    			// Looks up the media rows whose file path equals the track's path.
    			Cursor cursor = this.getContentResolver().query(uri, null, MediaStore.Audio.Media.DATA+"=?",new String[]{path}, MediaStore.Audio.Media.TITLE_KEY);
    			if (cursor.moveToFirst()){
    				// The first column of the first match is used as the row id for the ringtone
    				// URI.
    				String _id = cursor.getString(0);
    				cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
    				cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
    				
    				// Marks every row with that path as ringtone and music before it is made the
    				// default.
    				getContentResolver().update(uri, cv, MediaStore.Audio.Media.DATA+"=?",new String[]{path});
    				
    				Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
    			    // The row's content URI is built from the id and set as the device's default
    			    // ringtone.
    			    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
    			    ToastUtils.showCustomeToast(this, R.string.setting_ring_success, Toast.LENGTH_SHORT);
    			}else{
    				// With no media row for the path, a file-not-exist toast is shown.
    				ToastUtils.showCustomeToast(this, R.string.setting_file_not_exist, Toast.LENGTH_SHORT);
    			}
    			
    		}
    		
    	}else{
    		ToastUtils.showCustomeToast(this, R.string.setting_ring_error, Toast.LENGTH_SHORT);
    	}
    }

    /**
     * 功能说明：彩铃订购
     *
     * @return void 返回类型
     */
    private void order() {
        if (mCurrentMusic != null ) {
            PurchaseAction purchaseAction = new PurchaseAction();
            // The order is delegated to PurchaseAction, with this activity and 0 as arguments.
            purchaseAction.orderRbt(this, 0, mCurrentMusic);
        } else {
            ToastUtils.showCustomeToast(PlayerActivity.this, R.string.no_music, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles the reply to sendSearchRequest; only the first ToneContent is used, and its photo
     * URL both loads the art and is kept in albumPicUrl.
     */
    private CommonResponseHandler<PlayerActivity> rbtSearchreqhandler = new CommonResponseHandler<PlayerActivity>(this) {

        @Override
        protected void handleSuccess(Object data) {

            if (data != null) {
                SearchResp sr = (SearchResp) data;

                List<ToneContent> tcList = sr.getContent();
                if (tcList != null) {
                    if (tcList.size() > 0) {
                        ToneContent tc = tcList.get(0);
                        albumPicUrl = tc.getPhotourl();
                        LogX.getInstance().d(LOG_TAG, "tcList albumPicUrl--->" + albumPicUrl);
                        BitmapManager.INSTANCE.setPlaceholder(R.drawable.base_album_default);
                        if (!StringUtils.isBlank(tc.getPhotourl())) {
                            BitmapManager.INSTANCE.loadBitmap(tc.getPhotourl().trim(), albumIV);
                        } else {
                            albumIV.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(PlayerActivity.this, R.drawable.base_album_default));
                        }
                    }
                } else {
                    LogX.getInstance().d(LOG_TAG, "sr.getContent() is null");
                }
            }
        }

        @Override
        protected boolean handleError(int errorCode) {

            switch (errorCode) {
                // These three error codes show a tone-not-exist toast; every code, these included,
                // then goes to the superclass's default handling.
                case 202002:
                case 300002:
                case 302203:
                    ToastUtils.showCustomeToast(PlayerActivity.this, getString(R.string.myrbt_setting_rbt_not_exist), Toast.LENGTH_SHORT);
                    break;
            }

            return super.handleError(errorCode);
        }

    };

    /**
     * 功能说明：加载图片方法
     *
     * @return void 返回类型
     */
    private void bitMapRes(){
        // Sends at most one search request per screen instance: the first call with a blank cCode
        // records the track's code and searches; later calls load from albumPicUrl or show the
        // default art.
        if (mCurrentMusic != null) {
            if (StringUtils.isBlank(cCode)) {
                if (!StringUtils.isBlank(mCurrentMusic.getcCode())) {
                    cCode = mCurrentMusic.getcCode();
                    LogX.getInstance().d(LOG_TAG, "bitMapRes request------>>>");
                    sendSearchRequest(mCurrentMusic.getcCode());
                }
            } else {
                if (!StringUtils.isBlank(albumPicUrl)) {
                    BitmapManager.INSTANCE.setPlaceholder(R.drawable.base_album_default);
                    BitmapManager.INSTANCE.loadBitmap(albumPicUrl.trim(), albumIV);
                } else {
                    albumIV.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(PlayerActivity.this, R.drawable.base_album_default));
                }
            }
        }
    }

    /**
     * 功能说明：加载图片方法
     *
     * @return void 返回类型
     */
    private void loadBitMap(){
        // The default art goes in first, so the previous track's picture is cleared before a new
        // one loads or when the track has none.
        albumIV.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(PlayerActivity.this, R.drawable.base_album_default));

        if (mCurrentMusic != null) {
            // Only type "o" tracks fetch art; when the track has no photo URL, bitMapRes tries a
            // content code search.
            if ("o".equals(mCurrentMusic.getMusicType())) {
                albumPicUrl = mCurrentMusic.getPhotoUrl();
                LogX.getInstance().d(LOG_TAG, "albumPicUrl------>>>" + albumPicUrl);
                if (!StringUtils.isBlank(albumPicUrl)) {
                    BitmapManager.INSTANCE.setPlaceholder(R.drawable.base_album_default);
                    BitmapManager.INSTANCE.loadBitmap(albumPicUrl.trim(), albumIV);
                } else {
                    bitMapRes();
                }
            }
        }
    }

    private void sendSearchRequest(String ccode) {


        // The reply goes to rbtSearchreqhandler, which loads the first result's picture into
        // albumIV.
        SearchRequest sq = new SearchRequest(PlayerActivity.this, rbtSearchreqhandler, getSearchParams(ccode));
        sq.sendHttpRequest();

    }

    private RequestParams getSearchParams(String ccode) {


        RequestParams purchaseParams = new RBTRequestParams();

        // Of the up to 10 results on page 1, rbtSearchreqhandler uses only the first.
        purchaseParams.addRequestParam("type", 2);
        purchaseParams.addRequestParam("key", ccode);
        purchaseParams.addRequestParam("page", 1);
        purchaseParams.addRequestParam("size", 10);


        return purchaseParams;
    }

    private void favorite() {

        if (mCurrentMusic != null) {

            // Only type "o" tracks are added; type "l" shows a local-music toast, other types do
            // nothing, and no track shows a no-music toast.
            if ("o".equals(mCurrentMusic.getMusicType())) {

                MyFavorite favorite = new MyFavorite();

                //内容ID
                favorite.setCcode(mCurrentMusic.getcCode());

                //歌曲名称
                favorite.setName(mCurrentMusic.getTitle());

                //音乐预览URL
                favorite.setPreurl(mCurrentMusic.getPath());

                //订购价格
                favorite.setPrice(mCurrentMusic.getPrice());

                //歌手
                favorite.setSinger(mCurrentMusic.getArtist());

                //内容提供商
                favorite.setSpname(mCurrentMusic.getProvider());

                //有效期
                favorite.setValid(mCurrentMusic.getValid());


                // This screen is set as the callback before the request, so purchaseSuccess can
                // refresh the icon.
                MyFavoriteLogc.getInstance().setIpurchaseCallBack(this);
                MyFavoriteLogc.getInstance().requestAddFavorite(favorite);
            } else if ("l".equals(mCurrentMusic.getMusicType())) {
                ToastUtils.showCustomeToast(this, R.string.local_music_favorite, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.showCustomeToast(this, R.string.no_music, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void purchaseSuccess() {
        if (mCurrentMusic != null) {
            // Favorites are checked again for the code rather than assuming success; the icon is
            // only ever switched to favorited here.
            if (Util.getMyFavorite(mCurrentMusic.getcCode())) {
                favoriteIB.setBackgroundResource(R.drawable.base_favorite_favourited);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // Back is handled on the first key down only, ignoring repeats and key up; the event still
        // goes on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
                LogX.getInstance().d(LOG_TAG, "back from play details");
                RBTApplication.getInstance().getUserCookies().setFormPlayerDetail(true);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Inner class so it can reach the play button and loading view: "loading_music" shows the
     * animation in place of the button, "loading_error" brings the button back, and other actions
     * are ignored.
     */
    private class MusicLoadingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("loading_music".equals(action)){
				btnPlay.setVisibility(View.INVISIBLE);
				loadingPB.setVisibility(View.VISIBLE);
			}else if("loading_error".equals(action)){
				btnPlay.setVisibility(View.VISIBLE);
				loadingPB.setVisibility(View.INVISIBLE);
			}
			
		}
    	
    }

}
