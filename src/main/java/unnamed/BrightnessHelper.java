/*
 * Singleton that reads the system screen-brightness setting and converts it into a percentage
 * rounded up to a multiple of ten.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class BrightnessHelper {

    private Context context;
    private final ContentResolver resolver ;
    private static BrightnessHelper instance;

    private BrightnessHelper(Context context) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
    }

    /**
     * Keeps the first caller's context and resolver; contexts passed later are ignored.
     */
    public static BrightnessHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BrightnessHelper(context);
        }
        return instance;
    }

    public int getBrightness() {
        // Returns 0 when the setting is absent.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Truncates raw × 100 / 255 to an int, then rounds any value that is not a multiple of ten up
     * to the next one. Raw 100 gives 39.2, which truncates to 39 and returns 40; raw 128 gives
     * 50.19, which truncates to 50 and is returned as is; raw 255 returns 100 directly.
     */
    public int getBrightnessPercent() {
        if (getBrightness() == 255) {
            return 100;
        } else {
            int percent = (int) ((getBrightness() * 100f / 255f / 10f) * 10);
            if (percent % 10 != 0) {
                return percent / 10 * 10 + 10;
            } else {
                return (int) ((getBrightness() * 100f / 255f / 10f) * 10);
            }
        }
    }
}
