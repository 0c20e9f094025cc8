/*
 * Runs the audio player helper against a Robolectric-bound PlayBackService and fake media files.
 * It checks that a two-song play list calls back in order and moves to the second song when the
 * first finishes. Time is driven by idling the main looper, so the timing in the assertions
 * follows the 3000 ms duration given to each file.
 */
package com.huawei.softclient.common.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.callback.IAudioPlayerCallback;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService;
import com.huawei.softclient.common.util.log.AndroidLogAction;
import com.huawei.softclient.common.util.log.LogX;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Needs PlayBackService declared (exported="false") in AndroidManifest.xml: PermissionManager checks it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerHelperTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records callbacks as strings. Music is rendered through toString, which for TestMusic is its
     * path, so the expected lists can be built from the file paths.
     */
    static class Recorder extends IAudioPlayerCallback
    {
        final List<String> events = new ArrayList<String>();

        @Override protected void onAudioPlayerInitSuccess() { events.add("init"); }
        @Override protected void onChange(Music m) { events.add("change " + m); }
        @Override protected void onPlaying(Music m) { events.add("playing " + m); }
        @Override protected void onComplete(Music m) { events.add("complete " + m); }
        @Override protected void onError(int what, int extra) { events.add("error " + what); }
        @Override protected void onPaused() { events.add("paused"); }
        @Override protected void onStoped() { events.add("stoped"); }
        /**
         * Progress, buffering and lyric callbacks fire repeatedly or by timing, so they are left
         * out to keep the event list exact.
         */
        @Override protected void onProcess(int p, int duration) { }
        @Override protected void onBuffering(int percent) { }
        @Override protected void onLyricReady(String path) { }
        @Override protected void onAudioPlayerInitFailed(int what, int extra) { events.add("init failed"); }
    }

    private String song(String name) throws Exception
    {
        String path = tmp.newFile(name).getPath();
        // Robolectric's ShadowMediaPlayer plays the path as media of 3000 ms with a 10 ms
        // preparation delay, so the empty file can stand in for a song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 10));
        return path;
    }

    @Test
    public void playsTheListAndMovesToTheNextSongWhenOneCompletes() throws Exception
    {
        LogX.prepareLogAction(new AndroidLogAction());
        Application app = RuntimeEnvironment.getApplication();
        // bindService is answered with the binder of a service built in this process, so the
        // helper binds without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayBackService.class),
                Robolectric.buildService(PlayBackService.class).create().get().onBind(new Intent()));
        String first = song("first.mp3");
        String second = song("second.mp3");
        Recorder recorder = new Recorder();
        AudioPlayerHelper.registReceiver(recorder);
        AudioPlayerConfig config = AudioPlayerConfig.newConfig();
        config.openLocalFilePlay();
        AudioPlayerHelper.init(app, config);
        // Runs the posted work of init, so the init event is recorded before the list is added.
        shadowOf(Looper.getMainLooper()).idle();
        AudioPlayerHelper.addMuiscs(Arrays.<Music>asList(new TestMusic(first), new TestMusic(second)), "list");

        AudioPlayerHelper.playPlayList("list", 0);
        // 100 ms covers the 10 ms preparation, so the first song is playing but far from its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("init", "change " + first, "playing " + first), recorder.events);

        // 3100 ms more takes the clock to 3200 ms, past the first song's 3000 ms, so it completes
        // and the second song starts. The second song is not yet near its own end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        AudioPlayerHelper.release();
        assertEquals(Arrays.asList("init", "change " + first, "playing " + first, "complete " + first,
                "change " + second, "playing " + second), recorder.events);
    }
}
