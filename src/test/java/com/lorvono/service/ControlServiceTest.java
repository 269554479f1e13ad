/*
 * Robolectric tests for ControlService, the started service that keeps battery state in static
 * fields, posts the toolbar notification, opens the lock screen when the screen goes off, and for
 * JobService, whose periodic job starts it again. startService goes through ControlService.launch,
 * checks that the launch started a service with the right component, and then creates the service
 * and delivers one start command. The tests then read the statics, send broadcasts and idle the
 * main looper, or drive JobService through its static scheduled flag.
 */
package com.lorvono.service;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.lorvono.service.daemon.JobService;
import com.lorvono.ui.activity.NewSimpleLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import unnamed.CleanTimeChecker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Goes through launch rather than building the service directly, so the intent that launch
     * sends is the one checked and then delivered.
     */
    private void startService() {
        ControlService.launch(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ControlService.class.getName(), started.getComponent().getClassName());
        // onStartCommand receives flags 0 and start id 1.
        Robolectric.buildService(ControlService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void launchKeepsBatteryStateAndPostsToolbar() {
        // The sticky broadcast is in place before the service starts, so the service can read it
        // when it registers. Level 30 on a scale of 60 is 30 × 100 / 60 = 50 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 60)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        startService();
        assertEquals(50, ControlService.batteryLevel);
        assertTrue(ControlService.isCharging);
        assertTrue(ControlService.isUsbPlugged);
        assertFalse(ControlService.isAcPlugged);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The toolbar notification is looked up by the same id the toolbar tests use.
        assertNotNull(shadowOf(nm).getNotification(3154));
    }

    @Test
    public void screenOffOpensSmartLockScreenOnlyWhenEnabled() {
        startService();
        // Clears activities started during startup so that the next read only sees what screen-off
        // starts.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSimpleLockActivity.class.getName(), lock.getComponent().getClassName());

        // After the smart lock is switched off, the same broadcast must start no activity.
        CleanTimeChecker.setSmartLockerEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scheduleQueuesKeepAliveJobThatRelaunchesService() throws Exception {
        // The private static scheduled flag is set to true through reflection; with it set,
        // schedule must still leave a periodic job with id 1 pending that targets JobService.
        Field once = JobService.class.getDeclaredField("scheduled");
        once.setAccessible(true);
        once.setBoolean(null, true);
        JobService.schedule(app);
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertNotNull(job);
        assertEquals(JobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // A job run must start ControlService again.
        Robolectric.buildService(JobService.class).create().get().onStartJob(null);
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // a persisted job run in a new process, before schedule, still finishes at once
        once.setBoolean(null, true);
        assertFalse(Robolectric.buildService(JobService.class).create().get().onStartJob(null));
    }
}
