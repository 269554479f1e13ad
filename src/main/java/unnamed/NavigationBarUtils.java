/*
 * Reads the navigation bar height from the platform's dimension resource. It also inherits
 * DisplayUtils' static helpers, and getHeight returns the same value as getNavigationBarHeight.
 */
package unnamed;

import android.content.Context;

/**
 * The navigation bar's height, and DisplayUtils' conversions.
 */
public class NavigationBarUtils extends DisplayUtils {

    public static int getNavigationBarHeight(Context context) {
        // Looked up by name at run time. An id of 0 means the system has no such resource, and the
        // height is then 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getHeight(Context context) {
        return getNavigationBarHeight(context);
    }
}
