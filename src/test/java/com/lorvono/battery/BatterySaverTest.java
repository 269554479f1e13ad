/*
 * Robolectric tests for BatteryActivity: one fakes a running app and a 50% battery level, checks
 * the drain list, then taps optimize and follows the screen to its result; the other checks that
 * installed apps are listed when nothing runs. setUp clears the AppPreferences and RepeatGuard
 * statics and routes RxJava io work onto the trampoline scheduler, so scans finish before the
 * looper is idled. tearDown resets the RxJava plugins, so neither that handler nor the
 * TestScheduler swapped in mid-test outlives its test.
 */
package com.lorvono.battery;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvono.service.ControlService;
import com.xingqi.qlxzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import unnamed.AppPreferences;
import unnamed.RepeatGuard;

import static android.os.Looper.getMainLooper;
import static com.lorvono.cpu.CpuCoolerTest.runApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing these statics by reflection makes every test start from the same state,
        // whatever ran before it.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(RepeatGuard.class, "lastValue", 0);
        // With the trampoline scheduler, io work runs at once on the subscribing thread, so a
        // scan's results only wait for the main looper to be idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private String text(BatteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void optimizeStopsDrainingAppsThenShowsResult() {
        // One non-system app with a running service; runApps labels it "App drain" from the last
        // package segment, which the row title check below relies on.
        runApps(app, "com.test.drain");
        // The test expects a level of 50 to show a remaining time of "12 H 0 M".
        ControlService.batteryLevel = 50;
        ActivityController<BatteryActivity> controller = Robolectric.buildActivity(BatteryActivity.class).setup();
        BatteryActivity battery = controller.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("12 H 0 M", text(battery, R.id.tv_time));
        RecyclerView list = battery.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("App drain", ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText().toString());

        // Coming back rescans on the io thread; the shown list keeps its rows till the new ones come.
        TestScheduler io = new TestScheduler();
        // From here on, io work is queued on the TestScheduler and runs only on triggerActions, so
        // the rescan can be checked before its results reach the main thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        controller.pause().resume();
        io.triggerActions();
        // After the io step but before the looper runs, the adapter still has as many items as
        // there are laid-out rows, so the old row was not cleared early.
        assertEquals(list.getChildCount(), list.getAdapter().getItemCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());

        // The optimize tap stops the app through ActivityManager and empties the list at once,
        // before any simulated time passes.
        battery.findViewById(R.id.tv_battery_free).performClick();
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        assertEquals("com.test.drain", shadowOf(am).getBackgroundPackage());
        assertEquals(0, list.getAdapter().getItemCount());
        // The result panel only becomes visible after simulated time passes; four seconds is
        // enough for it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, battery.findViewById(R.id.clean_result_admobie).getVisibility());
        assertTrue(text(battery, R.id.tv_content).equals(app.getString(R.string.battery_optimized)));
        // The pattern accepts an hour count from 10 to 19.
        assertTrue(text(battery, R.id.tv_time).matches("已延长 1\\d 小时"));

        // Within 3 minutes the screen opens on the result.
        BatteryActivity again = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, again.findViewById(R.id.clean_result_admobie).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void withNothingRunningInstalledAppsAreListed() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.test.idle";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.test.idle";
        info.applicationInfo.nonLocalizedLabel = "Idle";
        // An empty file gives the package a source path that exists on disk.
        File apk = new File(app.getFilesDir(), "idle.apk");
        new FileOutputStream(apk).close();
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = battery.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Idle", ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText().toString());
    }
}
