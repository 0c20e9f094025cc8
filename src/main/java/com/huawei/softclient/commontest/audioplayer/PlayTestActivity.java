/*
 * Demo screen that drives the shared audio player through static AudioPlayerHelper calls and shows
 * its callbacks in a few views. onCreate binds the views and wires the progress and volume bars.
 * It then builds an AudioPlayerConfig with remote and local playback, caching, lyric download and
 * remote URL lookup, initialises the helper with it and registers mCallBack. The button handlers
 * forward directly to the helper. The callback stores the track length in totalTime, which the
 * progress bar listener uses to turn a 0–100 position into a seek target.
 */
package com.huawei.softclient.commontest.audioplayer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.softclient.common.audioplayer.AudioPlayerHelper;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayMode;
import com.huawei.softclient.common.audioplayer.playback.callback.IAudioPlayerCallback;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.widget.R;

import java.util.ArrayList;
import java.util.List;

public class PlayTestActivity extends Activity {
    
    /**
     * 音频演示所用服务器的地址（歌曲、歌词文件和播放地址查询），默认在本机
     */
    public static String sServerUrl = "http://127.0.0.1:8089/";
    
    private SeekBar volumeBar;
    private SeekBar seekBar;
    private TextView timeText;
    private TextView stateText;
    private TextView curMusic;
    /**
     * Track length from the latest onProcess call; it stays 0 until one arrives, so a seek from
     * the bar before then targets 0.
     */
    private int totalTime;
    
    private IAudioPlayerCallback mCallBack = new IAudioPlayerCallback() {


        @Override
        public void onPlaying(Music mp3) {
            stateText.setText("onPlaying "+AudioPlayerHelper.isPlayingState());
        }

        @Override
        public void onComplete(Music mp3) {
            stateText.setText("onComplete"+AudioPlayerHelper.isPlayingState());
            
        }

        @Override
        public void onProcess(int current, int total) {
            totalTime = total;
            stateText.setText("onProcess"+AudioPlayerHelper.isPlayingState());
            timeText.setText(current+":"+total);
            // Percent for the 0–100 bar, e.g. current 30 of total 120 gives 25; a total of 0
            // yields 0 instead of dividing by zero.
            seekBar.setProgress(total==0?0:current*100/total);
            
        }

        @Override
        public void onPaused() {
            stateText.setText("onPaused"+AudioPlayerHelper.isPlayingState());
            
        }

        @Override
        public void onStoped() {
            stateText.setText("onStoped"+AudioPlayerHelper.isPlayingState());
            // Stop and error both reset the bar and show position 0 against the last known length.
            seekBar.setProgress(0);
            timeText.setText("0:"+totalTime);
        }

        @Override
        public void onError(int what, int extra) {
            stateText.setText("onError");
            seekBar.setProgress(0);
            timeText.setText("0:"+totalTime);
        }

        @Override
        public void onChange(Music mp3) {
            Log.d("", "demo -- onChange !");
            // Relies on every track being a MusicInfo, as getMusicList builds them; any other
            // Music subtype would throw ClassCastException here.
            MusicInfo mm = (MusicInfo) mp3;
            stateText.setText("onChange");
            curMusic.setText(mm.getName());

        }

        @Override
        public void onLyricReady(String lycPath) {
            stateText.setText("onLyricReady "+lycPath);
        }

        @Override
        protected void onBuffering(int precent) {
            stateText.setText("onBuffering  "+precent+" ");
        }

        @Override
        protected void onAudioPlayerInitSuccess() {
            Log.d("", "test demo  -- onAudioPlayerInitSuccess "+AudioPlayerHelper.isAudioPlayerInited());
        }

        @Override
        protected void onAudioPlayerInitFailed(int what, int extra) {
            Log.d("", "test demo  -- onAudioPlayerInitFailed "+AudioPlayerHelper.isAudioPlayerInited());
        }
    };
    
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_test);
        timeText = (TextView)findViewById(R.id.time_textView2);
        stateText = (TextView) findViewById(R.id.state_textView1);
        curMusic = (TextView) findViewById(R.id.MusicInfo);
        seekBar = (SeekBar)findViewById(R.id.seekBar1);
        seekBar.setMax(100);
        volumeBar = (SeekBar)findViewById(R.id.volume_seekBar);
        // Volume range is 0–15, and the raw progress is passed to setVolume unchanged.
        volumeBar.setMax(15);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar bar)
            {
                
                // Seeks only when the drag ends; e.g. progress 50 with totalTime 240 seeks to 120,
                // in the same unit onProcess reports.
                AudioPlayerHelper.seek(bar.getProgress()*totalTime/100);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar bar){
                
                
            }
            
            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                    boolean fromUser){
                
                
            }
        });
        
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar bar)
            {
                int volume = bar.getProgress();
                Log.d("", "test demo  -- arg0.getProgress() "+volume);
                AudioPlayerHelper.setVolume(volume);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar bar){
                
                
            }
            
            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                    boolean fromUser){
                
                
            }
        });
        
        AudioPlayerConfig c = AudioPlayerConfig.newConfig();
        c.openRemoteFilePlay();
        c.openLocalFilePlay();
        c.openLocalCache(new MusicDownloadSupport());
        c.openLyricDownload(new LyricDownloadSupport());
        c.openInquiryRemoteUrlIfNotExist(new RemoteUrlQuerySupport(this));
       
        // The config is fully set up before init receives it, and the callback is registered right
        // after.
        AudioPlayerHelper.init(this,c);
        AudioPlayerHelper.registReceiver(mCallBack);
        Log.d("", "test demo  -- isAudioPlayerInited "+AudioPlayerHelper.isAudioPlayerInited());
    }
    
    public void stop(View v){
        AudioPlayerHelper.stop();
    }
    
    public void pause(View v){
        AudioPlayerHelper.pause();
    }
    
    public void next(View v){
        AudioPlayerHelper.next();
    }
    
    public void play(View v){
        
        AudioPlayerHelper.play();
    }
    
    public void prev(View v){
        AudioPlayerHelper.prev();
    }

    public void delPlaylist(View v){
        AudioPlayerHelper.delPlayList("testList");
    }
    
    public void setMusic(View v){
        // Adds five generated tracks to testList, sets the list to repeat as a whole and starts
        // playback at index 0.
        AudioPlayerHelper.addMuiscs(getMusicList(5), "testList");
        AudioPlayerHelper.setPlayListPlayMode("testList",PlayMode.PLAY_LIST_REPEAT);
        AudioPlayerHelper.playPlayList("testList",0);
    }
    
    public void seek(View v){
        // Fixed jump to position 120, independent of the bar.
        AudioPlayerHelper.seek(120);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("", "test demo  -- onDestroy ");
        AudioPlayerHelper.isOpenLog(true);
        AudioPlayerHelper.release();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Builds tracks named "1" up to total, each pointing at n.lrc and n.wav under sServerUrl; e.g.
     * total 5 gives a third track with sServerUrl + "3.wav", and a total of 0 returns an empty
     * list.
     */
    private List<Music> getMusicList(int total){
        List<Music> temp = new ArrayList<Music>();
        MusicInfo m;
        for(int i=0;i<total;i++){
            int j = i+1;
            m = new MusicInfo();
            m.setName(String.valueOf(j));
            m.setLycUrl(sServerUrl+j+".lrc");
            m.setRemoteUrl(sServerUrl+j+".wav");
            temp.add(m);
        }
        return temp;
    }

}
