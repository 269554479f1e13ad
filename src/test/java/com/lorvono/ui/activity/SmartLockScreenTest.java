/*
 * Runs the lock screen under Robolectric through its static launcher. setUp resets the static
 * switch, the call flag and the stored times, because they outlive a single test. startLocker
 * checks the intent the launcher fires, then builds the activity from that same intent. The tests
 * then drive the screen with battery, phone and system-dialog broadcasts, tile clicks and
 * synthetic left-edge drags. After each event they idle the main looper so that queued handlers
 * run before anything is asserted.
 */
package com.lorvono.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.receiver.PhoneCallReceiver;
import com.lorvono.ui.activity.settings.SettingsActivity;
import com.lorvono.utils.memory.SizeFormatter;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppPreferences;
import unnamed.CleanTimeChecker;
import unnamed.StorageInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartLockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        // The application context both launches the screen and delivers every broadcast, so the
        // receivers the activity registers hear what the tests send.
        app = RuntimeEnvironment.getApplication();
        // Static state survives between tests in one JVM, so the switch, the call flag and both
        // stored times are put back to a known start before each test.
        CleanTimeChecker.setSmartLockerEnabled(true);
        PhoneCallReceiver.isInCall = false;
        AppPreferences.getInstance().putLong("last_boost_time", 0L);
        AppPreferences.getInstance().putLong("last_cleaned_time", 0L);
    }

    private NewSimpleLockActivity startLocker() {
        // The launcher starts the screen from an application context rather than an activity,
        // which is why the NEW_TASK flag is checked below.
        NewSimpleLockActivity.startLockScreen(app);
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSimpleLockActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // setup() runs create, start and resume, and the idle then drains what those posted, so
        // the caller gets a fully drawn screen.
        NewSimpleLockActivity locker = Robolectric.buildActivity(NewSimpleLockActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        return locker;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which makes a renamed view fail
        // loudly.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTimeChargeAndRingsThenHomeKeyCloses() {
        // Sticky, so the value is already held when the activity registers its receiver in startup
        // and it is delivered at registration; level 40 of scale 100 gives the 40% in the charge
        // label.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40)
                .putExtra("scale", 100).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 90 of 100 blocks used on each: the storage ring shows the used share, not the free one
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 10, 10);
        // registerStats takes total, free and available blocks, so 100 total with 10 free is 90
        // used, which gives the "90%" asserted below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);

        NewSimpleLockActivity locker = startLocker();
        View root = locker.getWindow().getDecorView();
        assertTrue(text(root, R.id.simple_locker_time).matches("\\d\\d:\\d\\d"));
        assertFalse(text(root, R.id.simple_locker_date).isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.simple_locker_charge_tv).getVisibility());
        assertEquals("正在充电 40%", text(root, R.id.simple_locker_charge_tv));
        assertEquals("90%", text(root, R.id.simple_locker_storage_pb_tv));
        // Checks the colour resource the screen applies at 90% used.
        assertEquals(locker.getResources().getColor(R.color.danger_memory_color),
                ((TextView) root.findViewById(R.id.simple_locker_storage_pb_tv)).getCurrentTextColor());
        // The expected text comes from the same StorageInfo and formatter the screen uses, so the
        // test does not hard-code a byte count that depends on the host.
        assertEquals(SizeFormatter.formatSize(new StorageInfo().getUsedSize()) + " 已用", text(root, R.id.simple_locker_storage_used));
        // Memory use depends on the host, so only the shape of the text is checked.
        assertTrue(text(root, R.id.simple_locker_memory_pb_tv).matches("\\d+%"));

        // A plain broadcast reaches the receiver that is already registered; discharging leaves
        // the label INVISIBLE, so it keeps its space in the layout.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40)
                .putExtra("scale", 100).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.simple_locker_charge_tv).getVisibility());

        // This is the close-dialogs broadcast with the home-key reason; the screen finishes on it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertTrue(locker.isFinishing());
    }

    @Test
    public void tilesOpenJunkCleanBoostAndSettings() {
        NewSimpleLockActivity locker = startLocker();
        // Each click queues one start, and they are read back in the same order, so the three
        // asserts must stay in click order.
        locker.findViewById(R.id.simple_locker_storage).performClick();
        assertEquals(JunkFilesScanActivity_Rx_Test.class.getName(),
                shadowOf(locker).getNextStartedActivity().getComponent().getClassName());
        locker.findViewById(R.id.simple_locker_memory).performClick();
        assertEquals(BoostScanActivity_Revolution.class.getName(),
                shadowOf(locker).getNextStartedActivity().getComponent().getClassName());
        locker.findViewById(R.id.lock_setting_menu).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(locker).getNextStartedActivity().getComponent().getClassName());
        // This only shows the screen is finishing after all three clicks, not which click finished
        // it.
        assertTrue(locker.isFinishing());
    }

    @Test
    public void swipeFromLeftDismissesOnlyPastAThird() {
        NewSimpleLockActivity locker = startLocker();
        View swipe = locker.getSwipeBackLayout();
        // A width above zero proves layout has run, so the drag distances below are real pixel
        // values.
        assertTrue(swipe.getWidth() > 0);
        View window = locker.findViewById(android.R.id.content);
        // The sizes are compared as one string so that a failure prints both dimensions.
        assertEquals(window.getWidth() + "x" + window.getHeight(), swipe.getWidth() + "x" + swipe.getHeight());
        // 0.2 of the width stays under a third and 0.6 goes past it, one case on each side of the
        // threshold.
        drag(swipe, swipe.getWidth() * 0.2f);
        assertFalse(locker.isFinishing());
        drag(swipe, swipe.getWidth() * 0.6f);
        assertTrue(locker.isFinishing());
    }

    private static void drag(View v, float distance) {
        long t = SystemClock.uptimeMillis();
        // Dragging along the vertical middle keeps the gesture clear of the top and bottom edges.
        float y = v.getHeight() / 2f;
        // The drag starts at x=2, right at the left edge; for a 480 px width and 0.6, the moves go
        // to 146 and 290 and the finger lifts at 290.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2 + distance / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2 + distance, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 2 + distance, y, 0));
    }

    @Test
    public void notShownWhileACallIsOn() {
        // Off-hook must stop the launcher from starting anything at all, so the queue stays empty.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(getMainLooper()).idle();
        NewSimpleLockActivity.startLockScreen(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back to idle, the same call starts the screen again, which shows the block lifts with
        // the call.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(getMainLooper()).idle();
        NewSimpleLockActivity.startLockScreen(app);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
