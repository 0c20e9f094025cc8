/*
 * Runs the client under Robolectric against a local server and drives it from the launcher screen
 * to the main tab screen, then prints the tabs, the recommended pager items and the recommended
 * tones held in the online cache. host() has to run first: it starts the server, points the
 * application's three host URLs at it, registers the contacts provider, runs the services the
 * application asked for and replaces the sandbox feature flags. After that, launch() starts the
 * launcher, next() waits for the screen it starts and recommended() waits for the pager's items.
 * These waits, and those in the walk test, go through runUntil, which idles the main looper and
 * sleeps so the client's background threads can deliver.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.lanretix.softclient.rbt.baseline.RbtTestSupport;
import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.model.AdvertiseInfo;
import com.lanretix.softclient.rbt.baseline.model.ToneContent;
import com.lanretix.softclient.rbt.baseline.onlinemusic.database.OnlineCacheOperation;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.MainTabActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import rbtserver.RbtServer;

/**
 * Starts the RBT client in Robolectric against the RBT server replacement, goes from the load screen to the main
 * screen and prints what that shows (README: "Start").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class)
public class RbtClientStart {

    /** The phone's address book (two contacts), which the client reads at start. */
    public static class AddressBook extends RbtTestSupport.ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and RowBuilder.add by column name ignores
            // columns that are not in it. Selection, arguments and order are ignored, so every
            // query gets both rows.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] contact : new String[][] {{"13800000001", "Wang Fang"}, {"13800000002", "Li Lei"}}) {
                MatrixCursor.RowBuilder row = c.newRow();
                row.add(ContactsContract.CommonDataKinds.Phone.NUMBER, contact[0]);
                row.add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, contact[1]);
            }
            return c;
        }
    }

    /**
     * What the phone gives the started RBTApplication: the server replacement at the client's server address, the
     * address book, the services that the application started, and a LocalActivityManager that starts the main
     * screen's tabs (Robolectric's package manager can't answer the SDK-sandbox check of Android 15).
     */
    public static RbtServer host() throws IOException {
        // The URL is built from getPort(), not from the argument, so the client always talks to
        // whichever port the server actually reports.
        RbtServer server = RbtServer.start(0);
        RBTApplication app = RBTApplication.getInstance();
        String url = "http://127.0.0.1:" + server.getPort() + "/";
        app.getSystemConfig().setRbtServerHostUrl(url);
        app.getSystemConfig().setAppHostUrl(url);
        app.getSystemConfig().setMsHostUrl(url);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // Robolectric only records the services that were started, so each one is built here and
        // given a single onStartCommand (flags 0, startId 1). Each getNextStartedService call
        // takes one intent off the queue, which is why the loop ends at null.
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            Robolectric.buildService(RbtClientStart.<Service>classOf(s), s).create().startCommand(0, 1);
        }
        // The current static flags object is wrapped, the one flag is set to false, and the
        // wrapper is written back. This has to happen before launch() starts any activity.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        return server;
    }

    /** The class that the intent names, as the system resolves it. */
    @SuppressWarnings("unchecked")
    static <T> Class<T> classOf(Intent intent) {
        try {
            // This needs an explicit intent, because getComponent() is null otherwise. The cast is
            // unchecked, so a wrong T only fails where the class is later used.
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher as the home screen does, with the package's MAIN/LAUNCHER intent. */
    public static Activity launch() {
        RBTApplication app = RBTApplication.getInstance();
        // If no activity declares MAIN/LAUNCHER, this returns null and classOf fails on it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    /** Runs the main looper (and waits for the client's threads) until the condition holds, at most 20 s. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit. The condition is tested before each idle, so a
        // condition that already holds costs nothing. A timeout returns silently, so callers must
        // check the result themselves.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The screen that the activity opens next, started. */
    public static Activity next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-element array rather than asking a second time.
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
    }

    /** The items of the main screen's recommended pager, once the server's have come. */
    public static List<AdvertiseInfo> recommended(MainTabActivity main) throws InterruptedException {
        // This assumes the home tab is the current tab activity. The adapter's private list is
        // read by reflection.
        ViewPager pager = (ViewPager) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.pager);
        List<AdvertiseInfo> items = ReflectionHelpers.getField(pager.getAdapter(), "pageViews");
        // The wait polls this same list object, so it only sees items that are filled in place. An
        // empty list makes get(0) throw.
        runUntil(() -> items.get(0).getCcode() != null);
        return items;
    }

    @Test
    public void start() throws Exception {
        RbtServer server = host();
        Activity load = launch();
        System.out.println("== RBT client: " + load.getClass().getSimpleName() + " (load screen)");
        MainTabActivity main = (MainTabActivity) next(load);
        List<AdvertiseInfo> ads = recommended(main);
        System.out.println("== " + main.getClass().getSimpleName() + " (main screen), tabs:");
        // isSelected marks the tab whose activity is currently shown, and only that tab gets the
        // class name printed.
        for (int id : new int[] {R.id.home, R.id.shop, R.id.scene, R.id.frends, R.id.person}) {
            System.out.println("  " + main.getResources().getResourceEntryName(id) + (main.findViewById(id).isSelected() ? "  (shown: "
                    + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() + ")" : ""));
        }
        System.out.println("== first tab, recommended: " + ads.size());
        for (AdvertiseInfo ad : ads) {
            System.out.println("  " + ad.getCcode() + "  " + ad.getName() + "  " + ad.getSinger() + "  " + ad.getPrice());
        }
        // This reads the cache entry that the load screen filled; the call itself fetches nothing
        // from the server.
        List<ToneContent> tones = OnlineCacheOperation.getInstance().getRbtList("recommendid");
        System.out.println("== recommended tones fetched by the load screen: " + tones.size());
        for (ToneContent tone : tones) {
            System.out.println("  " + tone.getCcode() + "  " + tone.getName() + "  " + tone.getSinger() + "  "
                    + tone.getPrice());
        }
        // The server is stopped only if nothing earlier threw.
        server.stop();
    }
}
