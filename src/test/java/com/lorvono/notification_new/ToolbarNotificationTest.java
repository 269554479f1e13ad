/*
 * Robolectric tests for the ongoing toolbar notification, whose RemoteViews buttons open the
 * boost, junk, cooler and settings screens and switch Wi-Fi and the torch. setUp posts the
 * notification through NotificationHelper, checks that it is ongoing and uses the notification_bar
 * layout, and inflates its views once into bar so clicks run their pending intents. After a click
 * the tests read the next started activity, the Wi-Fi state, the shadow camera's torch mode or a
 * freshly inflated icon. Torch state is shared through the static NotificationReceiver.torchOpen
 * and the FlashlightController singleton, so every test turns both off afterwards.
 */
package com.lorvono.notification_new;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.lorvono.cpu.CpuCoolerMiddleActivity;
import com.lorvono.ui.activity.BoostActivity;
import com.lorvono.ui.activity.JunkActivity;
import com.lorvono.ui.activity.settings.SettingsActivity;
import com.xingqi.qlxzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolbarNotificationTest {
    private Application app;
    private View bar;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Everything below depends on this post: posted() and icon() read the notification it
        // creates.
        NotificationHelper.showNotification(app);
        Notification n = posted();
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.notification_bar, n.contentView.getLayoutId());
        // Inflates the posted RemoteViews into a real view tree so that the buttons can be
        // clicked.
        bar = n.contentView.apply(app, new FrameLayout(app));
    }

    @After
    public void torchOff() {
        // The torch flag is static and the controller is a singleton: without this reset, a torch
        // left on would make the next test's first tap turn it off.
        NotificationReceiver.torchOpen = false;
        FlashlightController.getInstance().turnOffAsync(false);
    }

    /**
     * Returns the notification posted under id 3154, or null once it has been cancelled.
     */
    private Notification posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3154);
    }

    /**
     * Inflates the currently posted RemoteViews again, because bar was inflated once in setUp and
     * does not pick up a reposted notification, and returns the resource id the icon was created
     * from.
     */
    private int icon(int id) {
        ImageView view = (ImageView) posted().contentView.apply(app, new FrameLayout(app)).findViewById(id);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the view, idles the main looper so the receiver and any repost run, then returns the
     * next started activity, or null when the click started none.
     */
    private Intent click(int id) {
        bar.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Adds a shadow camera that reports a flash and the given lens facing, so torch calls on its
     * id can succeed.
     */
    private static void addFlashCamera(String id, int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics sc = shadowOf(c);
        sc.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        sc.set(CameraCharacteristics.LENS_FACING, facing);
        CameraManager cm = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cm).addCamera(id, c);
    }

    /**
     * Polls the shadow torch mode for up to 200 × 10 ms = 2 s, because the torch is switched off
     * the test thread.
     */
    private boolean waitForTorch(String id, boolean on) throws InterruptedException {
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        for (int i = 0; i < 200; i++) {
            try {
                if (shadowOf(cm).getTorchMode(id) == on) {
                    return true;
                }
            } catch (RuntimeException ignored) {
                // no such camera (yet)
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void buttonsOpenBoostJunkCoolerAndSettings() {
        assertEquals(BoostActivity.class.getName(), click(R.id.ll_boost).getComponent().getClassName());
        Intent junk = click(R.id.ll_clean);
        assertEquals(JunkActivity.class.getName(), junk.getComponent().getClassName());
        // The junk screen is also given "from_junk_clean" under the "clean_from" extra.
        assertEquals("from_junk_clean", junk.getStringExtra("clean_from"));
        assertEquals(CpuCoolerMiddleActivity.class.getName(), click(R.id.ll_cooler).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(R.id.ll_toggle).getComponent().getClassName());
    }

    @Test
    public void settingsSwitchCancelsAndShowsToolbar() {
        // The settings toolbar switch starts checked; unchecking it must cancel the notification
        // and checking it again must post it anew.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat toolbar = (SwitchCompat) settings.findViewById(R.id.switch_toolbar_notification);
        assertTrue(toolbar.isChecked());
        toolbar.performClick();
        assertNull(posted());
        toolbar.performClick();
        assertNotNull(posted());
    }

    @Test
    public void wifiButtonTurnsWifiOver() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting with Wi-Fi off, each tap inverts the state, and after the first tap the
        // reposted icon must be the "on" drawable.
        wifi.setWifiEnabled(false);
        click(R.id.ll_wifi);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.notification_wifi_on, icon(R.id.iv_wifi));
        click(R.id.ll_wifi);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void torchButtonSwitchesFlashOnAndOff() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Only camera "0" exists, with a back-facing flash, so the torch must be switched on that
        // id.
        addFlashCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        click(R.id.ll_torch);
        assertTrue(waitForTorch("0", true));
        assertEquals(R.drawable.notification_torch_on, icon(R.id.iv_torch));
        click(R.id.ll_torch);
        assertTrue(waitForTorch("0", false));
        assertEquals(R.drawable.notification_torch_off, icon(R.id.iv_torch));
    }

    @Test
    public void torchWithoutPermissionAsksInTorchActivityThenNextTapTurnsOff() throws Exception {
        // With CAMERA denied, a torch tap must open TorchActivity, which asks for the permission,
        // instead of switching the torch.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        addFlashCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        Intent started = click(R.id.ll_torch);
        assertEquals(TorchActivity.class.getName(), started.getComponent().getClassName());
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class, started).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 in the results array is PackageManager.PERMISSION_GRANTED; the request code passed is
        // the one this call uses.
        activity.onRequestPermissionsResult(8999, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertTrue(waitForTorch("0", true));
        // the torch state is shared: the next notification tap turns it off
        click(R.id.ll_torch);
        assertTrue(waitForTorch("0", false));
    }

    @Test
    public void fallbackUsesACameraWithFlashWhenIdZeroFails() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // No camera "0" is added here, so switching on id "0" fails and the torch must come on
        // through camera "1", the one with a flash.
        addFlashCamera("1", CameraCharacteristics.LENS_FACING_BACK);
        click(R.id.ll_torch);
        assertTrue(waitForTorch("1", true));
        click(R.id.ll_torch);
        assertTrue(waitForTorch("1", false));
    }
}
