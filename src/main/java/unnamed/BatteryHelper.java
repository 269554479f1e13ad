/*
 * Estimates remaining runtime linearly from the battery level, and splits milliseconds into hours
 * and minutes.
 */
package unnamed;

import android.content.Context;

/**
 * Remaining battery time as a share of the runtime a full charge gives.
 */
public class BatteryHelper {
    /** Runtime of a full charge: 24 hours. */
    public static final long FULL_CHARGE_MILLIS = 24L * 60 * 60 * 1000;

    public static long getRemainingMillis(Context context, int batteryLevel) {
        // Linear estimate: level 50 gives 43,200,000 ms, which is twelve hours.
        return FULL_CHARGE_MILLIS * batteryLevel / 100;
    }

    public static long getHours(long millis) {
        return millis / (60 * 60 * 1000);
    }

    public static long getMinutes(long millis) {
        // Minutes past the whole hour, e.g. 5,400,000 ms is 90 minutes, which gives 30.
        return millis / (60 * 1000) % 60;
    }
}
