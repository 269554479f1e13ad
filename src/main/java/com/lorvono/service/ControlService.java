/*
 * Started service whose static fields and static loop are shared by the whole process. onCreate
 * registers a battery receiver, whose sticky first value fills the battery fields at once, starts
 * or stops the lock loop from the stored switch, and listens for screen-off. The lock loop is a
 * main-looper Handler that asks UsageStatsManager for the latest foreground app every 500 ms and
 * acts only when it changes. START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.lorvono.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorvono.CustomApplication;
import com.lorvono.applock.module.lock.GestureUnlockActivity;
import com.lorvono.notification_new.NotificationHelper;
import com.lorvono.ui.activity.NewSimpleLockActivity;

import unnamed.AppPreferences;
import unnamed.LockDatabase;

/**
 * Long-running service of the app. It keeps the battery state that the battery and device-info
 * screens read, and runs the app lock's loop that puts the lock screen over locked apps. It posts the
 * toolbar notification unless the settings switch turned it off, and opens the smart lock screen
 * when the screen goes off.
 */
public class ControlService extends Service {

    /**
     * Percent from 0 to 100 when the scale is positive; other screens read it directly, so it is 0
     * until the first battery intent arrives.
     */
    public static int batteryLevel;
    public static boolean isCharging;
    public static boolean isUsbPlugged;
    public static boolean isAcPlugged;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NewSimpleLockActivity.startLockScreen(context);
        }
    };

    private static final long LOCK_INTERVAL = 500L;
    /**
     * Static so the loop does not depend on a single service instance; it is replaced on every
     * start.
     */
    private static Handler lockHandler;
    /**
     * The package that was in front at the last change; cleared on start so the first check always
     * acts.
     */
    private static String lastForeground;

    private static final Runnable lockTick = new Runnable() {
        @Override
        public void run() {
            checkForeground(CustomApplication.getInstance());
            // Reschedules itself; only removeCallbacks in stopLockLoop ends the chain.
            lockHandler.postDelayed(this, LOCK_INTERVAL);
        }
    };

    public static void startLockLoop() {
        launch(CustomApplication.getInstance());
        // The old chain is removed before the new handler posts, so two chains never tick at the
        // same time.
        stopLockLoop();
        lastForeground = null;
        lockHandler = new Handler(Looper.getMainLooper());
        lockHandler.post(lockTick);
    }

    public static void stopLockLoop() {
        if (lockHandler != null) {
            lockHandler.removeCallbacks(lockTick);
        }
    }

    public static void refreshLockState() {
        if (AppPreferences.getInstance().getBoolean("app_lock_state")) {
            startLockLoop();
        } else {
            stopLockLoop();
        }
    }

    /**
     * Acts when another app comes to the front: the app left behind loses its "unlocked for now"
     * mark, and a locked app without that mark gets the lock screen.
     */
    static void checkForeground(Context context) {
        String pkg = foregroundPackage(context);
        // Nothing happens while the same app stays in front, so the lock screen opens once per
        // switch, not on every tick.
        if (pkg == null || pkg.equals(lastForeground)) {
            return;
        }
        LockDatabase db = new LockDatabase(context);
        if (lastForeground != null) {
            // Leaving an app revokes its temporary unlock, so coming back to it asks again.
            db.setUnlocked(lastForeground, false);
        }
        lastForeground = pkg;
        if (db.isLocked(pkg) && !db.isUnlocked(pkg)) {
            Intent intent = new Intent(context, GestureUnlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lock_package_name", pkg);
            intent.putExtra("lock_from", "lock_from_finish");
            context.startActivity(intent);
        }
    }

    private static String foregroundPackage(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Only the last 60 seconds are searched; an app that has been in front longer with no new
        // event gives null, and checkForeground then does nothing.
        UsageEvents events = usm.queryEvents(now - 60 * 1000L, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events come in time order, so the last MOVE_TO_FOREGROUND wins.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }

    public static void launch(Context context) {
        context.startService(new Intent(context, ControlService.class));
    }

    static void updateBattery(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // For example, level 45 on scale 50 gives 90; integer division rounds down, and a scale
        // that is not positive takes the level as it is.
        batteryLevel = scale > 0 ? level * 100 / scale : level;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery also counts as charging.
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Compared for equality, so any other plug value, such as wireless, leaves both flags
        // false.
        isUsbPlugged = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        isAcPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent sticky = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            updateBattery(sticky);
        }
        // startLockLoop calls launch; when the service is already running, that only delivers one
        // more start command.
        refreshLockState();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // Defaults to true, so the notification shows unless the switch was turned off.
        if (AppPreferences.getInstance().getBoolean("toolbar_notification", true)) {
            NotificationHelper.showNotification(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only the receivers are removed here; the static lock loop ends only through
        // stopLockLoop.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
