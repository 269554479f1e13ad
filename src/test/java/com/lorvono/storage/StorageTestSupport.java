/*
 * Gives the storage tests one shared start and the helpers they use to drive the app under
 * Robolectric. setUpStorage must run before any media is added: it grants storage permissions,
 * mounts external storage, installs FakeMediaStore, clears the tap guard and returns the directory
 * the tests place files under. waitUntil and tapShrink advance the main looper so background
 * results and button animations get delivered, and forgetLastTap lets a repeated tap through.
 */
package com.lorvono.storage;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.RepeatGuard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the storage tests: permission, mounted storage, media store, waits and taps. */
public class StorageTestSupport {

    public static File setUpStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FakeMediaStore.install();
        forgetLastTap();
        return Environment.getExternalStorageDirectory();
    }

    /** Lets the next tap through RepeatGuard, as two seconds after the last one would. */
    public static void forgetLastTap() throws Exception {
        Field f = RepeatGuard.class.getDeclaredField("lastValue");
        f.setAccessible(true);
        // Static field, so the receiver is null; zero makes the next tap count as far enough after
        // the last one.
        f.setInt(null, 0);
    }

    /** Runs the main looper (and the background threads' posts) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 15 s wall-clock limit, because background threads run in real time while the looper's
        // time is simulated.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the looper's clock 50 ms each pass so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            // Gives background threads real time to work before the next pass.
            Thread.sleep(20);
        }
    }

    /** A press and release on a shrinking button; its click fires when the release animation ends. */
    public static void tapShrink(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events are at (1, 1) inside the view and 10 ms apart, a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // 400 ms of looper time lets the release animation end and the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
