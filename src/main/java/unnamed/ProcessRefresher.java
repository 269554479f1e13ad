/*
 * Runs BatteryScanner through the application context and asks MemoryUtils to kill the background
 * processes of each package it finds, one package at a time on the calling thread.
 */
package unnamed;

import android.content.Context;

import com.lorvono.CustomApplication;
import com.lorvono.utils.memory.MemoryUtils;

/**
 * Stops the background processes of the apps BatteryScanner finds running.
 */
public class ProcessRefresher {
    public void refresh() {
        Context context = CustomApplication.getInstance();
        for (AppEntry entry : new BatteryScanner(context).scan(context, false)) {
            MemoryUtils.killBackgroundApp(entry.packageName, context);
        }
    }
}
