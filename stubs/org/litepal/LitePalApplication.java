package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for LitePal's application base class (org.litepal is not served): it only keeps the
 * application context for the static getContext() that its subclasses call.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * Null before any instance exists; LitePal throws there instead.
     */
    public static Context getContext() {
        return sContext;
    }
}
