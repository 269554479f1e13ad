/*
 * Checks the similar-photo flow end to end: JunkScanManager scans the fake media store and groups
 * photos taken close together in the same bucket whose thumbnails match, and Similar4Activity
 * shows the groups, auto-ticks all but the largest of each and deletes the ticked ones while
 * keeping the manager's static totals in step. Because that state is static and shared between
 * tests, setUp resets its flags and counters first. One test swaps RxJava's computation and io
 * schedulers for a TestScheduler to step the screen's polling by hand. Another hashes 8×8 bitmaps
 * to check every bit of the 64-bit hash can be set, and photo writes real JPEG content so
 * thumbnails can be decoded and compared.
 */
package com.lorvono.storage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.lorvono.main_new.MainActivity_Tab;
import com.lorvono.similar.activity.Similar4Activity;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import unnamed.AppPreferences;
import unnamed.JunkFile;
import unnamed.JunkScanManager;
import unnamed.SimilarImageFinder;

import static com.lorvono.storage.StorageTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimilarPhotosTest {
    private static final long KB = 1024;
    private File root;

    @Before
    public void setUp() throws Exception {
        // JunkScanManager keeps its state in static fields that outlive a test, so scanning,
        // scanState and duplicateCount are put back before each one.
        root = StorageTestSupport.setUpStorage();
        JunkScanManager.scanning = false;
        JunkScanManager.scanState = 0;
        JunkScanManager.duplicateCount = 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the thumbnails, as the app's start does
    public void autoSelectKeepsTheLargestOfAGroupAndDeleteRemovesTheRest() throws Exception {
        // Times in milliseconds: a, b, x and c fall within six seconds of each other, d is 90 s
        // later and e is in another bucket.
        long t = 1600000000000L;
        File a = photo(FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/Camera/a.jpg"), 300 * KB, t, "Camera"), false);
        File b = photo(FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/Camera/b.jpg"), 500 * KB, t + 3000, "Camera"), false);
        // inside the burst, but another picture: its thumbnail keeps it out of the group
        File other = photo(FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/Camera/x.jpg"), 450 * KB, t + 4500, "Camera"), true);
        File c = photo(FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/Camera/c.jpg"), 350 * KB, t + 6000, "Camera"), false);
        // d gets no JPEG content and lies 90 s after the others, so it stays out of the group.
        File alone = FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/Camera/d.jpg"), 400 * KB, t + 90000, "Camera");
        // e is inside the time window but in the Pictures bucket, which keeps it out too.
        FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "Pictures/e.jpg"), 400 * KB, t + 7000, "Pictures");
        // The scan runs in the background; scanState becomes 1 once it has finished.
        JunkScanManager.startScan();
        waitUntil(() -> JunkScanManager.scanState == 1);
        assertEquals(1, JunkScanManager.groups.size());
        assertEquals(3, JunkScanManager.fileCount);
        // Only a, b and c group: 300 + 500 + 350 = 1150 KiB across 3 files.
        assertEquals(1150 * KB, JunkScanManager.totalSize);

        // the main screen was open and has closed: its release must leave the photos loading
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        AppPreferences.getInstance().putBoolean("user_have_confirm_privacy", true);
        Robolectric.buildActivity(MainActivity_Tab.class).setup().destroy();

        Similar4Activity activity = Robolectric.buildActivity(Similar4Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.group_list);
        waitUntil(() -> list.getChildCount() == 1);
        ViewGroup cell = (ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.nine_grid_test)).getChildAt(0);
        // The first cell's image view holds its Glide request as its tag; running, complete or
        // failed means the load was started and not left paused or cleared.
        Request photo = (Request) cell.getChildAt(0).getTag();
        assertTrue(photo.isRunning() || photo.isComplete() || photo.isFailed());
        assertEquals("3 个文件", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        // Auto-select leaves only b, the largest at 500 KiB, unticked, and ticks a and c.
        for (JunkFile f : JunkScanManager.groups.get(0).getItems()) {
            assertEquals(f.getPath().equals(b.getPath()), !f.isSelected());
        }
        activity.findViewById(R.id.iv_switch).performClick();
        activity.findViewById(R.id.iv_switch).performClick();
        // After two presses of the switch, the selection count is back at 2, the auto-ticked a and
        // c.
        assertEquals(2, JunkScanManager.duplicateCount);
        // the switch rebinds the grid; unticking its two selected photos still clears the delete button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup grid = list.getChildAt(0).findViewById(R.id.nine_grid_test);
        // Pass 0 clicks the ticks of cells 1 and 2, unticking both and disabling delete; pass 1
        // ticks them again and delete is enabled.
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 1; k <= 2; k++) ((ViewGroup) grid.getChildAt(k)).getChildAt(1).performClick();
            assertEquals(pass == 1, activity.findViewById(R.id.iv_delete).isEnabled());
        }

        // Deletes the ticked a and c while b, x and d stay, so the store goes from 6 images to 4.
        tapShrink(activity.findViewById(R.id.deletebottom_delete));
        assertFalse(a.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertTrue(alone.exists());
        assertTrue(other.exists());
        assertEquals(4, FakeMediaStore.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // With a and c gone, b is alone, so the group is dropped and b's 500 KiB leave the totals
        // along with the deleted 650 KiB.
        assertEquals(0, JunkScanManager.groups.size());
        // the two deleted photos and the one left alone in its group come off in bytes
        assertEquals(0, JunkScanManager.fileCount);
        assertEquals(0, JunkScanManager.totalSize);
    }

    @Test
    public void aScanFinishedWhileOpenFillsTheListOnce() {
        // TestScheduler only moves when advanceTimeBy is called, so the screen's timed work on
        // both schedulers runs exactly at the steps below.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        try {
            Similar4Activity activity = Robolectric.buildActivity(Similar4Activity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.group_list);
            // The scan finishes after the screen opened, so the screen must notice it through its
            // polling.
            JunkScanManager.scanState = 1;
            clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter set by the first poll after the scan finished; a later poll must not
            // replace it.
            RecyclerView.Adapter shown = list.getAdapter();
            clock.advanceTimeBy(600, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(shown, list.getAdapter());
        } finally {
            // Restores the default schedulers even when an assertion fails, since the plugin
            // handlers are global.
            RxJavaPlugins.reset();
        }
    }

    /** Writes a 64x64 JPEG gradient, across or down, over the start of the file. */
    private static File photo(File file, boolean down) throws Exception {
        // Each pixel is the gray (v, v, v) with v = 4 × x across or 4 × y down, from 0 at one edge
        // to 252 at 63, so the two directions give different thumbnails.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, (down ? y : x) * 4 * 0x010101);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        // RandomAccessFile overwrites from offset 0 without truncating, so the file keeps the
        // length its media store row reports unless the JPEG is longer.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.write(out.toByteArray());
        }
        return file;
    }

    @Test
    public void photoHashUsesAllSixtyFourBits() {
        // Indices 31 and 32 sit either side of the 32-bit boundary and 63 is the long's sign bit,
        // the positions a narrower hash could not set.
        for (int index : new int[]{31, 32, 63}) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            // Index maps to x = index / 8 and y = index % 8, e.g. 32 sets (4, 0) and 63 sets (7,
            // 7).
            bitmap.setPixel(index / 8, index % 8, Color.WHITE);
            JunkFile file = new JunkFile("p", "n", "0", 0, 0);
            SimilarImageFinder.hashThumbnail(bitmap, file);
            // hashThumbnail stores the hash in scanTime; a lone white pixel on black must set only
            // the bit of its index.
            assertEquals(1L << index, file.getScanTime());
        }
    }
}
