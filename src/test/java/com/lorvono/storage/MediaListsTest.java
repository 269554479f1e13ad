package com.lorvono.storage;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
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

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import unnamed.MediaDeleter;

import static com.lorvono.storage.StorageTestSupport.tapShrink;
import static com.lorvono.storage.StorageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    private static final long MB = 1024 * 1024;
    private File root;

    @Before
    public void setUp() throws Exception {
        root = StorageTestSupport.setUpStorage();
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tickedImagesAreDeletedAndLeaveTheGrid() throws Exception {
        File a = FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "Pictures/a.jpg"), 3 * MB, 1000000, "Pictures");
        File b = FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "Pictures/b.jpg"), 2 * MB, 2000000, "Pictures");
        File c = FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/c.jpg"), 4 * MB, 3000000, "DCIM");
        ImagePickActivity activity = Robolectric.buildActivity(ImagePickActivity.class).setup().get();
        RecyclerView grid = list(activity, R.id.rv_image_pick);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        assertEquals("9", text(activity, R.id.tv_storage));
        assertEquals("3 个文件", text(activity, R.id.tv_num));

        // newest first: c, b, a
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        tapShrink(activity.findViewById(R.id.deletebottom_delete));
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);

        assertFalse(a.exists());
        assertFalse(c.exists());
        assertTrue(b.exists());
        assertEquals(1, FakeMediaStore.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("2", text(activity, R.id.tv_storage));
        assertEquals("1 个文件", text(activity, R.id.tv_num));
    }

    @Test
    public void tickedVideosAreDeletedAndLeaveTheGrid() throws Exception {
        File a = FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(root, "Movies/a.mp4"), 5 * MB, 1000000, "Movies");
        File b = FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(root, "Movies/b.mp4"), 7 * MB, 2000000, "Movies");
        VideoPickActivity activity = Robolectric.buildActivity(VideoPickActivity.class).setup().get();
        RecyclerView grid = list(activity, R.id.rv_video_pick);
        waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("12", text(activity, R.id.tv_storage));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        tapShrink(activity.findViewById(R.id.deletebottom_delete));
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);

        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals("7", text(activity, R.id.tv_storage));
        assertEquals("1 个文件", text(activity, R.id.tv_num));
    }

    @Test
    public void tickedAudioIsDeletedAndATappedRowOpensTheFile() throws Exception {
        File a = FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(root, "Music/a.mp3"), 3 * MB, 1000000, "Music");
        File b = FakeMediaStore.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(root, "Music/b.mp3"), 4 * MB, 2000000, "Music");
        AudioPickActivity activity = Robolectric.buildActivity(AudioPickActivity.class).setup().get();
        RecyclerView rows = list(activity, R.id.rv_audio_pick);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("7", text(activity, R.id.tv_storage));
        assertEquals("01:01", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/mpeg", open.getType());
        assertTrue(open.getData().toString().startsWith("content://com.xingqi.qlxzs.fileprovider/"));
        assertTrue(open.getData().toString().endsWith("/Music/b.mp3"));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbx).performClick();
        tapShrink(activity.findViewById(R.id.deletebottom_delete));
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals("3", text(activity, R.id.tv_storage));
        assertEquals("1 个文件", text(activity, R.id.tv_num));
    }

    @Test
    public void deletedVideosReportTheirBytes() throws Exception {
        File a = FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(root, "a.mp4"), 5 * MB, 1000000, "0");
        VideoFile video = new VideoFile();
        video.setFileId(1);
        video.setPath(a.getPath());
        video.setSize(5 * MB);
        ArrayList<VideoFile> videos = new ArrayList<>();
        videos.add(video);
        assertEquals(5 * MB, MediaDeleter.deleteVideos(videos));
        assertFalse(a.exists());
    }
}
