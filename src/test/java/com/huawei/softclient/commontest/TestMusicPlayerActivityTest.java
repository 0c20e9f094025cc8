/*
 * Plays a local song in TestMusicPlayerActivity with a fake media store that returns one row and
 * ShadowMediaPlayer reporting a 240000 ms length. Clicking that row makes the demo start a service
 * with action "play". Robolectric only records that start, so the test finds the intent, runs
 * PlayerService with it itself, and waits on the PlayerLogic engine. It then checks the engine's
 * current path and the title shown by the activity.
 */
package com.huawei.softclient.commontest;

import static com.huawei.softclient.commontest.DemoTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.player.PlayerEngine;
import com.huawei.softclient.common.player.PlayerLogic;
import com.huawei.softclient.common.player.PlayerService;
import com.huawei.softclient.common.widget.R;
import com.lanretix.softclient.rbt.baseline.RbtTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftClientApplication.class)
public class TestMusicPlayerActivityTest {
    /**
     * The file path the fake store reports, and the path the engine must end up playing.
     */
    private static final String PATH = "/sdcard/Music/chuntianli.mp3";

    /** The device's media store, holding one song. */
    public static class OneSongMediaStore extends RbtTestSupport.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Values are placed by position against the projection the caller asks for. If the
            // projection does not have exactly eight columns, addRow throws
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"春天里", 240000, "汪峰", 1, "chuntianli.mp3", PATH, "信仰在空中飘扬", 7});
            return cursor;
        }
    }

    @Test
    public void playsTheLocalSongChosenInTheList() throws Exception {
        // Registered under the "media" authority, the fake store answers the activity's media
        // queries.
        Robolectric.setupContentProvider(OneSongMediaStore.class, "media");
        // 240000 ms matches the duration value in the fake store's row.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(240000, 0));
        final TestMusicPlayerActivity activity = Robolectric.setupActivity(TestMusicPlayerActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(1, list.getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric runs no service by itself: run the player service that the demo starts to play.
        final Intent[] play = new Intent[1];
        // Each poll takes the next recorded service start and keeps the first one whose action is
        // "play"; other recorded starts are consumed and dropped.
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && "play".equals(started.getAction())) {
                play[0] = started;
            }
            return play[0] != null;
        });
        // Starts with flags 0 and start id 1, as the system would for a first start.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, play[0]).create()
                .startCommand(0, 1);
        // The engine comes from the PlayerLogic singleton, the same one the service drives.
        final PlayerEngine engine = PlayerLogic.getInstance().getPlayerEngine();
        waitFor(() -> engine.isPlaying());
        assertEquals(PATH, engine.getCurrentMusic().getPath());
        waitFor(() -> "春天里".equals(((TextView) activity.findViewById(R.id.music_name)).getText().toString()));
        // The service is destroyed at the end so it does not outlive the test.
        service.destroy();
    }
}
