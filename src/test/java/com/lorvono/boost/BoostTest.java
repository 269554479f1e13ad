/*
 * Robolectric tests of the boost flow: BoostActivity hands off to the scan screen, the scan lists
 * running apps, and the clean button either asks for accessibility through PermissionDialog or,
 * with SettingAbService enabled, opens each app's settings under an overlay before the result
 * screen. runningApp installs one package with one running service and clears the stored boost
 * time. MemoryShadow fixes every process at 2 MB, and pump advances real and looper time together.
 * Tests reach the scan screen through scan(), which returns the scanned activity for them to
 * drive.
 */
package com.lorvono.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvono.boost.activity.BoostResultActivity_Revolution;
import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.boost.view.BoostResultAnimView_Revolution;
import com.lorvono.service.SettingAbService;
import com.lorvono.ui.activity.BoostActivity;
import com.lorvono.utils.memory.AppProcessInfo;
import com.lorvono.utils.windowmanager.KeyWatcherBroadcastReceiver;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import unnamed.AppInfoUtils;
import unnamed.AppPreferences;
import unnamed.PermissionDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.MemoryShadow.class)
public class BoostTest {

    /** The system's per-process memory figures: 2 MB private dirty for every process. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * Returns one entry whatever pids are asked for, with dalvikPrivateDirty 2048 (KB); the
         * tests expect this to be counted as 2048 * 1024 = 2,097,152 bytes.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 2048;
            return new Debug.MemoryInfo[]{info};
        }
    }

    /** A process scan that throws, as it does when the package manager has died. */
    @Implements(AppInfoUtils.class)
    public static class FailingScanShadow {
        /**
         * Every call throws, so any scan that reaches this method fails; it applies only where a
         * test's Config names it and instruments its package.
         */
        @Implementation
        protected static List<AppProcessInfo> getCpuProcesses(Context context) {
            throw new RuntimeException("Package manager has died");
        }
    }

    private static final String PKG = "com.example.game";
    private Context app;

