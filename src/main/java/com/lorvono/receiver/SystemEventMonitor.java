/*
 * Receiver that registers itself in its constructor, then at once passes the current time, date
 * and sticky battery intent to the listener, and after that forwards each matching broadcast.
 * detach only silences the listener; unregister must still be called with the same context to stop
 * receiving.
 */
package com.lorvono.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself for clock, battery and system-dialog broadcasts and passes them on to its
 * listener: time as HH:mm, date with weekday, the battery intent, and the home key.
 */
public class SystemEventMonitor extends BroadcastReceiver {
    private SystemEventListener listener;

    public SystemEventMonitor(Context context, SystemEventListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The battery broadcast is sticky, so registering returns its last value, which is
        // delivered right away instead of waiting for the next change.
        Intent battery = context.registerReceiver(this, filter);
        updateTime();
        if (battery != null) {
            listener.onBatteryChanged(battery);
        }
    }

    private void updateTime() {
        if (listener == null) return;
        Date now = new Date();
        listener.onTimeUpdated(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        // The date always uses the Chinese month-day form with a Chinese weekday, while the time
        // uses the device locale.
        listener.onDateUpdated(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // After detach every broadcast is ignored, but the receiver stays registered.
        if (listener == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case Intent.ACTION_BATTERY_CHANGED:
                listener.onBatteryChanged(intent);
                break;
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                // Only the "homekey" reason counts; dialogs closed for any other reason are
                // ignored.
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    listener.onHomeKeyPressed();
                }
                break;
            // Tick, time, time-zone and date changes all simply re-read the clock.
            default:
                updateTime();
        }
    }

    public void detach() {
        listener = null;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
