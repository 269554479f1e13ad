/*
 * Runs the space analysis screen from a denied storage permission through the grant to its
 * filled-in sections, then checks that each section opens its own screen. The fake media store
 * supplies two photos, one song and one video, and ShadowStatFs supplies the data partition's
 * size. The screen's loaders run in the background until waitUntil sees every label filled and
 * both scanners finished. percent reads the chart's private fields by reflection to check the
 * shares it was given.
 */
package com.lorvono.storage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.View;
import android.widget.TextView;

import com.lorvono.appmanager_new.AppManagerActivity_New;
import com.lorvono.similar.activity.Similar4Activity;
import com.lorvono.storage.activity.AudioPickActivity;
import com.lorvono.storage.activity.BigFilesPickActivity;
import com.lorvono.storage.activity.ImagePickActivity;
import com.lorvono.storage.activity.SpaceAnlysisActivity;
import com.lorvono.storage.activity.VideoPickActivity;
import com.lorvono.storage.view.SpacePercentView;
import com.lorvono.utils.memory.SizeFormatter;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.BigFileScanner;
import unnamed.JunkScanManager;

import static com.lorvono.storage.StorageTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpaceAnalysisTest {
    private static final long MB = 1024 * 1024;
    private File root;

    @Before
    public void setUp() throws Exception {
        root = StorageTestSupport.setUpStorage();
        // JunkScanManager and BigFileScanner keep static state across tests, so both are set to a
        // known start before the screen is built.
        JunkScanManager.scanning = false;
        JunkScanManager.scanState = 0;
        BigFileScanner.scanState = -2;
        BigFileScanner.scanning = false;
    }

    private static String text(SpaceAnlysisActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void afterThePermissionShowsEachSectionAndOpensItsScreen() throws Exception {
        long t = 1600000000000L;
        FakeMediaStore.add(Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/a.jpg"), 3 * MB, t, "Camera");
        FakeMediaStore.add(Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/b.jpg"), 2 * MB, t + 2000, "Camera");
        FakeMediaStore.add(Audio.Media.EXTERNAL_CONTENT_URI, new File(root, "a.mp3"), 4 * MB, t, "Music");
        FakeMediaStore.add(Video.Media.EXTERNAL_CONTENT_URI, new File(root, "a.mp4"), 6 * MB, t, "Movies");
        // 100 MiB of which 70 MiB are free: 30 MiB used, 15 MiB of them media
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25600, 17920, 17920);
        ShadowStatFs.registerStats(root, 0, 0, 0);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied at first so the screen has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);

        SpaceAnlysisActivity activity = Robolectric.buildActivity(SpaceAnlysisActivity.class).setup().get();
        // The screen asks for the permission on start with request code 123.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Robolectric does not answer permission requests by itself, so the grant is made in the
        // shadow and the callback is called by hand with the same code.
        activity.onRequestPermissionsResult(123, perms, new int[]{PackageManager.PERMISSION_GRANTED});

        // Sections load on background threads and finish at different times, so all of them are
        // waited on together.
        waitUntil(() -> text(activity, R.id.tv_all_photo).equals("2 张") && text(activity, R.id.tv_sum_music).equals("1 首")
                && text(activity, R.id.tv_sum_video).equals("1 个") && text(activity, R.id.tv_sum_app).endsWith("个")
                && JunkScanManager.scanState == 1 && BigFileScanner.scanState == -1
                && activity.findViewById(R.id.ll_similar_content).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.ll_bigfile_ok).getVisibility() == View.VISIBLE);
        // The space label shows free over total: 70 MiB / 100 MiB.
        assertEquals(SizeFormatter.formatSize(70 * MB) + " / " + SizeFormatter.formatSize(100 * MB), text(activity, R.id.tv_space));
        // Photos are 3 + 2 = 5 MiB, music 4 MiB and video 6 MiB.
        assertEquals("5M", text(activity, R.id.tv_pic));
        assertEquals("4M", text(activity, R.id.tv_storage_music));
        assertEquals("6.0M", text(activity, R.id.tv_storage_video));
        assertEquals("2 张", text(activity, R.id.tv_number_deplicate));
        // loaded once after the grant: the two similar photos fill the shown thumbnails, the third is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.iv_simple3).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_file_ok).getVisibility());
        // The photo share of the chart is 5 MiB of 100 MiB, 5 percent.
        waitUntil(() -> percent(activity, "picPercent") == 5);
        int other = percent(activity, "otherPercent");
        // Used space is 30 MiB, of which 15 MiB are media, so the remaining share is at most 15
        // percent; the test accepts anything from 10 to 15.
        assertTrue("other " + other, other <= 15 && other >= 10);

        int[] sections = {R.id.ll_image_all, R.id.ll_music_all, R.id.ll_video_all, R.id.ll_app_all, R.id.ll_bigfile_all, R.id.ll_sim};
        Class<?>[] screens = {ImagePickActivity.class, AudioPickActivity.class, VideoPickActivity.class,
                AppManagerActivity_New.class, BigFilesPickActivity.class, Similar4Activity.class};
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        for (int i = 0; i < sections.length; i++) {
            activity.findViewById(sections[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static int percent(SpaceAnlysisActivity activity, String name) throws Exception {
        // Reads the named private long field of the SpacePercentView with id spv and narrows it to
        // int.
        Field f = SpacePercentView.class.getDeclaredField(name);
        f.setAccessible(true);
        return (int) f.getLong(activity.findViewById(R.id.spv));
    }
}
