package com.huawei.softclient.commontest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the demo tests share: waiting for the demo's background work, and opening the activity a demo started. */
final class DemoTests {
    private DemoTests() {
    }

    /** Runs the main looper until the condition holds (the demos answer from their own threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of wall-clock time. After it passes, the assertion below fails the
        // test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping 10 ms gives the background threads time to post their results before the
            // next idle.
            Thread.sleep(10);
        }
    }

    /** Creates, starts and resumes the activity that the given one started last. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be opened only once.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }
}
