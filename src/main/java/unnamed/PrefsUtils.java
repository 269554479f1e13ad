/*
 * Static helpers over the default SharedPreferences of a given Context, a store separate from the
 * preference file AppPreferences opens. Each getter passes a fixed key and default. Each put
 * builds a fresh editor and commits synchronously, so the value can be read back as soon as the
 * call returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvono.CustomApplication;

public class PrefsUtils {

    /**
     * 86,400,000 ms, returned by getUsageTime while no usage time has been stored.
     */
    private static long oneDayMillis = 1000*60*60*24; //1day

    public static long getLastCleanTime(Context context) {
        // Reads as 0 when the clean time was never stored.
        long time = getLong(context, "last_clean_key", 0);
        return time;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void setUsageTime(Context context, long time){
        putLong(context, "usage_time_key", time);
    }

    public static void setShortcutCreated(Context context, boolean isShortcutCreated) {
        putBoolean(context, "has_create_shortcut", isShortcutCreated);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue){
        // Uses the application from CustomApplication, so it works where no Context is at hand but
        // needs that instance to exist.
        return getPreferences(CustomApplication.getInstance()).getBoolean(key, defaultValue);
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putLong(key, value);
        edit.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static boolean isSimpleLockerOpen(Context context) {
        // Defaults to true, so the simple locker counts as open until false is stored.
        return getBoolean(context, "simple_locker_open_key", true);
    }

    /**
     * One line of the locker-related settings, for logs.
     */
    public static String getDebugInfo(Context context) {
        // On a fresh install this gives simple_locker_open=true usage_time=86400000.
        return "simple_locker_open=" + isSimpleLockerOpen(context) + " usage_time=" + getUsageTime(context);
    }

    public static boolean isShortcutCreated(Context context){
        return getBoolean(context, "has_create_shortcut", false);
    }

    public static long getUsageTime(Context context) {
        return getLong(context, "usage_time_key", oneDayMillis);
    }
}
