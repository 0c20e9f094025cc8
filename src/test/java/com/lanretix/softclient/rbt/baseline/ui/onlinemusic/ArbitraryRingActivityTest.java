/*
 * Tests the cut range on ArbitraryRingActivity. ShadowMediaPlayer reports 40000 ms for every
 * source, so the page shows 00:40. The first test goes from the online hot list through a tone's
 * cut entry, plays the chosen range from the local server, and submits the order. The second
 * builds the page directly with a Music extra and checks the range saved in cut_ring_range. Both
 * drag the start marker with dragStartToTheEnd.
 */
package com.lanretix.softclient.rbt.baseline.ui.onlinemusic;

import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.resetManagers;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.row;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.send;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.signInWithTones;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.startServer;
import static com.lanretix.softclient.rbt.baseline.RbtTestSupport.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerEngine;
import com.lanretix.softclient.rbt.baseline.logic.player.PlayerLogic;
import com.lanretix.softclient.rbt.baseline.logic.request.GetMyRbtRequest;
import com.lanretix.softclient.rbt.baseline.model.CutRingRange;
import com.lanretix.softclient.rbt.baseline.model.Music;
import com.lanretix.softclient.rbt.baseline.model.MyRBTLibResp;
import com.lanretix.softclient.rbt.baseline.service.player.PlayerService;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.rbtaccount.OpenAccountManager;
import com.lanretix.softclient.rbt.baseline.ui.userinfo.QueryAccountInfoManager;
import com.lanretix.softclient.rbt.baseline.widget.cutring.RBTProgressView;
import com.lanretix.softclient.rbt.shanxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import rbtserver.RbtServer;

