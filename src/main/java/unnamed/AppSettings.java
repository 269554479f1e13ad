/*
 * Answers device questions from several sources: one sticky battery intent captured in the
 * constructor, build constants, locale and time zone, the connectivity, telephony and Wi-Fi
 * services, display metrics, and memory and storage helpers. Each getter reads its source when it
 * is called, except the battery getters, which all parse the same stored intent and so stay fixed
 * for the life of the object. A new AppSettings gives new battery values. A missing service or a
 * missing intent gives an empty string, zero or false rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.lorvono.utils.memory.MemoryUtils;
import com.xingqi.qlxzs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts read when asked. The battery getters give the values of the last
 * ACTION_BATTERY_CHANGED broadcast.
 */
public class AppSettings {
    private final Context context;
    private final Intent battery;

    public AppSettings(Context context) {
        // Keeps the application context so the object can outlive the Activity that created it.
        this.context = context.getApplicationContext();
        // A null receiver returns the current sticky broadcast without subscribing, so nothing
        // needs unregistering; the result may be null.
        this.battery = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private int batteryExtra(String name) {
        // Returns 0 both when the intent is missing and when the extra is absent.
        return battery == null ? 0 : battery.getIntExtra(name, 0);
    }

    /** Battery level in percent. */
    public int getBatteryLevel() {
        int scale = batteryExtra(BatteryManager.EXTRA_SCALE);
        int level = batteryExtra(BatteryManager.EXTRA_LEVEL);
        // Scales to percent, e.g. level 9 of scale 10 gives 90; a zero scale returns the raw level
        // unchanged.
        return scale > 0 ? level * 100 / scale : level;
    }

    /** Charging or full. */
    public boolean isBatteryCharging() {
        int status = batteryExtra(BatteryManager.EXTRA_STATUS);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** Battery health text. */
    public String getBatteryHealth() {
        String[] names = context.getResources().getStringArray(R.array.battery_health);
        int health = batteryExtra(BatteryManager.EXTRA_HEALTH);
        // Indexes the resource array by the health constant, so the array order must follow
        // BatteryManager's values; a code of 0 or one past the array end falls back to the first
        // entry.
        return health > 0 && health < names.length ? names[health] : names[0];
    }

    /** Battery technology, e.g. "Li-ion". */
    public String getBatteryTechnology() {
        String tech = battery == null ? null : battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        return tech == null ? "" : tech;
    }

    /** Battery temperature in °C. */
    public float getBatteryTemperature() {
        // The extra is in tenths of a degree, e.g. 312 becomes 31.2.
        return batteryExtra(BatteryManager.EXTRA_TEMPERATURE) / 10f;
    }

    /** Battery voltage in mV. */
    public int getBatteryVoltage() {
        return batteryExtra(BatteryManager.EXTRA_VOLTAGE);
    }

    /** Plug type: "AC", "USB", "Wireless" or "". */
    public String getBatteryPlugType() {
        switch (batteryExtra(BatteryManager.EXTRA_PLUGGED)) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            default:
                return "";
        }
    }

    /** Battery present. */
    public boolean isBatteryPresent() {
        return battery != null && battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getKernelVersion() {
        return System.getProperty("os.version", "");
    }

    public String getCpuAbi() {
        // The first listed ABI is the device's preferred one; an empty array gives an empty
        // string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getScreenResolution() {
        return getScreenWidth() + "x" + getScreenHeight();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public String getCarrier() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    private WifiInfo wifiInfo() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public String getIpAddress() {
        WifiInfo info = wifiInfo();
        // Wi-Fi only: the int address is turned into dotted form, and when Wi-Fi is not connected
        // the address is 0, which formats as 0.0.0.0.
        return info == null ? "" : Formatter.formatIpAddress(info.getIpAddress());
    }

    public String getMacAddress() {
        WifiInfo info = wifiInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public long getUptimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    public String getBootTime() {
        // Boot time is now minus the time since boot, e.g. 10,000,000 ms now and 3,600,000 ms
        // elapsed gives 6,400,000; changing the wall clock moves the result.
        long boot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(boot));
    }

    public String getDataDir() {
        return context.getApplicationInfo().dataDir;
    }

    public String getTotalRam() {
        return Formatter.formatFileSize(context, MemoryUtils.getTotalMemory());
    }

    public String getTotalStorage() {
        return Formatter.formatFileSize(context, new StorageInfo().getTotalSize());
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getDpi() {
        return metrics().densityDpi;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }
}
