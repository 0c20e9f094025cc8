/*
 * Runs the online music screens against a local tone server started fresh for each test. The tests
 * cover the recommended, ranking and singer pages, demo mode with its default ads, keyword search
 * with suggestions and history, and spelling correction. Each activity is opened through open(),
 * which records its controller so that tearDown can destroy every screen before the server stops.
 * The helper methods texts, click and page rebuild list rows from their adapters, so the checks
 * and clicks do not depend on which rows are on screen.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;

/** 在线音乐：推荐、排行、歌手页显示服务器的铃音；搜索，拼写纠错 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class MusicOnlineMainActivityTest {
    private RbtServer server;
    /**
     * Holds the controller of every activity a test opened, in opening order, so that tearDown can
     * end their lifecycles.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and getPort() then reports the port that was
        // actually chosen.
        server = RbtServer.start(0);
        String url = "http://127.0.0.1:" + server.getPort() + "/";
        // Both the tone server host and the keyword-suggestion host point at the same local
        // server, so all requests made in these tests reach it.
        RBTApplication.getInstance().getSystemConfig().setRbtServerHostUrl(url);
        RBTApplication.getInstance().getSystemConfig().setMsHostUrl(url); // 联想词的地址
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // The order pause, stop, destroy follows the activity lifecycle from the resumed state
            // that setup() left each activity in.
            c.pause().stop().destroy(); // 页面的Fragment是静态缓存的，须随页面销毁
        }
        server.stop();
    }

    /**
     * Builds and resumes the activity, and records its controller so tearDown can destroy it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** 打开页面刚启动的下一个页面 */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent from the source activity's queue. If nothing was started
        // it returns null and the check below fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** 列表各行（不算置顶的标签行）的该文字 */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = (TextView) row.findViewById(id);
            // Song rows and category rows keep their visible content in different layouts, so the
            // body to check depends on which text id was asked for.
            View body = row.findViewById(id == R.id.songname ? R.id.mainlay : R.id.leaflay);
            if (text != null && (body == null || body.getVisibility() == View.VISIBLE)) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** 点列表中显示该名字的一行 */
    private static void click(ListView list, String name) {
        // Clicks the leaflay of a newly built row rather than a row on screen. This relies on
        // getView attaching the click handler to each row it builds.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.itemname);
            if (text != null && name.equals(text.getText().toString())) {
                row.findViewById(R.id.leaflay).performClick();
                return;
            }
        }
        // Fails the test at once when no row shows the name, instead of letting a later wait time
        // out.
        throw new AssertionError(name + " not in the list");
    }

    /** 点该页的标签，等该页的列表出来 */
    private static ListView page(MusicOnlineMainActivity main, int tab, int num) throws Exception {
        main.onclick(main.findViewById(tab));
        waitTicking(() -> MyPageAdapter.ArrayListFragment.getFragment(num) != null
                && MyPageAdapter.ArrayListFragment.getFragment(num).getView() != null);
        return (ListView) MyPageAdapter.ArrayListFragment.getFragment(num).getView().findViewById(R.id.rbtlist);
    }

    @Test
    public void pagesShowTheServersTones() throws Exception {
        MusicOnlineMainActivity main = open(MusicOnlineMainActivity.class,
                new Intent(RBTApplication.getInstance(), MusicOnlineMainActivity.class));
        // 推荐-最热
        ListView recommended = page(main, R.id.recommend_but, 0);
        // The tones come from the server asynchronously, so the test waits until four song rows
        // are visible and only then checks their order.
        waitTicking(() -> texts(recommended, R.id.songname).size() == 4);
        assertEquals("[Spring Breeze, Moonlight River, Morning Call, Happy Birthday]",
                texts(recommended, R.id.songname).toString());
        // 排行-全部：点第一个榜单，进入榜单的铃音
        ListView ranks = page(main, R.id.list_but, 1);
        // Switches the ranking page to its full list before the total ranking is looked up by its
        // localized name.
        MyPageAdapter.ArrayListFragment.getFragment(1).getView().findViewById(R.id.alllist_but).performClick();
        click(ranks, main.getString(R.string.online_music_rank_total));
        OnlineRbtActivity rank = next(main, OnlineRbtActivity.class);
        ListView tones = (ListView) rank.findViewById(R.id.sublist);
        waitTicking(() -> texts(tones, R.id.songname).size() == 3);
        assertEquals("[Spring Breeze, City Lights, Happy Birthday]", texts(tones, R.id.songname).toString());
        // 歌手：点华语女歌手，列出服务器的歌手
        click(page(main, R.id.singer_but, 2), main.getString(R.string.online_music_singer_chinese_female));
        SubCatagoryActivity artists = next(main, SubCatagoryActivity.class);
        ListView names = (ListView) artists.findViewById(R.id.sublist);
        // The singer list is also loaded from the server, so the test waits for both singers
        // before checking their order.
        waitTicking(() -> texts(names, R.id.itemname).size() == 2);
        assertEquals("[Lin Yue, Zhou Lan]", texts(names, R.id.itemname).toString());
        // 点歌手，列出该歌手的铃音
        click(names, "Zhou Lan");
        ListView songs = (ListView) next(artists, OnlineRbtActivity.class).findViewById(R.id.sublist);
        waitTicking(() -> texts(songs, R.id.songname).size() == 2);
        assertEquals("[Spring Breeze, Moonlight River]", texts(songs, R.id.songname).toString());
    }

    @Test
    public void localDemoWithAStoredAdShowsTheRecommendedPageWithDefaultAds() throws Exception {
        // 演示模式不用存着的广告，推荐页显示三个默认广告
        RBTApplication.getInstance().getSystemConfig().setLocalDemo("true");
        AdvertiseInfo ad = new AdvertiseInfo();
        // The adtype field is set by reflection, and the ad is stored so that a saved ad exists
        // while demo mode is on.
        ReflectionHelpers.setField(ad, "adtype", 1);
        RBTDatabaseFacade.getInstance().insert(ad);
        MusicOnlineMainActivity main = open(MusicOnlineMainActivity.class,
                new Intent(RBTApplication.getInstance(), MusicOnlineMainActivity.class));
        page(main, R.id.recommend_but, 0);
        // Even with an ad stored, the recommended page's ad pager holds exactly three entries,
        // which are the defaults.
        assertEquals(3, MyPageAdapter.ArrayListFragment.getFragment(0).getAdviewPager().getAdapter().getCount());
    }

    /** 搜索关键字列表（历史或联想）的各项 */
    private static List<String> keys(ListView keyList) {
        // The search history and the suggestion list both use searchkey_list_item for each entry's
        // text.
        return texts(keyList, R.id.searchkey_list_item);
    }

    @Test
    public void searchShowsNoResultForAnUnknownNameAndFindsAToneOfferedForWhatIsTyped() throws Exception {
        MusicOnlineMainActivity main = open(MusicOnlineMainActivity.class,
                new Intent(RBTApplication.getInstance(), MusicOnlineMainActivity.class));
        EditText key = (EditText) main.findViewById(R.id.search_editText);
        ListView result = (ListView) main.findViewById(R.id.search_list_result);
        ListView keyList = (ListView) main.findViewById(R.id.search_key_list);
        main.findViewById(R.id.online_search_icon).performClick();
        // An unknown keyword makes the empty-result message appear and hides the result list
        // container.
        key.setText("no such tone");
        main.findViewById(R.id.search_icon).performClick();
        TextView none = (TextView) main.findViewById(R.id.nosearch_results);
        waitTicking(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.search_result_empty, "no such tone"), none.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.search_result_list_container).getVisibility());

        // 输入"oce"，联想出"Ocean Blue"，点它搜到该铃音
        key.setText("oce");
        // Typing fires a request for suggestions to the suggestion host, so the test waits until
        // exactly one suggestion has arrived.
        waitTicking(() -> keys(keyList).equals(Arrays.asList("Ocean Blue")));
        // Clicks position 0 with a newly built row and id 0, which searches for the suggested
        // keyword.
        keyList.performItemClick(keyList.getAdapter().getView(0, null, keyList), 0, 0);
        waitTicking(() -> none.getVisibility() == View.GONE && texts(result, R.id.songname).equals(
                Arrays.asList("Ocean Blue")));

        // 再打开搜索框，列出搜索历史
        main.findViewById(R.id.online_search_icon).performClick();
        // The history lists both searched keywords with the oldest first, and it includes the
        // keyword that was chosen from the suggestions.
        assertEquals(Arrays.asList("no such tone", "Ocean Blue"), keys(keyList));
    }

    @Test
    public void misspeltKeyFindsTheSuggestedToneAndARightKeySearchesAsTyped() throws Exception {
        MusicOnlineMainActivity main = open(MusicOnlineMainActivity.class,
                new Intent(RBTApplication.getInstance(), MusicOnlineMainActivity.class));
        EditText key = (EditText) main.findViewById(R.id.search_editText);
        ListView result = (ListView) main.findViewById(R.id.search_list_result);
        TextView didYouMean = (TextView) main.findViewById(R.id.error_or_nosearch_results_before);
        main.findViewById(R.id.online_search_icon).performClick();
        // 少打一个字母，搜到拼写建议的铃音，并显示"您是不是要找"
        key.setText("Ocen Blue");
        main.findViewById(R.id.search_icon).performClick();
        waitTicking(() -> didYouMean.getVisibility() == View.VISIBLE);
        // The hint text is built from the prefix string, the suggested keyword followed by a
        // space, and the suffix string.
        assertEquals(main.getString(R.string.search_key_error_before) + "Ocean Blue "
                + main.getString(R.string.search_key_error_end), didYouMean.getText().toString());
        assertEquals(Arrays.asList("Ocean Blue"), texts(result, R.id.songname));
        // 能搜到的关键字（歌手名的前几个字母）照原样搜索，不提示
        key.setText("Lin Yu");
        main.findViewById(R.id.search_icon).performClick();
        // A partial singer name gets results of its own, so the search uses it as typed, and that
        // singer's two tones come back in the server's order.
        waitTicking(() -> texts(result, R.id.songname).equals(Arrays.asList("Ocean Blue", "Happy Birthday")));
        assertEquals(View.GONE, didYouMean.getVisibility());
    }
}
