/*
 * Writes info-level logcat messages, but only while the public logEnabled flag is true.
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static boolean logEnabled = true;

    public static void log(String tag, String msg) {
        if(logEnabled)
            Log.i(tag, msg);
    }
}
