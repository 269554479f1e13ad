/*
 * Writes one log line with the package name at startup and does no other setup.
 */
package unnamed;

import android.content.Context;

/**
 * Runs from Application.attachBaseContext, before any other app code. The app is built as one dex
 * file, so there is no secondary dex to install.
 */
public class Bootstrap {

    public static void attach(Context context) {
        Logger.log("Bootstrap", "attached " + context.getPackageName());
    }
}
