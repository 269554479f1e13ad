/*
 * Sets the status bar to one colour using whichever method the running API level supports; below
 * API 19 it does nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.View;

/**
 * Colours the status bar: the window's own colour from API 21, a coloured view under a
 * translucent status bar on API 19 and 20.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window draws the bar background only with this flag set and the translucent flag
            // cleared; otherwise the colour set next does not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // APIs 19 and 20 cannot colour the bar, so the bar is made see-through and a coloured
            // view of the same height is added to the decor under it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View bar = new View(activity);
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The height comes from the platform dimension looked up by name. If that resource is
            // absent the height is 0 and the coloured view is empty.
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            bar.setBackgroundColor(color);
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
