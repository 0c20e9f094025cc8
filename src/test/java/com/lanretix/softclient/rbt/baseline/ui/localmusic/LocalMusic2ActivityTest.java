/*
 * Drives LocalMusic2Activity against an in-memory media provider registered under the "media"
 * authority. setUp inserts three audio rows before the activity is built, so the activity's scan
 * finds them. shownList reads the list in the topmost fragment. rows polls that list until it
 * holds the expected number of rows, because the scan runs on a background thread. The tests open
 * the category popup to switch to singers and back, and the last one downloads a song through
 * wireless music from a local RbtServer and looks for it under downloads.
 */
package com.lanretix.softclient.rbt.baseline.ui.localmusic;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.localmusic.logic.DownLoadMusicManger;
import com.lanretix.softclient.rbt.baseline.ui.wirelessmusic.MusicWirelessMainActivity;
import com.lanretix.softclient.rbt.baseline.ui.wirelessmusic.MyWireLessPageAdapter;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import rbtserver.RbtServer;

/**
 * 本地音乐: 媒体库中的歌曲按全部、按歌手显示; 无线音乐中下载的歌曲在"下载"中
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class LocalMusic2ActivityTest {

    /** 系统媒体库: 音频表放在SQLite里, 按MediaStore的条件查询 */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate with a null path, so the table lives in memory and each registered
         * provider starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns carry the names of the MediaStore audio columns. query passes
            // projection, selection and order straight through, so the activity's MediaStore
            // conditions run as plain SQL on this table.
            db.execSQL("create table audio (_id integer primary key, title text, title_key text, artist text,"
                    + " duration integer, _display_name text, _data text, album text, album_id integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored; every uri maps to the single audio table.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("audio", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("audio", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            // The provider declares no MIME types.
            return null;
        }
    }

    private LocalMusic2Activity activity;

    @Before
    public void setUp() {
        // MediaStore URIs use the "media" authority, so EXTERNAL_CONTENT_URI resolves to this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // 3,000,000 and 4,000,000 bytes both pass the size limit, so only Candle and Blue Sky are
        // expected as songs.
        song("Candle", "Bob", "/sdcard/music/candle.mp3", 3000000);
        song("Blue Sky", "Alice", "/sdcard/music/blue_sky.mp3", 4000000);
        song("Jingle", "Bob", "/sdcard/ring/jingle.mp3", 20000); // 小于500K, 不算歌曲
        // Built only after the rows exist, so its first scan sees all three.
        activity = Robolectric.buildActivity(LocalMusic2Activity.class).setup().get();
    }

    /**
     * Example: "/sdcard/music/candle.mp3" gets display name "candle.mp3" and title_key "candle".
     * Duration, album and album id are the same for every row.
     */
    private static void song(String title, String artist, String path, int size) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("title_key", title.toLowerCase());
        v.put("artist", artist);
        v.put("duration", 180000);
        v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        v.put("_data", path);
        v.put("album", "Album");
        v.put("album_id", 1);
        v.put("_size", size);
        RBTApplication.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** 最上层(最后加入)的片段中的列表 */
    private ListView shownList() {
        // Fragments are added to this container, so the last child is the one on top.
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        return (ListView) container.getChildAt(container.getChildCount() - 1).findViewById(R.id.list);
    }

    /** 等到列表填好(媒体库在后台线程中扫描), 返回每一行在界面上的名字 */
    private List<String> rows(int textId, int count) throws InterruptedException {
        // Polls for up to 10 seconds. Each round idles the main looper 10 ms, sleeps 10 ms of real
        // time so the background scan can progress, and rebuilds the names from scratch. If the
        // count is never reached, the last names seen are returned, so the caller's assertion
        // fails and shows them.
        List<String> names = new ArrayList<String>();
        long end = System.currentTimeMillis() + 10000;
        while (names.size() != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            ListView list = shownList();
            ListAdapter adapter = list.getAdapter();
            names.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row each time.
                names.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void allSongsThenOneSingersSongs() throws Exception {
        assertEquals(List.of("Blue Sky", "Candle"), rows(R.id.listitem_song_name, 2));

        // 分类选择"歌手", 再点歌手Bob
        activity.findViewById(R.id.catogary_selector_button).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        TextView singerItem = (TextView) popup.getContentView().findViewById(R.id.localmusic_singer_item);
        assertEquals(activity.getString(R.string.localmusic_singer_string), singerItem.getText().toString());
        singerItem.performClick();
        // Singers are Alice and Bob, so Bob is at position 1.
        assertEquals(List.of("Alice", "Bob"), rows(R.id.local_music_list_folder_path, 2));
        ListView singers = shownList();
        View bob = singers.getAdapter().getView(1, null, singers);
        bob.findViewById(R.id.local_music_folder_item_bg).performClick();

        // Jingle also belongs to Bob but is below the size limit, so Candle is Bob's only song.
        // The title shows the singer's name.
        assertEquals(List.of("Candle"), rows(R.id.listitem_song_name, 1));
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void backKeyFromASingersSongsShowsTheSingersAgain() throws Exception {
        // Repeats the previous test's path to Bob's songs, waiting at each step without asserting.
        rows(R.id.listitem_song_name, 2);
        activity.findViewById(R.id.catogary_selector_button).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.localmusic_singer_item).performClick();
        rows(R.id.local_music_list_folder_path, 2);
        ListView singers = shownList();
        singers.getAdapter().getView(1, null, singers).findViewById(R.id.local_music_folder_item_bg).performClick();
        rows(R.id.listitem_song_name, 1);

        // 手机的返回键回到歌手列表, 分类选择重新出现
        activity.onBackPressed();
        // The singer list comes back, with the category selector shown and the singer title hidden
        // again.
        assertEquals(List.of("Alice", "Bob"), rows(R.id.local_music_list_folder_path, 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.catogary_selector).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title_txt).getVisibility());
    }

    @Test
    public void aSongDownloadedInWirelessMusicIsInTheDownloads() throws Exception {
        RBTApplication app = RBTApplication.getInstance();
        // Starts the local server, marks external storage mounted, and waits until the application
        // reports that wireless is initialised.
        RbtServer server = startServer(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FullSongManagerInterface.setPaid(true); // 全曲购买是计费的, 测试中已付
        waitTicking(() -> app.isInitWireless);
        ActivityController<MusicWirelessMainActivity> wireless = Robolectric.buildActivity(
                MusicWirelessMainActivity.class, new Intent(app, MusicWirelessMainActivity.class)).setup();
        try {
            // 咪咕金曲榜第一首的下载按钮
            ListView[] chart = new ListView[1];
            // A one-element array lets the lambda keep the list it found. The wait ends once the
            // chart adapter holds more than four entries.
            waitTicking(() -> (chart[0] = (ListView) MyWireLessPageAdapter.ArrayListFragment.getFragment(0).getView()
                    .findViewById(R.id.rbtlist)).getAdapter().getCount() > 4);
            // The adapter count includes header rows, so the first song is at the position equal
            // to the header count.
            View song = chart[0].getAdapter().getView(chart[0].getHeaderViewsCount(), null, chart[0]);
            assertEquals("Spring Breeze", ((TextView) song.findViewById(R.id.songname)).getText().toString());
            song.findViewById(R.id.downLoad_but).performClick();

            // 本地音乐的分类选"下载"
            activity.findViewById(R.id.catogary_selector_button).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.localmusic_down_item)
                    .performClick();
            assertEquals(List.of("Spring Breeze"), rows(R.id.listitem_song_name, 1));
            // 下载完成后该行不再显示下载按钮
            waitTicking(() -> shownList().getAdapter().getView(0, null, shownList())
                    .findViewById(R.id.list_item_downLoad).getVisibility() == View.GONE);
            // After the download completes, no item is left for pauseAllItems to pause.
            assertEquals("nothing left to pause", 0, DownLoadMusicManger.getInstance_2(app).pauseAllItems());
        } finally {
            // Runs in finally so the static paid flag, the wireless activity and the server are
            // cleaned up even when an assertion fails.
            FullSongManagerInterface.setPaid(false);
            wireless.pause().stop().destroy();
            server.stop();
        }
    }
}
