/*
 * Plays the list demo of PlayTestActivity against an in-process JDK HttpServer, with Robolectric's
 * ShadowMediaPlayer standing in for audio. The handler records each requested path and answers
 * either an XML result or a lyric line. Every media source is reported as three seconds long. The
 * playback service binder is wired in by hand before the activity starts. The test then waits
 * until the progress text reaches the song's length. It checks the playing state and the shown
 * song info, and that both the lyric file and the play-address query were requested.
 */
package com.huawei.softclient.commontest;

import static com.huawei.softclient.commontest.DemoTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.softclient.application.SoftClientApplication;
import com.huawei.softclient.common.audioplayer.AudioPlayerHelper;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService;
import com.huawei.softclient.common.widget.R;
import com.huawei.softclient.commontest.audioplayer.PlayTestActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftClientApplication.class)
public class PlayTestActivityTest {
    @Test
    public void playsTheListFromTheAudioServerWithItsLyric() throws Exception {
        // The audio server: lyric files, the play address query and the songs (played by the shadow player).
        final List<String> asked = new CopyOnWriteArrayList<String>();
        // Port 0 makes the JDK server take a free ephemeral port, read back below with
        // getAddress().getPort(). A backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The handler runs on the server's own thread while the test reads the list on the
            // main thread, which is why asked is a CopyOnWriteArrayList.
            asked.add(ex.getRequestURI().getPath());
            // Paths ending in .do get an XML reply with resultcode 0. Every other path, such as
            // /1.lrc, gets one lyric line timed at one second.
            byte[] body = (ex.getRequestURI().getPath().endsWith(".do") ? "<resp><resultcode>0</resultcode></resp>"
                    : "[00:01.00]第一句").getBytes(StandardCharsets.UTF_8);
            // The declared length equals body.length, so the reply is sent with a fixed
            // Content-Length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The trailing slash lets request paths be appended directly.
        PlayTestActivity.sServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // MediaInfo(3000, 0) gives every source a 3000 ms duration and no preparation delay, which
        // the ":3000" suffix below relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric runs no service by itself, so binding to PlayBackService is answered with
        // the binder of a service created right here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayBackService.class),
                Robolectric.buildService(PlayBackService.class).create().get().onBind(new Intent()));
        try {
            ActivityController<PlayTestActivity> controller = Robolectric.buildActivity(PlayTestActivity.class).setup();
            final PlayTestActivity activity = controller.get();
            // the "列表" button
            activity.setMusic(null);
            final TextView time = (TextView) activity.findViewById(R.id.time_textView2);
            // playing shows its progress against the song's 3 seconds
            waitFor(() -> time.getText().toString().endsWith(":3000"));
            assertTrue(AudioPlayerHelper.isPlayingState());
            assertEquals("1", ((TextView) activity.findViewById(R.id.MusicInfo)).getText().toString());
            assertTrue(asked.contains("/1.lrc"));
            assertTrue(asked.contains("/rbtservice/getpresenturl.do"));
            // The activity is destroyed before the server goes away.
            controller.pause().stop().destroy();
        } finally {
            // In finally so a failed assertion still frees the port. A delay of 0 stops the server
            // at once.
            server.stop(0);
        }
    }
}
