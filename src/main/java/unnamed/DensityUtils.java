/*
 * Adds dp and sp conversions that need no Context, and the lock-screen charge text, to what
 * DisplayUtils provides.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.lorvono.CustomApplication;
import com.xingqi.qlxzs.R;

/**
 * Unit conversions: DisplayUtils' members, plus dp and sp without a Context.
 */
public class DensityUtils extends DisplayUtils {

    public static int dpToPx(float dp) {
        return DensityUtils2.dpToPx(dp);
    }

    /**
     * Lock-screen charge line: "full" once the battery reports full or 100, else the level.
     */
    public static String getChargeText(Context context, Intent batteryIntent, int percent) {
        // A level of 100 or more and a FULL status both show the full text; the status defaults to
        // 0 when it is absent.
        if (percent >= 100 || batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL) {
            return context.getString(R.string.lock_charge_full);
        }
        return context.getString(R.string.lock_charging, percent);
    }

    public static int spToPx(float sp) {
        // Rounds to nearest: 15 sp at a scaled density of 1.5 is 22.5, and adding 0.5 gives 23.
        return (int) (sp * CustomApplication.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
