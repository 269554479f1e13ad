/*
 * Runs the virus scan screen on a virtual clock. RxJava's io and computation schedulers both
 * become one TestScheduler. run moves that scheduler and the main looper forward together in 100
 * ms steps, so timed Rx work and posted UI callbacks interleave in order. Each test sets the
 * storage state, adds fake packages and optionally clipboard text, then checks the result texts,
 * the hand-off to VirusResultActivity, and that leaving mid-sweep stops both the scan and the
 * radar. tearDown resets the plugins so the hooks never reach other test classes.
 */
package com.lorvono.virus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lorvono.virus.view.RadarScanView;
import com.xingqi.qlxzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {
    /**
     * JUnit makes a new instance per test, so every test gets a fresh scheduler at time zero.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        // These two packages are in every test; the clipboard test adds three more to reach the
        // five it expects.
        install("org.demo.notes", "org.demo.game");
    }

    private void install(String... pkgs) {
        for (String pkg : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // Gives each fake package an apk path, so code that reads the source dir gets a value.
            info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @After
    public void tearDown() {
        // Without the reset the test scheduler would keep replacing io and computation for later
        // tests.
        RxJavaPlugins.reset();
    }

    private void run(long ms) {
        // Steps in 100 ms slices and rounds up: run(2100) is 21 steps, while run(150) runs t=0 and
        // t=100, which is 200 ms.
        for (long t = 0; t < ms; t += 100) {
            scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(VirusMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nothingFoundSaysSafeAndOpensResultEvenWithoutStorage() {
        // Unmounted storage must still end in the safe result and reach the result screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        VirusMainActivity activity = Robolectric.buildActivity(VirusMainActivity.class).setup().get();
        run(5000);

        assertEquals("手机很安全", text(activity, R.id.tv_scan_result));
        assertEquals("已扫描2个应用", text(activity, R.id.tv_virus_process));
        // The deal button is hidden when there is nothing to deal with.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_deel).getVisibility());
        // The result screen opens only after a further delay, so it is looked for after another
        // 2.1 s.
        run(2100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VirusResultActivity.class.getName(), next.getComponent().getClassName());

        VirusResultActivity result = Robolectric.buildActivity(VirusResultActivity.class, next).setup().get();
        // 3.5 s lets the result screen's timed steps finish before the ad container and labels are
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.VISIBLE, result.findViewById(R.id.clean_result_admobie).getVisibility());
        // The labels have moved up beside the shield and are drawn whole there.
        for (int id : new int[]{R.id.tv_short, R.id.tv_long}) {
            Rect seen = new Rect();
            View label = result.findViewById(id);
            // A visible rect whose height equals the view's own height means no part of the label
            // is clipped.
            assertTrue(label.getGlobalVisibleRect(seen) && seen.height() == label.getHeight());
        }
    }

    @Test
    public void leavingDuringTheSweepStopsTheScanAndTheRadar() {
        // Frames follow the clock, so the sweep is still running when the screen closes.
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Two more packages make the scan longer, so 1 s in it is still running when the screen
        // closes.
        install("org.demo.mail", "org.demo.maps");
        ActivityController<VirusMainActivity> controller = Robolectric.buildActivity(VirusMainActivity.class).setup();
        run(1000);
        RadarScanView radar = controller.get().findViewById(R.id.rv_mian);
        // Runs the full teardown order while the sweep is still in progress.
        controller.pause().stop().destroy();
        int sweep = radar.getSecond();
        run(7000);
        // The sweep value staying the same over 7 s of clock shows the radar stopped.
        assertEquals(sweep, radar.getSecond());
        // No result screen may open after the activity is destroyed.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void clipboardTextIsARiskThatDealClears() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // Creates a file in Download on mounted storage so the scan has something there to walk.
        new File(dir, "a.txt").createNewFile();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text on the clipboard is the one risk item this test expects.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "1234 5678"));
        install("org.demo.mail", "org.demo.maps", "org.demo.music");

        VirusMainActivity activity = Robolectric.buildActivity(VirusMainActivity.class).setup().get();
        // Five packages plus storage take longer, so the clock is run for 27 s.
        run(27000);

        assertEquals("发现风险项", text(activity, R.id.tv_scan_result));
        assertEquals("1项风险", text(activity, R.id.tv_scan_result_number));
        assertEquals("剪贴板中发现1项隐私风险", text(activity, R.id.tv_clipboard));
        assertEquals("已扫描5个应用", text(activity, R.id.tv_virus_process));
        activity.findViewById(R.id.tv_deel).performClick();
        // The deal click clears the clipboard items at once, before any clock moves.
        assertEquals(0, activity.countClipboardItems());
        // The hand-off waits about a second after dealing, and then the scan screen finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(VirusResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
