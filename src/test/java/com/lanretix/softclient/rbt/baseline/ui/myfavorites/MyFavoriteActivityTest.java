/*
 * A single Robolectric test covers saving a tone to favorites and removing it. It clears the
 * MyFavoriteLogc singleton by reflection, starts its own RbtServer, and points the app's host URL
 * at it. It opens the rank list, expands the "City Lights" row and saves it. It then opens
 * MyFavoriteActivity, checks the row and its singer, deletes it with confirmation, and checks that
 * the rank row's label changes back. Both activity controllers and the server are released in
 * finally, so a failed assertion still tears them down.
 */
package com.lanretix.softclient.rbt.baseline.ui.myfavorites;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.onlinemusic.OnlineRbtActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rbtserver.RbtServer;

/** 收藏：在铃音菜单里收藏，收藏页列出，再删除 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MyFavoriteActivityTest {

    /** 列表中该文字为name的一行 */
    private static View row(ListView list, int textId, String name) {
        // Uses the adapter as it is, so headers count as positions. Rows without a textId view are
        // skipped, and a null adapter returns null.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = (TextView) row.findViewById(textId);
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void toneAddedFromItsMenuIsListedAndRemoved() throws Exception {
        // The static field named instance is set to null, so the next use builds the singleton
        // with this test's application.
        Field instance = MyFavoriteLogc.class.getDeclaredField("instance"); // 单例里留着上一个测试的Application
        instance.setAccessible(true);
        instance.set(null, null);
        // start(0) is given port 0, and the URL below uses getPort for the real port.
        RbtServer server = RbtServer.start(0);
        RBTApplication app = RBTApplication.getInstance();
        app.getSystemConfig().setRbtServerHostUrl("http://127.0.0.1:" + server.getPort() + "/");
        // The list keeps the controllers so finally can run pause, stop and destroy on each one.
        List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
        try {
            // 总榜里展开"City Lights"的菜单，点收藏
            Intent rankIntent = new Intent(app, OnlineRbtActivity.class).putExtra("catagoryid", "1rank")
                    .putExtra("searchtype", "4").putExtra("searchkey", "1").putExtra("titletext", "rank");
            // Index 0 is the rank activity and index 1 is the favorites activity, and later
            // lookups depend on that order.
            opened.add(Robolectric.buildActivity(OnlineRbtActivity.class, rankIntent).setup());
            ListView rank = (ListView) ((OnlineRbtActivity) opened.get(0).get()).findViewById(R.id.sublist);
            waitTicking(() -> row(rank, R.id.songname, "City Lights") != null);
            // Each row() call builds a new view from the adapter. The row is looked up again after
            // the menu is expanded, so the store button and label come from the adapter's state
            // after each click.
            row(rank, R.id.songname, "City Lights").findViewById(R.id.iconlay).performClick();
            row(rank, R.id.songname, "City Lights").findViewById(R.id.store_but).performClick();
            TextView stored = (TextView) row(rank, R.id.songname, "City Lights").findViewById(R.id.storetext);
            // After storing, the row's label changes to the onlinemusic_storied text.
            assertEquals(app.getString(R.string.onlinemusic_storied), stored.getText().toString());

            // 收藏页列出它；展开、删除、确认后不再列出
            opened.add(Robolectric.buildActivity(MyFavoriteActivity.class, new Intent(app, MyFavoriteActivity.class))
                    .setup());
            // The favorites list is read right after setup, with no wait.
            ListView favorites = (ListView) ((MyFavoriteActivity) opened.get(1).get()).findViewById(R.id.favorite_list);
            View item = row(favorites, R.id.song_name_text, "City Lights");
            assertEquals("Chen Hao", ((TextView) item.findViewById(R.id.singer_name_text)).getText().toString());
            item.findViewById(R.id.open_button_layout).performClick();
            // After expansion the row is built again, so the delete button comes from the expanded
            // state.
            row(favorites, R.id.song_name_text, "City Lights").findViewById(R.id.favorite_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            // Removal finishes asynchronously, so the test waits until no row with that name is
            // left.
            waitTicking(() -> row(favorites, R.id.song_name_text, "City Lights") == null);
            // The rank activity is still open, and its "City Lights" label must go back to
            // onlinemusic_store once the favorite is removed.
            assertEquals(app.getString(R.string.onlinemusic_store), ((TextView) row(rank, R.id.songname,
                    "City Lights").findViewById(R.id.storetext)).getText().toString());
        } finally {
            for (ActivityController<?> c : opened) {
                // Each controller is torn down in the order it was opened, and the server is
                // stopped only after all of them.
                c.pause().stop().destroy();
            }
            server.stop();
        }
    }
}
