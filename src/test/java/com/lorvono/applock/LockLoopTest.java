/*
 * Tests the loop in ControlService that watches which app is in front and puts
 * GestureUnlockActivity over locked ones. Foreground changes are faked as usage events on the
 * shadow UsageStatsManager, and each is followed by a settle so the loop gets to run. Every test
 * starts with Bank and Maps installed, Bank locked and a pattern stored. The tests show that an
 * unlock holds only until another app comes to the front, that a waiting lock screen is reused for
 * the next locked app, and that the stop path through GestureSelfUnlockCloseActivity turns the
 * lock off.
 */
package com.lorvono.applock;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvono.applock.module.lock.GestureSelfUnlockCloseActivity;
import com.lorvono.applock.module.lock.GestureUnlockActivity;
import com.lorvono.service.ControlService;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import unnamed.AppPreferences;
import unnamed.LockDatabase;

import static com.lorvono.applock.AppLockFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockLoopTest {
    private static final String BANK = "com.example.bank";

    @Before
    public void lockBank() throws Exception {
        freshPrefs();
        installApps(BANK, "Bank", "com.example.maps", "Maps");
        new LockDatabase(app()).lock(BANK);
        storePattern();
    }

    private static void toFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Each call adds one MOVE_TO_FOREGROUND event for pkg and then advances the looper 600 ms.
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setTimeStamp(System.currentTimeMillis() - 1).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        settle();
    }

    private static Intent nextStarted() {
        // Takes the next activity started through the application, or null when nothing was
        // started since the last call.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void lockedAppInFrontGetsLockScreenAndRightPatternLetsItThrough() {
        Robolectric.buildService(ControlService.class).create(); // lock on: its loop starts
        toFront("com.example.maps");
        // Maps is not locked, so nothing starts.
        assertNull(nextStarted());
        toFront(BANK);
        Intent lock = nextStarted();
        assertEquals(GestureUnlockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(BANK, lock.getStringExtra("lock_package_name"));
        // The extras name the locked package and where the request came from.
        assertEquals("lock_from_finish", lock.getStringExtra("lock_from"));

        toFront(app().getPackageName()); // the lock screen itself
        // Built from the loop's own intent, so this screen guards Bank.
        GestureUnlockActivity screen = Robolectric.buildActivity(GestureUnlockActivity.class, lock).setup().get();
        drawRightAfterAMiss(screen.findViewById(R.id.unlock_lock_view));
        assertTrue(screen.isFinishing());
        toFront(BANK);
        // After the right pattern, Bank comes to the front without another lock request.
        assertNull(nextStarted());

        // Leaving the app ends the unlock: coming back asks again.
        toFront("com.example.maps");
        toFront(BANK);
        assertEquals(GestureUnlockActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWaitingLockScreenTakesTheNextLockedAppAndUnlocksThatOne() {
        // In this test Maps is locked as well.
        new LockDatabase(app()).lock("com.example.maps");
        Robolectric.buildService(ControlService.class).create();
        toFront(BANK);
        ActivityController<GestureUnlockActivity> screen = Robolectric.buildActivity(GestureUnlockActivity.class, nextStarted()).setup();
        toFront(app().getPackageName());
        // Pausing and stopping without finishing models pressing Home.
        screen.pause().stop(); // Home: the screen waits, not finished
        toFront("com.example.maps");
        // singleTask (manifest): the request for Maps reaches the waiting screen.
        screen.newIntent(nextStarted()).restart().resume();
        toFront(app().getPackageName());
        // The label now names Maps, so the waiting screen has taken over the new request.
        assertEquals("Maps", ((TextView) screen.get().findViewById(R.id.app_label)).getText().toString());
        draw(screen.get().findViewById(R.id.unlock_lock_view), PATTERN);
        toFront("com.example.maps");
        // Maps, unlocked through the reused screen, comes to the front without a lock request.
        assertNull(nextStarted());
        toFront(BANK); // Bank was never unlocked: it asks
        assertEquals(BANK, nextStarted().getStringExtra("lock_package_name"));
    }

    @Test
    public void wrongPatternsOfferStopAndTurningTheLockOffEndsTheLoop() {
        Intent lock = new Intent(app(), GestureUnlockActivity.class)
                .putExtra("lock_package_name", BANK).putExtra("lock_from", "lock_from_finish");
        GestureUnlockActivity screen = Robolectric.buildActivity(GestureUnlockActivity.class, lock).setup().get();
        // Three wrong draws in a row bring up the stop popup.
        for (int i = 0; i < 3; i++) {
            draw(screen.findViewById(R.id.unlock_lock_view), 0, 3, 6, 7);
        }
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_stop).performClick();
        // The stop button starts the closer for a result, so the lock screen learns the outcome.
        Intent close = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(GestureSelfUnlockCloseActivity.class.getName(), close.getComponent().getClassName());

        // Starts the loop directly, so the end of the test can check that turning the lock off
        // stops it.
        ControlService.startLockLoop();
        GestureSelfUnlockCloseActivity closer = Robolectric.buildActivity(GestureSelfUnlockCloseActivity.class, close).setup().get();
        drawRightAfterAMiss(closer.findViewById(R.id.unlock_lock_view));
        assertEquals(GestureSelfUnlockCloseActivity.RESULT_UNLOCKED, shadowOf(closer).getResultCode());
        // A right pattern on the closer turns app_lock_state off.
        assertTrue(!AppPreferences.getInstance().getBoolean("app_lock_state"));
        shadowOf(screen).receiveResult(close, GestureSelfUnlockCloseActivity.RESULT_UNLOCKED, null);
        assertTrue(screen.isFinishing());

        // Drains whatever start was already queued, so the last check sees only starts caused by
        // Bank.
        nextStarted();
        toFront(BANK);
        // With the lock off the loop has ended, so Bank in front starts nothing.
        assertNull(nextStarted());
    }
}
