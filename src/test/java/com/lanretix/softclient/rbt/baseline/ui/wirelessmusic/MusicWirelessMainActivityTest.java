/*
 * Tests that the two chart pages of MusicWirelessMainActivity show tones recommended by a local
 * RbtServer. The test waits for the application's music SDK to finish initialising, then builds
 * the activity. It polls both pages through songs until they have four and three rows, then
 * compares names and order. songs reads a page's fragment from a static lookup and rebuilds each
 * row from the list adapter. A fragment or view that does not exist yet gives an empty list, so
 * polling keeps waiting.
 */
package com.lanretix.softclient.rbt.baseline.ui.wirelessmusic;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rbtserver.RbtServer;

/** 无线音乐：咪咕榜单经音乐SDK显示服务器的推荐铃音 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MusicWirelessMainActivityTest {

    /** 该页列表各行的歌名 */
    private static List<String> songs(int page) {
        // The fragment comes from a static lookup by page index and is null until that page has
        // been built.
        MyWireLessPageAdapter.ArrayListFragment fragment = MyWireLessPageAdapter.ArrayListFragment.getFragment(page);
        List<String> out = new ArrayList<String>();
        if (fragment == null || fragment.getView() == null) {
            return out;
        }
        ListView list = (ListView) fragment.getView().findViewById(R.id.rbtlist);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built fresh from the adapter; rows without a songname view are skipped
            // instead of failing the poll.
            TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.songname);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void chartsShowTheServersRecommendedTones() throws Exception {
        RbtServer server = RbtServer.start(0);
        RBTApplication app = RBTApplication.getInstance();
        app.getSystemConfig().setRbtServerHostUrl("http://127.0.0.1:" + server.getPort() + "/");
        waitTicking(() -> app.isInitWireless); // 应用启动时初始化音乐SDK
        ActivityController<MusicWirelessMainActivity> controller = Robolectric.buildActivity(
                MusicWirelessMainActivity.class, new Intent(app, MusicWirelessMainActivity.class)).setup();
        // The finally block destroys the activity and stops the server even when the wait or the
        // assertions fail.
        try {
            // 咪咕金曲榜：最热；咪咕新歌榜：最新
            waitTicking(() -> songs(0).size() == 4 && songs(1).size() == 3);
            // Comparing the toString forms checks the order of the rows as well as their names.
            assertEquals("[Spring Breeze, Moonlight River, Morning Call, Happy Birthday]", songs(0).toString());
            assertEquals("[Moonlight River, City Lights, Ocean Blue]", songs(1).toString());
        } finally {
            controller.pause().stop().destroy(); // 页面的Fragment是静态缓存的，须随页面销毁
            // Stopping the server inside finally frees it even after a failure.
            server.stop();
        }
    }
}
