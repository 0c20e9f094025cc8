/*
 * Shows the lyric of the playing track and refreshes it on each progress message from PlayerLogic.
 * The handler is registered with PlayerLogic in every onResume. On message 3 it passes the
 * progress in msg.obj, together with a .lrc path built from the current music's path, to the
 * LyricWidget.
 */
package com.huawei.softclient.commontest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.model.Music;
import com.huawei.softclient.common.player.PlayerLogic;
import com.huawei.softclient.common.widget.LyricWidget;
import com.huawei.softclient.common.widget.R;

/**
 * 歌词界面：随播放进度滚动显示当前歌曲的歌词（歌曲同目录下同名的.lrc文件）
 */
public class TestLyricActivity extends Activity {
    private LyricWidget mLyricWidget;

    private Handler mPlayStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 播放进度更新
            if (msg.what == 3) {
                Music music = PlayerLogic.getInstance().getPlayerEngine().getCurrentMusic();
                if (music != null) {
                    String path = music.getPath();
                    // The text after the last dot is replaced, so /music/song.mp3 becomes
                    // /music/song.lrc; the path must contain a dot, or lastIndexOf gives -1 and
                    // substring throws.
                    mLyricWidget.refreshLyric((Long) msg.obj, path.substring(0, path.lastIndexOf('.')) + ".lrc");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_lyric);
        mLyricWidget = (LyricWidget) findViewById(R.id.lyriclayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerLogic.getInstance().setUIHandler(mPlayStateHandler);
    }
}