/** 在线音乐铃音菜单的"自由铃声"：截取页面试听选定的一段，提交后订购该铃音 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class ArbitraryRingActivityTest {

    /**
     * Down time and event time are both 0 and y is fixed at 1; only x varies between events.
     */
    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 1, 0);
    }

    /**
     * Presses the lower marker at its centre, then moves and releases a full view width to the
     * right, past the end. The start therefore stops at the furthest point allowed. For a
     * 40-second tone with 30 seconds kept, that is 10 seconds.
     */
    private static RBTProgressView dragStartToTheEnd(ArbitraryRingActivity ring) {
        RBTProgressView range = (RBTProgressView) ring.findViewById(R.id.rProgressView);
        float x = range.getLowerImageView().getCenterX();
        range.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x));
        range.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x + range.getWidth()));
        range.onTouchEvent(touch(MotionEvent.ACTION_UP, x + range.getWidth()));
        return range;
    }

    @Test
    public void cutEntryPlaysTheChosenRangeOfTheToneAndSubmitsItsOrder() throws Exception {
        resetManagers(LoginHandleManager.class, QueryAccountInfoManager.class, OpenAccountManager.class);
        RBTApplication app = RBTApplication.getInstance();
        RbtServer server = startServer(app);
        signInWithTones(app, "13800000161");
        // MediaInfo takes a duration of 40000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 0));

        // 推荐-最热：展开Moonlight River的菜单，点"自由铃声"
        MusicOnlineMainActivity main = Robolectric.buildActivity(MusicOnlineMainActivity.class,
                new Intent(app, MusicOnlineMainActivity.class)).setup().get();
        // The page's onclick handler is called directly with the recommend button.
        main.onclick(main.findViewById(R.id.recommend_but));
        // Waits until the first page's fragment exists and has its view.
        waitTicking(() -> MyPageAdapter.ArrayListFragment.getFragment(0) != null
                && MyPageAdapter.ArrayListFragment.getFragment(0).getView() != null);
        ListView list = (ListView) MyPageAdapter.ArrayListFragment.getFragment(0).getView().findViewById(R.id.rbtlist);
        waitTicking(() -> row(list, "Moonlight River") != null);
        row(list, "Moonlight River").findViewById(R.id.iconlay).performClick();
        View cut = row(list, "Moonlight River").findViewById(R.id.detail_but);
        assertEquals(View.VISIBLE, cut.getVisibility());
        // The cut entry is driven by a raw down/up touch pair rather than performClick.
        cut.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        cut.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        // The ring page was started for a result. Its intent builds the page here and is passed
        // back to receiveResult below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ArbitraryRingActivity ring = Robolectric.buildActivity(ArbitraryRingActivity.class, started.intent).setup().get();
        Robolectric.buildService(PlayerService.class).create(); // 服务建立时取到页面的播放监听
        TextView duration = (TextView) ring.findViewById(R.id.duration);
        waitTicking(() -> "00:40".equals(duration.getText().toString()));
        assertEquals("Moonlight River", ((TextView) ring.findViewById(R.id.song_title)).getText().toString());

        // 起点拖到最右（至少留30秒），试听从第10秒放服务器的该铃音
        RBTProgressView range = dragStartToTheEnd(ring);
        ring.findViewById(R.id.playBtn).performClick();
        PlayerEngine engine = PlayerLogic.getInstance().getPlayerEngine();
        TextView playtime = (TextView) ring.findViewById(R.id.playtime);
        waitTicking(() -> engine.isPlaying() && playtime.getText().length() > 0);
        // The tone playing is 600902, starting at 00:10 = 40 s minus the 30 s kept.
        assertEquals("600902", engine.getCurrentMusic().getcCode());
        assertEquals("00:10", playtime.getText().toString());

        // 提交：回到在线音乐，订购框点确定，铃音进了铃音库
        ring.findViewById(R.id.subBtn).performClick();
        // Hands the ring page's result code and intent back to the main activity.
        shadowOf(main).receiveResult(started.intent, shadowOf(ring).getResultCode(), shadowOf(ring).getResultIntent());
        // Confirms the order, then waits until the follow-up dialog with setting_btn_ok appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.order_btn_ok).performClick();
        waitTicking(() -> ShadowDialog.getLatestDialog().findViewById(R.id.setting_btn_ok) != null);
        // Queries the tone library with key/value request parameters. The first tone listed must
        // be 600902.
        MyRBTLibResp lib = (MyRBTLibResp) send(app, GetMyRbtRequest.class, "friend", "", "page", "1", "size", 0,
                "rbttype", "1").obj;
        assertEquals("600902", lib.getContent().get(0).getCcode());
        server.stop();
    }

    @Test
    public void submitWithoutPlayingSavesTheChosenRangeBesideOtherTonesRanges() throws Exception {
        RBTApplication app = RBTApplication.getInstance();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        // A saved range for another tone, 600901, with start 0.5. The query below filters on
        // 600902, so it checks that the new range is stored next to this row.
        CutRingRange other = new CutRingRange();
        other.setRing_id("600901");
        other.setStartRange(0.5f);
        RBTDatabaseFacade.getInstance().insert(other);
        Music tone = new Music();
        tone.set_id("600902");
        tone.setPath("http://127.0.0.1:1/600902.mp3");
        // The tone reaches the page as the "music" extra.
        ArbitraryRingActivity ring = Robolectric.buildActivity(ArbitraryRingActivity.class,
                new Intent(app, ArbitraryRingActivity.class).putExtra("music", tone)).setup().get();
        TextView duration = (TextView) ring.findViewById(R.id.duration);
        waitTicking(() -> "00:40".equals(duration.getText().toString()));

        // 起点拖到最右，不试听直接提交
        RBTProgressView range = dragStartToTheEnd(ring);
        ring.findViewById(R.id.subBtn).performClick();

        // Reads back the start stored for 600902 after the submit.
        Cursor saved = RBTDatabaseFacade.getInstance().rawQuery(
                "select startRange from cut_ring_range where ring_id=?", new String[] {"600902"});
        assertTrue(saved.moveToFirst());
        // The stored start matches the marker's low range within 0.001, and it is above 0 because
        // the drag moved it.
        assertEquals(range.getLowRange(), saved.getFloat(0), 0.001f);
        assertTrue(saved.getFloat(0) > 0);
        saved.close();
    }
}
