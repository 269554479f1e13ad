/*
 * Static facade whose calls only write a tagged line through Logger, giving screens one place to
 * report init, screen views and events.
 */
package unnamed;

import android.content.Context;

/**
 * Analytics hook. No analytics SDK is linked, so screens and events only go to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void init(Context context) {
        Logger.log(TAG, "init " + context.getPackageName());
    }

    public static void logScreen(String screen) {
        Logger.log(TAG, "screen " + screen);
    }

    public static void logEvent(String event) {
        Logger.log(TAG, "event " + event);
    }

    /**
     * Two-part events are joined with a slash, so ("boost", "start") logs "event boost/start".
     */
    public static void logEvent(String category, String action) {
        Logger.log(TAG, "event " + category + "/" + action);
    }
}
