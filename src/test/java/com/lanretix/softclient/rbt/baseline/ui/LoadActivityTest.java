/*
 * Starts the client as if from the launcher through RbtClientStart, steps to the next screen and
 * checks that a MainTabActivity hosting MainActivity is reached. With the local server up, the
 * recommended ads and the cached recommended tones must match the server's codes. With the server
 * stopped, the same path must still reach the main screen. A third case seeds one cached ad before
 * launch, so the ad pager starts with it and must grow to two pages once the server replies. The
 * server is stopped in finally so that a failed assertion does not leave it running.
 */
package com.lanretix.softclient.rbt.baseline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.global.RBTDatabaseFacade;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.onlinemusic.database.OnlineCacheOperation;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.MainActivity;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.MainTabActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;
import start.RbtClientStart;

/**
 * 启动页: 从桌面启动, 取推荐铃音后进入主界面; 服务器不在时不崩溃
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class LoadActivityTest {

    @Test
    public void launcherReachesMainScreenWithServersRecommendedTones() throws Exception {
        RbtServer server = RbtClientStart.host();
        try {
            // next(launch()) moves from the launch screen to whatever it opens next. The cast
            // fails if that is not the tab activity.
            MainTabActivity main = (MainTabActivity) RbtClientStart.next(RbtClientStart.launch());
            assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
            List<String> ads = new ArrayList<String>();
            for (AdvertiseInfo ad : RbtClientStart.recommended(main)) {
                ads.add(ad.getCcode());
            }
            // Ads and tones are compared as codes, in order.
            assertEquals(List.of("600901", "600905"), ads);
            List<String> tones = new ArrayList<String>();
            // The recommended tones must also be cached under the "recommendid" key.
            for (ToneContent tone : OnlineCacheOperation.getInstance().getRbtList("recommendid")) {
                tones.add(tone.getCcode());
            }
            assertEquals(List.of("600901", "600902", "600904", "600906"), tones);
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverStoppedLoadScreenGoesOnWithoutCrash() throws Exception {
        // host() followed at once by stop() leaves no server listening while the client loads.
        RbtClientStart.host().stop();
        MainTabActivity main = (MainTabActivity) RbtClientStart.next(RbtClientStart.launch());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
    }

    @Test
    public void oneCachedAdThenTheServersAdsArePagedWithoutCrash() throws Exception {
        AdvertiseInfo cached = new AdvertiseInfo(); // 上次启动存下的一个推荐广告
        // The fields are written by reflection, and the ad is then stored so that launch finds
        // exactly one cached entry.
        ReflectionHelpers.setField(cached, "adtype", 1);
        ReflectionHelpers.setField(cached, "ccode", "600901");
        RBTDatabaseFacade.getInstance().insert(cached);
        RbtServer server = RbtClientStart.host();
        try {
            MainTabActivity main = (MainTabActivity) RbtClientStart.next(RbtClientStart.launch());
            ViewPager pager = (ViewPager) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.pager);
            // The adapter's pageViews list is read live, so the wait below sees it grow as the
            // server's ads arrive.
            List<AdvertiseInfo> ads = ReflectionHelpers.getField(pager.getAdapter(), "pageViews");
            // Keeps the client running until the pager holds two entries.
            RbtClientStart.runUntil(() -> ads.size() == 2);
            // Paging to the second entry must neither crash nor be reset.
            pager.setCurrentItem(1); // 翻到服务器的第二个广告
            assertEquals(1, pager.getCurrentItem());
        } finally {
            server.stop();
        }
    }
}
