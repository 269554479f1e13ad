/*
 * Robolectric tests for the device-information screen. They fake the build fields, a camera, a
 * sticky battery broadcast and traffic counters, then read the shown text back through the views.
 * RxJava's io and computation schedulers are both swapped for one TestScheduler, so the screen's
 * periodic polling only moves when a test advances that clock. After advancing the clock, a test
 * idles the main looper as well, so that the results posted to the UI thread are applied before
 * anything is asserted.
 */
package com.lorvono.deviceinfo;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.lorvono.wifi.WifiSpeedActivity;
import com.xingqi.qlxzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import unnamed.RepeatGuard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    /**
     * One virtual clock shared by both scheduler hooks, so a single advanceTimeBy call drives
     * every polling stream the activity starts.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The handlers must be installed before the activity is built, because the schedulers are
        // looked up when the streams subscribe.
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        RepeatGuard.isRepeatedCall(-1);
        // The level is 80 on a scale of 100, so the capacity row should read 80%. The temperature
        // extra is in tenths of a degree, so 315 is 31.5 and the status test looks for 31.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        // Sent sticky, so the activity gets this intent when it registers for battery changes
        // later, with no live broadcast needed.
        app.sendStickyBroadcast(battery);
    }

    @After
    public void tearDown() {
        // Removes the scheduler hooks so later tests get real schedulers again. The traffic
        // counters are reset as well so the values set here do not leak into other tests.
        RxJavaPlugins.reset();
        ShadowTrafficStats.restoreDefaults();
    }

    /**
     * Each information row is an included layout holding its own tv_describe. Because that id
     * repeats, the lookup starts from the row's id to reach the right value view.
     */
    private static String row(View root, int id) {
        return ((TextView) root.findViewById(id).findViewById(R.id.tv_describe)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewShowsDeviceCameraAndBatteryRows() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setBoard("msmnile");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A back-facing camera at index 0 and the camera permission are both in place before the
        // activity starts, since the rear-camera row is filled while the screen is being set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        // Runs the UI work still queued after setup, so the rows are filled before they are read.
        shadowOf(getMainLooper()).idle();
        View root = activity.findViewById(R.id.il_cpu).getRootView();

        assertEquals("Xiaomi MI 9", text(root, R.id.tv_brand));
        // Checks which drawable resource the brand image was created from, not the bitmap it
        // produces.
        assertEquals(R.drawable.brand_xiaomi, shadowOf(((android.widget.ImageView) root.findViewById(R.id.iv_band)).getDrawable()).getCreatedFromResId());
        assertEquals("msmnile", row(root, R.id.il_cpu));
        assertEquals(Build.VERSION.RELEASE, row(root, R.id.il_android_version));
        assertEquals(View.VISIBLE, root.findViewById(R.id.il_android_rear_camera).getVisibility());
        // The figure comes from the shadow camera's own default parameters, because the test sets
        // no picture size.
        assertEquals("0.5 MP", row(root, R.id.il_android_rear_camera));
        assertEquals("80%", row(root, R.id.il_ccurrentcapacity));
        assertEquals("4100", row(root, R.id.il_voltage));
        assertEquals("Li-ion", row(root, R.id.il_battery_technology));
        assertEquals("充电中", row(root, R.id.il_batterystatus));
        assertEquals("USB", row(root, R.id.il_chargeingstatus));
    }

    @Test
    public void statusShowsFullRatesWithDownloadAsReceivedAndTilesOpenTools() {
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ShadowTrafficStats.setTotalTxBytes(500000);
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        View root = activity.findViewById(R.id.ll_net).getRootView();
        assertTrue(text(root, R.id.tv_sdcard_percent).contains(" / "));

        // The first tick records the starting byte counts as the baseline for later rates.
        scheduler.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the baseline, 2 MiB more are received and 512 KiB more sent, counted over the next
        // one-second tick.
        ShadowTrafficStats.setTotalRxBytes(1000000 + 2 * 1024 * 1024);
        ShadowTrafficStats.setTotalTxBytes(500000 + 512 * 1024);
        scheduler.advanceTimeBy(1000, TimeUnit.MILLISECONDS);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));

        // 2 × 1024 × 1024 bytes in one second formats as 2.00MB/s, and 512 × 1024 bytes as
        // 512.00KB/s. The download tile shows received bytes and the upload tile shows sent bytes.
        assertEquals("2.00MB/s", text(root, R.id.tv_net_down));
        assertEquals("512.00KB/s", text(root, R.id.tv_net_up));
        assertTrue(text(root, R.id.tv_battery_tem).contains("31"));

        root.findViewById(R.id.ll_net).performClick();
        assertEquals(WifiSpeedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
