/*
 * Logs event names, and page resume and pause calls, through Logger under one tag.
 */
package unnamed;

import android.content.Context;

/**
 * Event statistics hook. No statistics SDK is linked, so events and page visits only go to the
 * log.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    /**
     * The context is not kept; each call returns a new tracker that holds no state.
     */
    public static EventTracker create(Context context) {
        return new EventTracker();
    }

    public void log(String eventName) {
        Logger.log(TAG, "event " + eventName);
    }

    public static void onResume(Context context) {
        // The page is named by the simple class name of the context passed in.
        Logger.log(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Logger.log(TAG, "pause " + context.getClass().getSimpleName());
    }
}
