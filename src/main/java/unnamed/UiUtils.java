/*
 * Static helpers for the app-lock screens: a usage-access check through AppOpsManager, a
 * quarter-size thumbnail, a box blur set as a view's background, and a jump to the home screen.
 * The blur loops over every pixel in Java, so callers shrink the bitmap with makeThumbnail first.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;

/**
 * Helpers of the app-lock screens: usage-access check, blurred backgrounds, going home.
 */
public class UiUtils {

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts as granted. MODE_DEFAULT and every other mode return false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * A quarter-size copy, so the blur has few pixels to work on.
     */
    public static Bitmap makeThumbnail(Bitmap bitmap) {
        // Each side is at least 1 pixel, since createScaledBitmap rejects 0. For example, 1080 by
        // 1920 becomes 270 by 480, and 3 by 3 becomes 1 by 1.
        int w = Math.max(1, bitmap.getWidth() / 4);
        int h = Math.max(1, bitmap.getHeight() / 4);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Box-blurs the bitmap (radius 2) and sets it, stretched, as the view's background.
     */
    public static void setBlurredBackground(Context context, Bitmap bitmap, View view) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        // Copies the pixels into one ARGB int array, row after row with a stride of w.
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // Radius 2 averages a 5 by 5 window, which is 25 pixels in the interior. A corner pixel
        // averages only 9, since only a 3 by 3 block of its window lies inside the image.
        int r = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int dy = -r; dy <= r; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        int xx = x + dx, yy = y + dy;
                        // Out-of-range neighbours are skipped rather than clamped, so edge pixels
                        // average fewer values. n is always at least 1 because the centre pixel is
                        // in range.
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                            continue;
                        }
                        int p = src[yy * w + xx];
                        // The unsigned shift keeps alpha between 0 and 255; a signed shift would
                        // make alpha above 127 negative.
                        a += p >>> 24;
                        red += (p >> 16) & 0xFF;
                        green += (p >> 8) & 0xFF;
                        blue += p & 0xFF;
                        n++;
                    }
                }
                // Each channel is averaged separately with integer division, which rounds down,
                // and then packed back into one int.
                dst[y * w + x] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
        Bitmap blurred = Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
        view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), blurred));
    }

    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets any context, not only an activity, start the launcher.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
