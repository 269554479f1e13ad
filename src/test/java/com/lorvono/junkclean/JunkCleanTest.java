/*
 * Robolectric tests for the junk scan and clean flow. They write real files under the emulated
 * external storage and let the scan run on its own threads for real time, using pump. Results are
 * read back from the adapter's group items, and each group is found by its category number. One
 * test replaces the computation scheduler to drive timeouts. Others check the progress ring's
 * drawn pixels, the launcher's choice of screen from stored preferences, and the check-box rules
 * between groups and their rows.
 */
package com.lorvono.junkclean;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvono.junkclean.activity.JunkCleanResultActivity_Revolution;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.junkclean.view.JunkClenProgress;
import com.lorvono.ui.activity.JunkActivity;
import com.xingqi.qlxzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import unnamed.AppPreferences;
import unnamed.ExpandableHeaderItem;
import unnamed.JunkDataManager;
import unnamed.JunkScanner;
import unnamed.JunkSelectListener;
import unnamed.SubItem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    /**
     * Writes size zero bytes at a path under external storage and creates any missing parent
     * folders first, so nested paths such as a/b/c work.
     */
    static File makeFile(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /** Lets real time pass for the scan threads and runs the main looper as far. */
    static void pump(long millis) throws Exception {
        // Runs in 20 ms steps, so pump(1500) is 75 rounds and a value that is not a multiple of 20
        // is rounded up. The sleep gives the background scan threads real time, and idleFor then
        // runs whatever they posted to the main thread.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Waits at most 150 × 20 ms, about 3 s, for the clean button to appear as the sign that the
     * scan is finished. The extra 200 ms lets the last list updates land before anything is read.
     */
    static JunkFilesScanActivity_Rx_Test scan() throws Exception {
        JunkFilesScanActivity_Rx_Test activity = Robolectric.buildActivity(JunkFilesScanActivity_Rx_Test.class).setup().get();
        View button = activity.findViewById(R.id.boost_clean_btn);
        for (int i = 0; i < 150 && button.getVisibility() != View.VISIBLE; i++) {
            pump(20);
        }
        pump(200);
        return activity;
    }

    /**
     * Assumes the list adapter implements JunkSelectListener and holds only ExpandableHeaderItem
     * objects. It returns null when no group has the category, so the callers' field reads would
     * then throw.
     */
    static ExpandableHeaderItem header(JunkFilesScanActivity_Rx_Test activity, int category) {
        RecyclerView list = activity.findViewById(R.id.junk_list);
        for (Object o : ((JunkSelectListener) list.getAdapter()).getItems()) {
            if (((ExpandableHeaderItem) o).category == category) {
                return (ExpandableHeaderItem) o;
            }
        }
        return null;
    }

    @Test
    public void scanFindsJunkAndCleanDeletesItThenShowsTheResult() throws Exception {
        // Only the extensions and locations differ: 3000 bytes of apk, 2000 of tmp, 1000 of log
        // and 4000 of another app's cache. The 500-byte notes file should be left alone.
        File apk = makeFile("Download/old.apk", 3000);
        File tmp = makeFile("a/b/c/work.tmp", 2000);
        File log = makeFile("logs/app.log", 1000);
        File keep = makeFile("Documents/notes.txt", 500);
        File cache = makeFile("Android/data/com.example.other/cache/img.bin", 4000);
        // The app's own external cache counts with the other cache, so category 0 totals 4000 +
        // 900 = 4900.
        File ownCache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "own.bin");
        try (FileOutputStream out = new FileOutputStream(ownCache)) {
            out.write(new byte[900]);
        }

        JunkFilesScanActivity_Rx_Test activity = scan();
        TextView size = activity.findViewById(R.id.total_size);
        // Checks that the total-size view uses the bundled percent font asset.
        assertEquals("fonts/percent_font.ttf", shadowOf(size.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(3000, header(activity, 1).totalSize);
        assertEquals(2000, header(activity, 2).totalSize);
        assertEquals(1000, header(activity, 3).totalSize);
        assertEquals(4900, header(activity, 0).totalSize);
        assertEquals(apk.getAbsolutePath(), header(activity, 1).subItems.get(0).extraInfo);

        activity.findViewById(R.id.boost_clean_btn).performClick();
        // Gives the deletion threads 1.5 s of real time to finish before the files are checked.
        pump(1500);
        assertFalse(apk.exists());
        assertFalse(tmp.exists());
        assertFalse(log.exists());
        assertFalse(cache.exists());
        assertFalse(ownCache.exists());
        assertTrue(keep.exists());
        assertTrue(AppPreferences.getInstance().getBoolean("junk_full_clean"));
        // The saved amount is every junk byte: 4900 + 3000 + 2000 + 1000 = 10900. The 500-byte
        // document is not included.
        assertEquals(10900, AppPreferences.getInstance().getLong("junk_save", 0));

        // The result screen is only launched after a delay, so six seconds of looper time are run
        // first.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JunkCleanResultActivity_Revolution.class.getName(), result.getComponent().getClassName());
        assertEquals(10900, result.getLongExtra("memory", 0));
    }

    @Test
    public void cleanButtonStaysHiddenOnceTapped() throws Exception {
        // the scans' 50 ms polls and the 30 s fallback that shows the button run on this clock
        TestScheduler clock = new TestScheduler();
        // Installed before the activity is built so that the scans' timers subscribe on this clock
        // and not on real time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            JunkFilesScanActivity_Rx_Test activity = Robolectric.buildActivity(JunkFilesScanActivity_Rx_Test.class).setup().get();
            View button = activity.findViewById(R.id.boost_clean_btn);
            // Each round moves the virtual clock by one 50 ms poll and gives real threads 20 ms.
            // The loop stops as soon as the button shows, or after 150 rounds.
            for (int i = 0; i < 150 && button.getVisibility() != View.VISIBLE; i++) {
                clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
                pump(20);
            }
            button.performClick();
            // Moves past the 30 s fallback after the tap, so the fallback fires after the button
            // is gone and must not bring it back.
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            pump(20);
            assertEquals(View.GONE, button.getVisibility());
        } finally {
            // Resets in finally so a failed assertion cannot leave the virtual clock installed for
            // other tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void fileScanEndsWhenTheGroupsAreGone() throws Exception {
        JunkDataManager groups = new JunkDataManager();
        // The groups are emptied before the scan starts, so the scanner has no group to fill. It
        // must still clear its scanning flag within about 3 s.
        groups.clearData();
        JunkScanner scanner = new JunkScanner(groups);
        scanner.startScan();
        for (int i = 0; i < 150 && scanner.scanning; i++) {
            pump(20);
        }
        assertFalse(scanner.scanning);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressRingIsYellowHalfwayRound() {
        JunkClenProgress ring = new JunkClenProgress(RuntimeEnvironment.getApplication(), null);
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // the ring starts at the bottom; at its top the gradient is at its middle colour, #FFEE58
        int top = bitmap.getPixel(100, 5);
        // Very high red with low blue is a loose match for a yellow pixel, so small shifts in
        // anti-aliasing or gradient sampling do not fail the test.
        assertTrue(Color.red(top) > 0xF0 && Color.blue(top) < 0x70);
    }

    @Test
    public void secondLaunchWithinTenMinutesGoesToTheResult() {
        // A full clean one minute ago is inside the window, so the launcher goes straight to the
        // result without a memory figure.
        AppPreferences.getInstance().putLong("last_cleaned_time", System.currentTimeMillis() - 60000);
        AppPreferences.getInstance().putBoolean("junk_full_clean", true);
        Robolectric.buildActivity(JunkActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JunkCleanResultActivity_Revolution.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("memory"));

        // Eleven minutes ago is outside the window, so the launcher starts a new scan even though
        // the full-clean flag is still true.
        AppPreferences.getInstance().putLong("last_cleaned_time", System.currentTimeMillis() - 11 * 60000);
        Robolectric.buildActivity(JunkActivity.class).setup();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JunkFilesScanActivity_Rx_Test.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void groupCheckBoxChangesItsOwnGroupWhenAGroupAboveIsExpanded() throws Exception {
        makeFile("Android/data/com.example.other/cache/img.bin", 4000);
        makeFile("Download/old.apk", 3000);
        // Three groups are created, each with one file: cache, apk and tmp.
        makeFile("tmp/work.tmp", 2000);
        JunkFilesScanActivity_Rx_Test activity = scan();
        RecyclerView list = activity.findViewById(R.id.junk_list);
        // Rows: cache header (expanded), its one cache row, then the apk header.
        RecyclerView.ViewHolder apkHeader = list.findViewHolderForAdapterPosition(2);
        assertNotNull(apkHeader);
        // Tapping the apk group's box should change only that group, even though an expanded group
        // above it moves its adapter position from 1 to 2.
        apkHeader.itemView.findViewById(R.id.iv_check).performClick();

        List<SubItem> apks = header(activity, 1).subItems;
        assertFalse(apks.get(0).checked);
        assertTrue(header(activity, 2).subItems.get(0).checked);
        assertTrue(header(activity, 0).subItems.get(0).checked);
    }

    @Test
    public void fileRowUnticksItselfAndItsGroupOnly() throws Exception {
        makeFile("Android/data/com.example.one/cache/a.bin", 4000);
        makeFile("Android/data/com.example.two/cache/b.bin", 3000);
        JunkFilesScanActivity_Rx_Test activity = scan();
        RecyclerView list = activity.findViewById(R.id.junk_list);
        // Rows: cache header (expanded), then its rows.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_all).performClick();

        List<SubItem> rows = header(activity, 0).subItems;
        assertFalse(header(activity, 0).checked);
        assertFalse(rows.get(0).checked);
        assertTrue(rows.get(1).checked);
    }
}
