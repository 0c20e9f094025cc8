/*
 * Runs DownloadManager end to end against a local HTTP server that serves 300 KB of seeded random
 * bytes at /song.mp3. setUp prepares logging and then calls Context.init with a SQLite facade.
 * Only after that does it register a download TaskManager through Context.getInstance and build
 * the manager. Each test goes through the download helper, which blocks on the Recorder's latch
 * until the download completes or fails. The tests then check the order of callbacks, the bytes
 * written to disk, and the state stored for the item's foreign key.
 */
package com.huawei.softclient.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.util.log.AndroidLogAction;
import com.huawei.softclient.common.util.log.LogX;
import com.huawei.tep.component.task.TaskManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 300 * 1024 = 307200 bytes. The first test expects the first progress report to be smaller
     * than this, so the download has to be reported in more than one step.
     */
    private final byte[] content = new byte[300 * 1024];

    private HttpServer server;

    private DownloadManager manager;

    /**
     * Keeps the callbacks in the order they arrive, together with every downloaded size reported.
     * The latch is released by either completion or a connection error, whichever ends the
     * download. onWait records nothing, so it never shows up in events.
     */
    static class Recorder implements DownloadStateChangeListener
    {
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = new ArrayList<String>();
        final List<Long> progress = new ArrayList<Long>();

        @Override public void onFirstProcess(DownloadItem item) { events.add("first"); }
        @Override public void onProgress(DownloadItem item) { progress.add(item.getDownloadedSize()); }
        @Override public void onPause(DownloadItem item) { events.add("pause"); }
        @Override public void onCancel(DownloadItem item) { events.add("cancel"); }
        @Override public void onWait(DownloadItem item) { }
        @Override public void onComplete(DownloadItem item) { events.add("complete"); done.countDown(); }
        @Override public void onConnError(DownloadItem item, int connError, String errDesc) { events.add("error"); done.countDown(); }
    }

    @Before
    public void setUp() throws Exception
    {
        // A fixed seed gives the same content on every run. The array is filled before the server
        // starts serving it.
        new Random(1).nextBytes(content);
        // Port 0 lets the system pick a free port. download reads it back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /song.mp3 has a handler. Any other path, such as /missing.mp3, gets the server's
        // 404, and the third test expects that as an error.
        server.createContext("/song.mp3", exchange -> {
            // Passing the full length up front makes this a fixed-length response, so the client
            // can compare the bytes it has received with the total.
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        server.start();
        LogX.prepareLogAction(new AndroidLogAction());
        Application app = RuntimeEnvironment.getApplication();
        // This facade registers no OR-mapping classes.
        Context.init(app, new SqliteDatabaseFacade(app, "download.db", null, 1) {
            @Override
            protected Class<?>[] supportedORMappingClasses()
            {
                return new Class<?>[0];
            }
        });
        Context.getInstance().setDownloadTaskManager(new TaskManager(2));
        manager = new DownloadManager(app);
    }

    @After
    public void tearDown()
    {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * The name is both the item's foreign key and the URL path. addItem must return a positive
     * value. The helper waits at most 10 seconds and returns the recorder whether the download
     * succeeded or failed, so callers check events themselves.
     */
    private Recorder download(String name, File target) throws Exception
    {
        DownloadItem item = new DownloadItem();
        item.setForeignKey(name);
        item.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
        item.setDownloadPath(target.getPath());
        Recorder recorder = new Recorder();
        assertTrue(manager.addItem(item, recorder, "") > 0);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        return recorder;
    }

    @Test
    public void downloadsTheFileReportingProgressAndCompletion() throws Exception
    {
        File target = new File(tmp.getRoot(), "music/song.mp3");
        Recorder recorder = download("song.mp3", target);

        // Exactly one "first" and then "complete": there was no pause, cancel or error along the
        // way.
        assertEquals("[first, complete]", recorder.events.toString());
        assertTrue(recorder.progress.get(0) < content.length);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // A finished download is stored with state 4.
        assertEquals(Integer.valueOf(4), manager.getItemByForeignKey("song.mp3").getState());
    }

    @Test
    public void anUpdateThatNamesNoItemChangesNone() throws Exception
    {
        download("song.mp3", new File(tmp.getRoot(), "song.mp3"));
        DownloadItem noKey = new DownloadItem();
        // This item carries a state but no foreign key. updateItem returns false, and the stored
        // song keeps state 4.
        noKey.setState(2);

        assertFalse(manager.updateItem(noKey));
        assertEquals(Integer.valueOf(4), manager.getItemByForeignKey("song.mp3").getState());
    }

    @Test
    public void missingFileIsReportedAsAnError() throws Exception
    {
        Recorder recorder = download("missing.mp3", new File(tmp.getRoot(), "missing.mp3"));

        // A 404 produces only the error event, with no "first", and the item is stored with state
        // 5.
        assertEquals("[error]", recorder.events.toString());
        assertEquals(Integer.valueOf(5), manager.getItemByForeignKey("missing.mp3").getState());
    }
}