    @Before
    public void runningApp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = PKG;
        service.pid = 4321;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(service));
        // A last boost time of 0 keeps the two-minute shortcut to the result from firing on the
        // first launch.
        AppPreferences.getInstance().putLong("last_boost_time", 0L);
        AppPreferences.getInstance().putBoolean("rufuse_accessibility", false);
    }

    /**
     * Each 20 ms step sleeps the test thread for real and then advances the main looper by the
     * same amount, so work on other threads keeps pace with looper time; 300 gives 15 steps, and a
     * value that is not a multiple of 20 rounds up to the next whole step.
     */
    static void pump(long millis) throws Exception {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private BoostScanActivity_Revolution scan() throws Exception {
        // Building BoostActivity only starts the scan screen; its intent is taken from the
        // application and used to build that activity, since Robolectric does not launch started
        // activities itself.
        Robolectric.buildActivity(BoostActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoostScanActivity_Revolution.class.getName(), intent.getComponent().getClassName());
        BoostScanActivity_Revolution activity = Robolectric.buildActivity(BoostScanActivity_Revolution.class, intent).setup().get();
        // pump lets the scan progress in real time, then five seconds of looper time let what
        // remains finish.
        pump(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void boostListsRunningAppsStopsThemAndOpensTheResult() throws Exception {
        long savedBefore = AppPreferences.getInstance().getLong("boost_save", 0L);
        BoostScanActivity_Revolution activity = scan();
        RecyclerView list = activity.findViewById(R.id.run_app_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView unit = activity.findViewById(R.id.boost_head_unit);
        // The unit label uses the typeface loaded from this asset path.
        assertEquals("fonts/unit.ttf", shadowOf(unit.getTypeface()).getFontDescription().getFamilyName());
        View button = activity.findViewById(R.id.boost_clean_btn);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Accessibility is off: the dialog asks; its confirm boosts without it.
        button.performClick();
        shadowOf(getMainLooper()).idle();
        PermissionDialog dialog = null;
        // The dialog is found among the fragment manager's fragments; if several were present, the
        // last one found wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionDialog) {
                dialog = (PermissionDialog) f;
            }
        }
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.btn_permission_confirm).performClick();
        // Confirming records the freed memory at once: one process at 2048 KB adds 2048 * 1024
        // bytes to boost_save.
        assertEquals(savedBefore + 2048 * 1024, AppPreferences.getInstance().getLong("boost_save", 0L));

        // The rocket plays until the app icons have been shown (4 s for one app).
        pump(5000);
        // Three more seconds of looper time after the real-time pump let the result screen be
        // started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoostResultActivity_Revolution.class.getName(), result.getComponent().getClassName());
        // The memory extra carries the same 2,097,152 bytes, and the stopped package is the one
        // with the running service.
        assertEquals(2048 * 1024, result.getLongExtra("memory", 0));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(PKG, shadowOf(am).getBackgroundPackage());

        // Within two minutes the boost goes straight to the result.
        Robolectric.buildActivity(BoostActivity.class).setup();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoostResultActivity_Revolution.class.getName(), again.getComponent().getClassName());
    }

    @Test
    @Config(shadows = FailingScanShadow.class, instrumentedPackages = "unnamed.AppInfoUtils")
    public void failedScanShowsAnEmptyList() throws Exception {
        BoostScanActivity_Revolution activity = scan();
        RecyclerView list = activity.findViewById(R.id.run_app_recycler_view);
        // With the scan throwing, the screen still opens with zero rows, and the clean button
        // stays visible.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.boost_clean_btn).getVisibility());
    }

    @Test
    public void cancelledResultAnimationStartsNoFurtherStage() {
        // Frames follow the clock, so the stages take their own time. Canceled during the rocket
        // fly-in (100 ms) and during the entry stage (800 ms).
        ShadowChoreographer.setPaused(true);
        // Both cancel times are multiples of 20, so the loop hits them exactly; 150 steps of 20 ms
        // give three seconds of frames in all.
        for (int ms : new int[]{100, 800}) {
            BoostResultAnimView_Revolution view = new BoostResultAnimView_Revolution(app, null);
            // A one-element array lets the anonymous listener record the call.
            final boolean[] ended = {false};
            view.showFreeMemory(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ended[0] = true;
                }
            });
            for (int t = 0; t < 3000; t += 20) {
                if (t == ms) view.cancelAnimations();
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // After a cancel, the listener must never be told the animation ended.
            assertFalse(ended[0]);
        }
    }

    @Test
    public void deepBoostOpensEachAppsSettingsUnderTheOverlay() throws Exception {
        // Enabling SettingAbService through this secure setting makes the clean button take the
        // deep boost path instead of showing the dialog.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + SettingAbService.class.getName());
        scan().findViewById(R.id.boost_clean_btn).performClick();
        // Right after the click, the service is set to act on events.
        assertTrue(!SettingAbService.ignoreEvents);
        // The app's icon fades on the overlay, its settings page opens for the service, then the
        // result.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Both started intents are read back: the result screen, and the details page of PKG given
        // as a package: URI.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BoostResultActivity_Revolution.class.getName(), result.getComponent().getClassName());
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + PKG, details.getDataString());
        // Once the pass is over, the service is set to ignore events again.
        assertTrue(SettingAbService.ignoreEvents);
    }

    @Test
    public void homeKeyDuringDeepBoostClosesTheOverlayAndStopsThePass() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + SettingAbService.class.getName());
        scan().findViewById(R.id.boost_clean_btn).performClick();
        // The receiver is called directly with the close-system-dialogs broadcast and reason
        // "homekey", the form this broadcast takes for the home key.
        new KeyWatcherBroadcastReceiver().onReceive(app,
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(SettingAbService.ignoreEvents);
        // The null means neither the result nor a settings page was started after the home key;
        // scan() already consumed the scan screen's own launch intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
