/*
 * Static helpers for screen size in pixels, dp-to-pixel conversion, clock-style duration text and
 * splitting a path at its last slash.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 1.25
        // gives 12.5 + 0.5, so 13px.
        int px = (int) (dp * density + 0.5f);
        return px;
    }


    public static String formatDuration(long ms) {
        // Hours are taken modulo one day, so 25 hours shows as 01. 3,725,000 ms gives 01:02:05.
        // With zero hours only minutes and seconds show, so 65,000 ms gives 01:05.
        long unit = 24 * 60 * 60 * 1000;
        long hour = ms % (unit) / (1000 * 60 * 60);
        long minute = ms % (1000 * 60 * 60) / (60 * 1000);
        long second = ms % (60 * 1000) / (1000);

        String str_hour = hour < 10 ? "0" + hour : hour + "";
        String str_minute = minute < 10 ? "0" + minute : minute + "";
        String str_second = second < 10 ? "0" + second : second + "";
        String time = null;
        if (hour != 0) {
            time = str_hour + ":" + str_minute + ":" + str_second;
        } else {
            time = str_minute + ":" + str_second;
        }
        return time;
    }

    public static String getFileName(String path) {
        // With no slash, lastIndexOf returns -1 and substring(0) returns the whole path.
        int start = path.lastIndexOf("/");
        return path.substring(start + 1);
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // "/sdcard/a.mp3" gives "/sdcard", while "/a.mp3" gives an empty string because its slash
        // is at index 0.
        int lastIndex = path.lastIndexOf("/");
        if (path.contains("/")) {
            return path.substring(0, lastIndex);
        } else {
            return path;
        }
    }
}
