/*
 * Boots the app the way a launcher would: it finds the package's launcher activity through the
 * package manager, loads its class by name and drives it through setup with Robolectric. The decor
 * view is then drawn into a bitmap in native graphics mode. If the latest dialog is showing, it is
 * drawn on top, centred over a dimmed window. The texts of visible TextViews in both trees are
 * printed, and the bitmap is saved as a PNG under target.
 */
package com.lorvono;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start of the program under Robolectric (README): the application from the manifest, then
 * the launcher activity as Android resolves it. It writes a picture of the window (and of a dialog
 * over it) to target/main-screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is taken; with no match the get throws and the test stops there.
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(name);
        // The same launcher intent, now with an explicit component, is handed to the activity, so
        // getIntent returns what a real launch delivers.
        Activity activity = Robolectric.buildActivity(main, launcher.setClassName(RuntimeEnvironment.getApplication(), name))
                .setup().get();

        View window = activity.getWindow().getDecorView();
        // Sized from the decor view after setup has laid it out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        System.out.println("Started " + name + ". Texts on screen:");
        printTexts(window);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Semi-opaque black painted over the drawn window, so the dialog stands out as it
            // would on a device.
            canvas.drawColor(0xCC000000);
            // Centring offset: a 1080-wide window under an 800-wide dialog shifts it right by
            // (1080 - 800) / 2 = 140 pixels, and the same applies vertically.
            canvas.translate((window.getWidth() - dialogView.getWidth()) / 2f, (window.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            System.out.println("Dialog over it:");
            printTexts(dialogView);
        }
        File png = new File("target/main-screen.png");
        // Creates target if needed; the path is relative to the test's working directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints non-empty texts in child order; a view that is not VISIBLE ends
     * the walk for its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
