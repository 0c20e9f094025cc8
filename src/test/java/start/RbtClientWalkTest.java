/*
 * Walks the client by touch and checks every clickable control it reaches. Size and position
 * problems are collected in FAULTS instead of failing at once, and are asserted empty at the end
 * so a single run reports all of them. tap() sends a down and an up event through the window's
 * root view and then calls settle(), which advances the paused main-looper clock and gives the
 * client's threads real time. open() taps a control, builds the screen it started and checks that
 * screen's controls. The host, launch and wait helpers come from RbtClientStart.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.support.v4.view.ViewPager;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.login.LoginHandleManager;
import com.lanretix.softclient.rbt.baseline.ui.slidingmenu.MainTabActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import rbtserver.RbtServer;

/**
 * Walks the RBT client by touch on a 360 x 740 dp phone, from the load screen through the main screen's tabs to the
 * screens and dialogs that they open; each screen's controls must have a size, lie on the screen (or in the content of a
 * scrolled or paged view) and take the finger's touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RBTApplication.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RbtClientWalkTest {
    /** The controls found 0 px or off the screen. */
    private static final List<String> FAULTS = new ArrayList<String>();

    /** Down and up at the view's centre, sent to its window as a finger does; then the screen settles. */
    private static void tap(View view) throws InterruptedException {
        // The window position plus half the size gives the centre. A view at (20, 100) that is 200
        // × 48 px is tapped at (120, 124).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // The events go to the root, not to the view, so they follow real touch routing and a
        // covering or intercepting view takes the touch instead.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down one, well under the long-press timeout, so it
        // counts as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Half a second of the main looper's clock and of the client's threads, frame by frame. */
    private static void settle() throws InterruptedException {
        // Ten steps of 50 ms each advance the looper clock by 500 ms, frame by frame. Each step
        // also sleeps 50 ms of real time for the background threads.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Each shown control of the screen has a size and lies on the screen, or in the content of a scrolled view. */
    private static void checkControls(String screen, View view, View root, boolean scrolled) {
        // A view that is INVISIBLE or GONE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() > 0 && (view.isClickable() || view.hasOnClickListeners())) {
            String name = screen + ": " + view.getResources().getResourceEntryName(view.getId());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The size check always applies. The bounds check is skipped below scrolling
            // containers. For example, in a root 720 px wide, a view at x = 700 that is 40 px wide
            // ends at 740 and is reported as off the screen.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                FAULTS.add(name + " is 0 px");
            } else if (!scrolled && (at[0] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] < 0
                    || at[1] + view.getHeight() > root.getHeight())) {
                FAULTS.add(name + " is off the screen");
            }
        }
        if (view instanceof ViewGroup) {
            // Once any ancestor scrolls or pages, every descendant is exempt from the bounds check
            // but still gets the size check.
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof AbsListView
                    || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkControls(screen, ((ViewGroup) view).getChildAt(i), root, scrolls);
            }
        }
    }

    private static void checkControls(Activity activity) throws InterruptedException {
        // Settling first lets the layout passes posted to the paused choreographer run before
        // anything is measured.
        settle();
        View root = activity.getWindow().getDecorView();
        // The decor view is both where the walk starts and the screen bounds that controls are
        // measured against.
        checkControls(activity.getClass().getSimpleName(), root, root, false);
    }

    /** Taps the control and starts, laid out, the screen that it opens. */
    private static Activity open(View control) throws InterruptedException {
        RBTApplication app = RBTApplication.getInstance();
        tap(control);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The failure message names the tapped control by its resource entry name.
        assertNotNull(control.getResources().getResourceEntryName(control.getId()) + " opens nothing", next);
        // Each opened screen is built fresh and never finished, so earlier screens and tabs stay
        // where they were.
        Activity opened = Robolectric.buildActivity(RbtClientStart.<Activity>classOf(next), next).setup().get();
        checkControls(opened);
        return opened;
    }

    /** Signs in on the sign-in screen by touch, with the check code that the server sent by SMS. */
    private static void signIn(Activity login, String number) throws InterruptedException {
        ((EditText) login.findViewById(R.id.regist_alert_mobile_number)).setText(number);
        // Tapping this asks the server for a code, and the wait lasts until the server has
        // recorded one for this number.
        tap(login.findViewById(R.id.bt_verify));
        RbtClientStart.runUntil(() -> RbtServer.checkCode(number) != null);
        ((EditText) login.findViewById(R.id.et_verify)).setText(RbtServer.checkCode(number));
        // The tap toggles the checkbox, so the assertion only holds if the box started unchecked.
        tap(login.findViewById(R.id.rbt_regist_checkbox));
        assertTrue(((CheckBox) login.findViewById(R.id.rbt_regist_checkbox)).isChecked());
        tap(login.findViewById(R.id.regist_btn_ok));
        // runUntil gives up silently after 20 s, so the sign-in is asserted afterwards.
        RbtClientStart.runUntil(() -> LoginHandleManager.getInstance().isLogin());
        assertTrue(LoginHandleManager.getInstance().isLogin());
    }

    @Test
    public void walk() throws Exception {
        // frames come with the clock, as a phone's vsync does (DIYRbtActivity lays out again on each frame)
        ShadowChoreographer.setPaused(true);
        RbtServer server = RbtClientStart.host();
        MainTabActivity main = (MainTabActivity) RbtClientStart.next(RbtClientStart.launch());
        // Waiting for the server's recommended items means the home tab's pager is filled before
        // its controls are checked.
        RbtClientStart.recommended(main);
        checkControls(main);
        open(main.findViewById(R.id.play_change));
        // the player, the tabs, each by touch, and the screens that the person tab opens, sign-in among them; then,
        // signed in, the friends tab's call log, the scene tab's choice and the screens that the home tab opens
        String[] tabs = {"MainActivity", "MyRentalActivity", "SceneModeActivity", "ExclusiveMainActivity",
                "MyMusicActivity"};
        int[] tabIds = {R.id.home, R.id.shop, R.id.scene, R.id.frends, R.id.person};
        // Going through the tabs backwards ends on the home tab, whose activity the loop after
        // this one reads its controls from.
        for (int i = tabIds.length - 1; i >= 0; i--) {
            tap(main.findViewById(tabIds[i]));
            assertTrue(main.findViewById(tabIds[i]).isSelected());
            // tabs[i] and tabIds[i] have to stay in the same order.
            assertEquals(tabs[i], main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
            checkControls(main);
            Activity tab = main.getLocalActivityManager().getCurrentActivity();
            if (i == 4) {
                // The person tab stays current while these three screens are opened from it.
                for (int id : new int[] {R.id.rbt_store, R.id.my_rbt, R.id.sleep_layout}) {
                    open(tab.findViewById(id));
                }
                // The same number is typed into the form and used to look up the code the server
                // recorded.
                signIn(open(tab.findViewById(R.id.home_accountinfo_headimage)), "13800000009");
                tap(tab.findViewById(R.id.clear_layout));
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                View window = dialog.getWindow().getDecorView();
                // The dialog's own decor view is its root, so its controls are measured against
                // the dialog window, not the screen behind it.
                checkControls("clear cache dialog", window, window, false);
                tap(dialog.findViewById(R.id.rbt_dialog_cancel_btn));
                // Tapping cancel has to dismiss the dialog.
                assertFalse(dialog.isShowing());
            }
            if (i == 3) {
                // The friends tab is itself an ActivityGroup, so this button switches its inner
                // activity, not the main screen's tab.
                tap(tab.findViewById(R.id.call_to_btn));
                assertEquals("CallLogMainActivity", ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity()
                        .getClass().getSimpleName());
                // Checking from main's decor view also covers the nested call-log activity.
                checkControls(main);
            }
            if (i == 2) {
                open(tab.findViewById(R.id.scene_edit_imglay));
            }
        }
        for (int id : new int[] {R.id.iv_rbt, R.id.iv_signature, R.id.iv_music, R.id.iv_diy, R.id.iv_rbtShop,
                R.id.iv_singer0}) {
            // The current activity is read again on each pass, and after the backward loop it is
            // always the home tab.
            open(main.getLocalActivityManager().getCurrentActivity().findViewById(id));
        }
        // The server is stopped before the faults are asserted. An earlier failed assertion leaves
        // it running.
        server.stop();
        // Joining the faults gives "" when there are none. Otherwise the failure message lists
        // every fault, one per line.
        assertEquals("", String.join("\n", FAULTS));
    }
}
