/*
 * Shared helpers for the app-lock Robolectric tests. installApps registers fake launcher apps with
 * the shadow package manager and runs LoadAppListService once so LockDatabase sees them.
 * storePattern writes the encoded PATTERN and the lock flags into AppPreferences. draw, drag and
 * lift turn cell indexes into touch events at the centres of a 3 by 3 grid, while settle and
 * waitFor advance the main looper so posted work and background results land before a test
 * asserts. freshPrefs belongs in each test's setup because the preferences singleton outlives a
 * single test.
 */
package com.lorvono.applock;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;

import com.lorvono.applock.service.LoadAppListService;
import com.lorvono.applock.view.PatternCodec;
import com.lorvono.applock.view.PatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app-lock tests: installed apps, drawing on the grid, a stored pattern. */
final class AppLockFixture {
    /**
     * Cells as row * 3 + column: the top row left to right, then the right cell of the middle row.
     * That is four cells, one more than the three-cell draw CreatePatternTest expects to be
     * rejected as too short.
     */
    static final int[] PATTERN = {0, 1, 2, 5};

    /** AppPreferences keeps the first test's preferences in a static; each test starts clean. */
    static void freshPrefs() throws Exception {
        java.lang.reflect.Field f = AppPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        // With the static set to null, the next getInstance builds a new object.
        f.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs launcher apps and lets LoadAppListService put them into LockDatabase. */
    static void installApps(String... pkgAndLabel) {
        ShadowPackageManager spm = shadowOf(app().getPackageManager());
        // Arguments come in package, label pairs; an odd count makes the last pkgAndLabel[i + 1]
        // go out of range.
        for (int i = 0; i < pkgAndLabel.length; i += 2) {
            ApplicationInfo ai = new ApplicationInfo();
            ai.packageName = pkgAndLabel[i];
            ai.nonLocalizedLabel = pkgAndLabel[i + 1];
            PackageInfo pi = new PackageInfo();
            pi.packageName = ai.packageName;
            pi.applicationInfo = ai;
            spm.installPackage(pi);
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = ai.packageName;
            ri.activityInfo.name = ai.packageName + ".Main";
            ri.activityInfo.applicationInfo = ai;
            ri.nonLocalizedLabel = pkgAndLabel[i + 1];
            // Each app is both installed and resolvable for MAIN with the LAUNCHER category.
            spm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
        // handleIntent runs the service's work synchronously on the test thread, so the database
        // is filled when this returns.
        Robolectric.buildIntentService(LoadAppListService.class).create().handleIntent();
    }

    static void storePattern() {
        List<PatternView.Cell> cells = new ArrayList<>();
        for (int c : PATTERN) {
            // Splits the index back into row and column; cell 5, for example, becomes row 1,
            // column 2.
            cells.add(PatternView.Cell.of(c / 3, c % 3));
        }
        AppPreferences.getInstance().putString("applock_ped", PatternCodec.encode(cells));
        AppPreferences.getInstance().putBoolean("is_lock", false);
        AppPreferences.getInstance().putBoolean("app_lock_state", true);
    }

    /** Drags a finger over the given cells (row * 3 + column) and lifts it. */
    static void draw(View grid, int... cells) {
        drag(grid, cells);
        lift(grid);
        settle();
    }

    /** Puts a finger down on the first cell and moves it over the rest, without lifting it. */
    static void drag(View grid, int... cells) {
        long t = SystemClock.uptimeMillis();
        float cw = grid.getWidth() / 3f, ch = grid.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Centre of a cell: for cell 5 on a 300 by 300 grid, cw = ch = 100, so x = (2 + 0.5) *
            // 100 = 250 and y = (1 + 0.5) * 100 = 150.
            float x = (cells[i] % 3 + 0.5f) * cw, y = (cells[i] / 3 + 0.5f) * ch;
            // Every event shares one down time; the first is DOWN and the rest are MOVE, so the
            // grid sees a single continuous stroke.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
    }

    static void lift(View grid) {
        long t = SystemClock.uptimeMillis();
        // The position is irrelevant for the lift; it only ends the stroke.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A miss, then at once the stored pattern, still held down when the miss's 500 ms clear is due. */
    static void drawRightAfterAMiss(View grid) {
        drag(grid, 0, 3, 6, 7);
        lift(grid);
        drag(grid, PATTERN);
        // Advancing the clock while the finger is still down lets the miss's clear run mid-stroke;
        // the lift that follows must still see the whole new pattern.
        settle();
        lift(grid);
    }

    static void settle() {
        // Moves the looper's clock forward 600 ms and runs every message due in that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper until the condition holds (background AsyncTasks deliver there). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 200 rounds with a 10 ms sleep each, about two seconds. If the condition never
        // holds, this returns silently and leaves the caller's next assertion to fail.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
