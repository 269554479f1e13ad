/*
 * Drives the image, video and audio pick screens against files placed through FakeMediaStore,
 * ticking rows and pressing delete, then checks that the files, the media store rows, the count
 * label and the storage total all shrink together. Each test seeds media with add, builds the
 * activity, waits for the list to fill and hands it to tickAndDelete, which runs the delete and a
 * second, empty press. setUp must run first so storage is mounted and the tap guard is cleared.
 * The last test calls MediaDeleter.deleteVideos directly to check the byte total it returns.
 */
package com.lorvono.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvono.storage.activity.AudioPickActivity;
import com.lorvono.storage.activity.ImagePickActivity;
import com.lorvono.storage.activity.VideoPickActivity;
import com.lorvono.storage.filter.entity.VideoFile;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.MediaDeleter;

import static android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
import static com.lorvono.storage.StorageTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    /**
     * Sizes are given in whole mebibytes, so add(…, 3, …) registers 3 × 1048576 bytes.
     */
    private static final long MB = 1024 * 1024;
    private static final Uri IMAGES = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * External storage directory returned by setUpStorage; every seeded path is resolved under it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        root = setUpStorage();
    }

    /**
     * Registers a file of mb mebibytes at path with the given time, always with the same last
     * argument, and returns it so the test can later check whether it was removed.
     */
    private File add(Uri kind, String path, long mb, long time) throws Exception {
        return FakeMediaStore.add(kind, new File(root, path), mb * MB, time, "x");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Ticks the rows (newest first; tick 0 = the whole cell), deletes, and waits for the list to shrink to what is left. */
    private static void tickAndDelete(Activity a, RecyclerView list, int tick, int... rows) throws Exception {
        // Expected item count after the delete, e.g. three cells with rows 0 and 2 ticked leave 1.
        int left = list.getAdapter().getItemCount() - rows.length;
        for (int row : rows) {
            // findViewHolderForAdapterPosition only finds rows that are laid out; with tick 0 the
            // cell itself is clicked, otherwise its child view with that id.
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            (tick == 0 ? item : item.findViewById(tick)).performClick();
        }
        tapShrink(a.findViewById(R.id.deletebottom_delete));
        // the deleted cells leave at once, before the media store's reload
        assertEquals(left, list.getAdapter().getItemCount());
        // The media store reload runs off the main thread; waiting on it confirms the reload does
        // not bring the deleted items back.
        waitUntil(() -> list.getAdapter().getItemCount() == left);
        assertEquals(left + " 个文件", text(a, R.id.tv_num));
        // pressed again with nothing ticked, the delete takes nothing more off the totals
        String storage = text(a, R.id.tv_storage);
        // Without clearing the guard, RepeatGuard could drop this second press as a repeat, and
        // the checks below would pass without the delete running.
        forgetLastTap();
        tapShrink(a.findViewById(R.id.deletebottom_delete));
        assertEquals(left + " 个文件", text(a, R.id.tv_num));
        assertEquals(storage, text(a, R.id.tv_storage));
    }

    @Test
    public void tickedImagesAreDeletedAndLeaveTheGrid() throws Exception {
        // Times order the grid newest first: c at row 0, b at row 1, a at row 2; the total is 3 +
        // 2 + 4 = 9.
        File a = add(IMAGES, "Pictures/a.jpg", 3, 1000000);
        File b = add(IMAGES, "Pictures/b.jpg", 2, 2000000);
        File c = add(IMAGES, "DCIM/c.jpg", 4, 3000000);
        ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class).setup();
        ImagePickActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.rv_image_pick);
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals("9", text(activity, R.id.tv_storage));
        assertEquals("3 个文件", text(activity, R.id.tv_num));

        // Rows 0 and 2 are c and a, leaving only b, so the total drops from 9 to 2.
        tickAndDelete(activity, grid, 0, 0, 2);
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertEquals(1, FakeMediaStore.count(IMAGES));
        assertEquals("2", text(activity, R.id.tv_storage));
        controller.pause().stop().destroy();
    }

    @Test
    public void tickedVideosAreDeletedAndLeaveTheGrid() throws Exception {
        // b is newer, so it sits at row 0 and a at row 1; the total is 5 + 7 = 12.
        File a = add(VIDEOS, "Movies/a.mp4", 5, 1000000);
        File b = add(VIDEOS, "Movies/b.mp4", 7, 2000000);
        VideoPickActivity activity = Robolectric.buildActivity(VideoPickActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_video_pick);
        waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("12", text(activity, R.id.tv_storage));

        tickAndDelete(activity, grid, 0, 1);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals("7", text(activity, R.id.tv_storage));
    }

    @Test
    public void tickedAudioIsDeletedAndATappedRowOpensTheFile() throws Exception {
        // b is newer and lands on row 0; the total is 3 + 4 = 7.
        File a = add(EXTERNAL_CONTENT_URI, "Music/a.mp3", 3, 1000000);
        File b = add(EXTERNAL_CONTENT_URI, "Music/b.mp3", 4, 2000000);
        AudioPickActivity activity = Robolectric.buildActivity(AudioPickActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_audio_pick);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("7", text(activity, R.id.tv_storage));
        assertEquals("01:01", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
        // a changed row leaves no stale copy of itself in the list
        rows.getAdapter().notifyItemChanged(0);
        // Idles past the change animation, so a leftover copy of the row would still be counted as
        // a child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, rows.getChildCount());

        // A click on row 0 opens b through a content URI from the app's file provider.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/mpeg", open.getType());
        assertTrue(open.getDataString().matches("content://com\\.xingqi\\.qlxzs\\.fileprovider/.*/Music/b\\.mp3"));

        // Audio rows are ticked through their R.id.cbx checkbox; row 0 is b, leaving a at 3.
        tickAndDelete(activity, rows, R.id.cbx, 0);
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals("3", text(activity, R.id.tv_storage));
    }

    @Test
    public void deletedVideosReportTheirBytes() throws Exception {
        // The VideoFile is built by hand with the size the deleter should add up, and its path
        // points at a real seeded file.
        VideoFile video = new VideoFile();
        video.setFileId(1);
        video.setPath(add(VIDEOS, "a.mp4", 5, 1000000).getPath());
        video.setSize(5 * MB);
        ArrayList<VideoFile> videos = new ArrayList<>();
        videos.add(video);
        assertEquals(5 * MB, MediaDeleter.deleteVideos(videos));
    }
}
