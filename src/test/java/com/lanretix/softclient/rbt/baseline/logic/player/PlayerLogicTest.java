/*
 * Runs the player stack under Robolectric. Tones are empty temp files given fake durations through
 * ShadowMediaPlayer, PlayListActivity supplies the mini player, and the PlayerService that
 * activity asks for is built by hand so that playback can happen. The tests poll the PlayerEngine
 * of the shared PlayerLogic instance for the playing state and the current track. Each test plays
 * through PlayerLogic or the UI, then waits with waitFor while idling the main looper. The
 * activity must be set up before startedPlayerService runs, because the service is only requested
 * once the activity exists.
 */
package com.lanretix.softclient.rbt.baseline.logic.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lanretix.softclient.rbt.baseline.RbtTestSupport;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.service.player.PlayerService;
import com.lanretix.softclient.rbt.baseline.ui.player.OnlineMusicActivity;
import com.lanretix.softclient.rbt.baseline.ui.player.PlayListActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rbtserver.RbtServer;

/**
 * 播放历史中的本地铃音: 单曲播放, 迷你播放器暂停/下一首, 播完自动下一首; 在线音乐从服务器下载播放
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class PlayerLogicTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Music tone(String title) throws Exception {
        // Creates a real empty file so the path exists. It then registers a 30000 ms duration with
        // no preparation delay for that path, so the shadow media player can prepare and play it.
        String path = tmp.newFile(title + ".mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Music music = new Music();
        music.set_id(title);
        music.setTitle(title);
        music.setArtist("singer");
        music.setPath(path);
        music.setMusicType("l");
        return music;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10000 ms, idling the main looper on each pass so posted callbacks run.
        // It sleeps 10 ms between passes so other threads can progress, and on timeout it fails
        // with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // One more idle after the condition holds runs anything posted in the meantime before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the mini player's listener starts the player service; Robolectric runs no service by itself */
    private static ServiceController<PlayerService> startedPlayerService() {
        Intent bind = null;
        // Drains every started-service intent and keeps the last one that names PlayerService. If
        // none names it, bind stays null and the service is built without an intent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PlayerService.class.getName().equals(i.getComponent().getClassName())) {
                bind = i;
            }
        }
        // create() and then startCommand with flags 0 and start id 1 run onCreate and
        // onStartCommand in the order the system would.
        return Robolectric.buildService(PlayerService.class, bind).create().startCommand(0, 1);
    }

    @Test
    public void playsPausesAndGoesToTheNextToneOfTheHistory() throws Exception {
        Music first = tone("first");
        final Music second = tone("second");
        // Both tones are stored before the activity is set up, so they are already in the database
        // when it starts.
        RBTDatabaseFacade.getInstance().insert(new Object[] {first, second});
        PlayListActivity activity = Robolectric.setupActivity(PlayListActivity.class);
        ServiceController<PlayerService> service = startedPlayerService();
        final PlayerEngine engine = PlayerLogic.getInstance().getPlayerEngine();
        View play = activity.findViewById(R.id.song_play);

        // Plays second directly. While it plays, the mini button shows the pause drawable.
        PlayerLogic.getInstance().play(second);
        waitFor(() -> engine.isPlaying());
        assertEquals("second", PlayerLogic.getInstance().getmCurrentMusic().getTitle());
        assertEquals(R.drawable.base_play_pause_mini, shadowOf(play.getBackground()).getCreatedFromResId());

        // Clicking the same button pauses playback, and its background switches to the play
        // drawable.
        play.performClick();
        waitFor(() -> !engine.isPlaying());
        assertEquals(R.drawable.base_play_play_mini, shadowOf(play.getBackground()).getCreatedFromResId());

        // From second, the next button leads to first.
        activity.findViewById(R.id.play_next).performClick();
        waitFor(() -> engine.isPlaying() && "first".equals(engine.getCurrentMusic().getTitle()));
        assertEquals("first", PlayerLogic.getInstance().getmCurrentMusic().getTitle());

        // 播完一首自动播放下一首
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Thirty-one idle seconds pass the 30000 ms duration set in tone(), so completion fires
        // and playback moves on to second.
        waitFor(() -> engine.isPlaying() && "second".equals(engine.getCurrentMusic().getTitle()));
        service.destroy();
    }

    @Test
    public void tappingAnOnlineSongPlaysItFromTheServer() throws Exception {
        RbtServer server = RbtTestSupport.startServer(RBTApplication.getInstance());
        // Every data source, including the server URL, gets a 5000 ms duration, since the online
        // song has no local file to register.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Robolectric.setupActivity(PlayListActivity.class); // 有迷你播放器的界面, 如应用的主界面
        ServiceController<PlayerService> service = startedPlayerService();
        OnlineMusicActivity activity = Robolectric.setupActivity(OnlineMusicActivity.class);
        // Clicking list position 1 starts that online song. It must play from the server host URL
        // followed by riguang.mp3.
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(1);

        final PlayerEngine engine = PlayerLogic.getInstance().getPlayerEngine();
        waitFor(() -> engine.isPlaying());
        assertEquals("日光", engine.getCurrentMusic().getTitle());
        assertEquals(RBTApplication.getInstance().getRbtServerHostUrl() + "riguang.mp3",
                engine.getCurrentMusic().getPath());
        service.destroy();
        server.stop();
    }

    @Test
    public void aLocalToneThePlayerCannotOpenIsReportedAsDamaged() throws Exception {
        Music broken = tone("broken");
        // Setting this path as the data source now throws an IOException, which the player must
        // report with the damaged_file toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("damaged"));
        RBTDatabaseFacade.getInstance().insert(new Object[] {broken});
        Robolectric.setupActivity(PlayListActivity.class);
        ServiceController<PlayerService> service = startedPlayerService();

        PlayerLogic.getInstance().play(broken);
        final String damaged = RuntimeEnvironment.getApplication().getString(R.string.damaged_file);
        waitFor(() -> damaged.equals(ShadowToast.getTextOfLatestToast()));
        service.destroy();
    }

    @Test
    public void playingASingleToneLeavesThePlayedListAsItWas() throws Exception {
        Music first = tone("first");
        Music second = tone("second");
        // A mutable list is passed so the test can check afterwards that playing a single tone
        // neither added to it nor shrank it.
        ArrayList<Music> list = new ArrayList<Music>(Arrays.asList(first, second));
        Robolectric.setupActivity(PlayListActivity.class);
        ServiceController<PlayerService> service = startedPlayerService();
        final PlayerEngine engine = PlayerLogic.getInstance().getPlayerEngine();

        PlayerLogic.getInstance().play(list, 0);
        waitFor(() -> engine.isPlaying() && "first".equals(engine.getCurrentMusic().getTitle()));
        PlayerLogic.getInstance().play(second);
        waitFor(() -> engine.isPlaying() && "second".equals(engine.getCurrentMusic().getTitle()));
        // The list still has two entries after the single play.
        assertEquals(2, list.size());
        service.destroy();
    }
}
