/*
 * Callbacks that SystemEventMonitor calls on the main thread, one for each kind of event it
 * receives.
 */
package com.lorvono.receiver;

import android.content.Intent;

/**
 * Receives the system events that SystemEventMonitor watches.
 */
public interface SystemEventListener {
    void onBatteryChanged(Intent batteryIntent);

    void onTimeUpdated(String time);

    void onDateUpdated(String date);

    void onHomeKeyPressed();
}
