/*
 * Covers GestureSelfUnlockActivity, the pattern check that guards the app's own lock screens,
 * opened with a lock_from extra naming where the request came from. A right pattern finishes it
 * and starts the screen for that origin: ApplockMainActivity from the tools page,
 * LockSettingActivity from settings. The settings test goes on to turn the lock off and set a new
 * pattern through GestureCreateActivity. The last test denies usage access through the shadow
 * AppOpsManager and follows the permission dialog to a cancelled result.
 */
package com.lorvono.applock;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.lorvono.applock.module.lock.GestureCreateActivity;
import com.lorvono.applock.module.lock.GestureSelfUnlockActivity;
import com.lorvono.applock.module.main.ApplockMainActivity;
import com.lorvono.applock.module.setting.LockSettingActivity;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

import static com.lorvono.applock.AppLockFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfUnlockTest {

    @Before
    public void setUp() throws Exception {
        freshPrefs();
    }

    private static GestureSelfUnlockActivity open(String from) {
        Intent intent = new Intent(app(), GestureSelfUnlockActivity.class)
                .putExtra("lock_package_name", "com.lorvono.applock").putExtra("lock_from", from);
        return Robolectric.buildActivity(GestureSelfUnlockActivity.class, intent).setup().get();
    }

    @Test
    public void rightPatternOpensTheLockListFromTheToolsPage() {
        storePattern();
        GestureSelfUnlockActivity a = open("lock_from_lock_main_activity");
        // Cells 0, 1, 2, 4 make a long enough stroke but not PATTERN, so the screen stays open.
        draw(a.findViewById(R.id.unlock_lock_view), 0, 1, 2, 4);
        assertFalse(a.isFinishing());
        draw(a.findViewById(R.id.unlock_lock_view), PATTERN);
        assertTrue(a.isFinishing());
        assertEquals(ApplockMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPatternStartedRightAfterAMissIsNotWipedByItsClear() {
        storePattern();
        GestureSelfUnlockActivity a = open("lock_from_lock_main_activity");
        // Passes only if the clear queued by the miss leaves the second stroke, still held down,
        // intact.
        drawRightAfterAMiss(a.findViewById(R.id.unlock_lock_view));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsTurnTheLockOffAndChangeThePattern() {
        storePattern();
        GestureSelfUnlockActivity a = open("lock_from_setting");
        draw(a.findViewById(R.id.unlock_lock_view), PATTERN);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(LockSettingActivity.class.getName(), settings.getComponent().getClassName());

        LockSettingActivity s = Robolectric.buildActivity(LockSettingActivity.class, settings).setup().get();
        // The switch opens as on, matching the app_lock_state written by storePattern.
        assertTrue(s.findViewById(R.id.iv_switch).isSelected());
        s.findViewById(R.id.iv_switch).performClick();
        // One click turns the stored flag off at once.
        assertFalse(AppPreferences.getInstance().getBoolean("app_lock_state"));

        s.findViewById(R.id.tv_change_pwd).performClick();
        Intent create = shadowOf(s).getNextStartedActivity();
        assertEquals(GestureCreateActivity.class.getName(), create.getComponent().getClassName());
        GestureCreateActivity c = Robolectric.buildActivity(GestureCreateActivity.class, create).setup().get();
        draw(c.findViewById(R.id.lock_pattern_view), 0, 3, 6, 7);
        // The same cells twice confirm the new pattern; the screen finishes after storing it.
        draw(c.findViewById(R.id.lock_pattern_view), 0, 3, 6, 7);
        assertTrue(c.isFinishing());
        // PatternCodec's encoding of cells 0, 3, 6, 7, which replaces the value storePattern
        // wrote.
        assertEquals("AAMGBw==", AppPreferences.getInstance().getString("applock_ped", ""));
    }

    @Test
    public void withoutUsageAccessTheScreenAsksAndClosesIfStillDenied() {
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
                AppOpsManager.MODE_IGNORED);
        GestureSelfUnlockActivity a = open("lock_from_lock_main_activity");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // The button asks for a result from the system's usage-access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());

        // Returning with access still denied gives a toast and closes the screen.
        shadowOf(a).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.applock_no_permission_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
