package com.lorvono.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

/**
 * Long-running service of the app. It keeps the battery state that the battery and device-info
 * screens read.
 */
public class ControlService extends Service {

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

    public static void launch(Context context) {
        context.startService(new Intent(context, ControlService.class));
    }

    static void updateBattery(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        batteryLevel = scale > 0 ? level * 100 / scale : level;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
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
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
