/*
 * Checks the per-app network rate screen and its stop action. The test installs one app, reports
 * one running service in its process, and lets 2.1 s of virtual time pass. The list then holds one
 * row with zero rates. Stop is tried twice: with the accessibility service off it opens
 * accessibility settings, and after the service is enabled a pause and resume finishes the pending
 * stop. That second step opens the app's details page and leaves SettingAbService.ignoreEvents
 * false.
 */
package com.lorvono.wifi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvono.service.SettingAbService;
import com.xingqi.qlxzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedActivityTest {
    /**
     * One scheduler stands in for both io and computation, so run alone decides when timed work
     * fires.
     */
    private final TestScheduler scheduler = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void run(long ms) {
        // Moves virtual time and the main looper together in 100 ms slices; 2100 ms is 21 slices.
        for (long t = 0; t < ms; t += 100) {
            scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void listsRunningAppsWithRatesAndStopOpensItsDetails() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "org.demo.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = "org.demo.chat";
        chat.applicationInfo.nonLocalizedLabel = "聊天";
        chat.applicationInfo.uid = 10123;
        // The label set here is what the row's name shows.
        shadowOf(app.getPackageManager()).installPackage(chat);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = "org.demo.chat";
        // With one installed package whose name matches the one running service's process, the
        // list shows one row.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));

        ActivityController<WifiSpeedActivity> controller = Robolectric.buildActivity(WifiSpeedActivity.class).setup();
        WifiSpeedActivity activity = controller.get();
        // Allows 2.1 s of clock for the first rate pass to reach the list.
        run(2100);

        RecyclerView list = activity.findViewById(R.id.rv_wifi);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("聊天", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // No traffic is generated, so both the row rate and the total down rate show zero bytes
        // per second.
        assertEquals("0B/s", ((TextView) row.findViewById(R.id.tv_rx)).getText().toString());
        assertEquals("0B/s", ((TextView) activity.findViewById(R.id.tv_net_down)).getText().toString());

        // Accessibility is off: stop first sends the user to turn it on.
        row.findViewById(R.id.tv_stop).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Lists this app's own service as an enabled accessibility service, the state the stop
        // action was waiting for.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + SettingAbService.class.getName());
        // The pending stop continues on resume, which is why a pause and resume with no new click
        // opens the details page.
        controller.pause().resume();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details intent names the package through a package: URI.
        assertEquals("package:org.demo.chat", details.getDataString());
        assertFalse(SettingAbService.ignoreEvents);
        // Destroying the screen ends its timed rate updates before the next test.
        controller.destroy();
    }
}
