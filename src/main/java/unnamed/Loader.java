package unnamed;

import android.app.Activity;

/**
 * Ad preload hook of the lock screen. No ad SDK is linked, so it only logs.
 */
public class Loader {

    public static void load(Activity activity) {
        Logger.log("Loader", "load " + activity.getClass().getSimpleName());
    }
}
