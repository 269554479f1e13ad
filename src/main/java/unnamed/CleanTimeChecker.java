/*
 * Tells whether each cleaning action ran within its own time window by comparing the clock with
 * millisecond timestamps in AppPreferences, and stores two on/off flags. A timestamp that was
 * never written reads as 0, so every recent check is false and the big-file check is true until
 * the matching time is saved.
 */
package unnamed;

import android.content.Context;

public class CleanTimeChecker {
    public static void setSmartLockerEnabled(boolean enabled) {
        AppPreferences.getInstance().putBoolean("smart_locker_key", enabled);
    }

    public static boolean isBoostRecent() {
        long now = System.currentTimeMillis();
        long lastBoostTime = AppPreferences.getInstance().getLong("last_boost_time", 0L);
        // Inclusive two-minute window: exactly 120,000 ms still counts as recent.
        return now - lastBoostTime <= 120000L;
    }

    public static boolean isJunkRecentlyCleaned(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastCleanedTime = AppPreferences.getInstance().getLong("last_cleaned_time", 0L);
        boolean fullClean = AppPreferences.getInstance().getBoolean("junk_full_clean", false);
        // Both conditions are needed: under ten minutes (600,000 ms, exclusive) and the
        // junk_full_clean flag set.
        return (currentTime - lastCleanedTime) < 600000L && fullClean;
    }

    public static boolean isSmartLockerEnabled() {
        // Defaults to true, so the locker counts as enabled until setSmartLockerEnabled(false) is
        // called.
        return AppPreferences.getInstance().getBoolean("smart_locker_key", true);
    }

    public static boolean isBatteryRecent(Context context) {
        long now = System.currentTimeMillis();
        long lastBatteryTime = AppPreferences.getInstance().getLong("last_battery_time", 0L);
        // Three minutes exclusive here, while isCoolRecent uses the same 180,000 ms inclusively.
        return (now - lastBatteryTime) < 180000L;
    }

    public static boolean isAccessibilityRefused() {
        // Shares its key with setAccessibilityRefused; once set, it stays true, as nothing shown
        // clears it.
        return AppPreferences.getInstance().getBoolean("rufuse_accessibility");
    }

    public static void setAccessibilityRefused() {
        AppPreferences.getInstance().putBoolean("rufuse_accessibility", true);
    }

    public static boolean isBigFileScanDue() {
        long now = System.currentTimeMillis();
        long lastBigFileTime = AppPreferences.getInstance().getLong("last_bigfile_time", 0L);
        // Due after more than fifteen minutes (900,000 ms) since the last recorded scan.
        return (now - lastBigFileTime) > 900000L;
    }

    public static boolean isCoolRecent() {
        long now = System.currentTimeMillis();
        long lastCoolTime = AppPreferences.getInstance().getLong("last_cool_time", 0L);
        return now - lastCoolTime <= 180000L;
    }

}
