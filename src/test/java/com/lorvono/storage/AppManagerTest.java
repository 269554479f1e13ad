/*
 * Robolectric test for AppManagerActivity_New. It installs fake packages whose APKs are sparse
 * files of set sizes in the storage set up by StorageTestSupport, then waits until the app list
 * has rows. It checks that a system app is left out and that sizes are shown, then ticks one app
 * and deletes it, which must fire an uninstall intent for that package.
 */
package com.lorvono.storage;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvono.appmanager_new.AppManagerActivity_New;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.lorvono.storage.StorageTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        root = StorageTestSupport.setUpStorage();
    }

    /**
     * Installs a package whose source and public source dirs point at a sparse APK of apkBytes
     * bytes, so the size the screen shows comes from that file's length.
     */
    private void install(String pkg, String label, int flags, long apkBytes) throws Exception {
        File apk = FakeMediaStore.sparse(new File(root, pkg + ".apk"), apkBytes);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsUserAppsWithSizesAndUninstallsTheTickedOne() throws Exception {
        install("com.example.notes", "笔记", 0, 3 * 1024 * 1024);
        install("com.example.game", "游戏", 0, 1024 * 1024);
        // FLAG_SYSTEM marks this package as a system app, which the list must not show.
        install("com.example.system", "系统", ApplicationInfo.FLAG_SYSTEM, 1024);
        AppManagerActivity_New activity = Robolectric.buildActivity(AppManagerActivity_New.class).setup().get();
        // The list fills after the activity starts, so the test waits until the condition passed
        // to waitUntil sees at least one attached row.
        waitUntil(() -> activity.findViewById(R.id.rv_app) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_app)).getChildCount() > 0);
        RecyclerView list = activity.findViewById(R.id.rv_app);
        int notes = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString();
            // No row may carry the system app's label.
            assertEquals(false, name.equals("系统"));
            if (name.equals("笔记")) {
                notes = i;
                // The APK of 3 × 1024 × 1024 bytes must show as "3MB".
                assertEquals("3MB", ((TextView) list.getChildAt(i).findViewById(R.id.tv_size)).getText().toString());
            }
        }
        // Clicking the row ticks it; the delete button is then tapped through tapShrink.
        list.getChildAt(notes).performClick();
        tapShrink(activity.findViewById(R.id.trash_delete));
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        // Uninstalling goes through an ACTION_DELETE intent with a "package:" URI that names the
        // ticked app.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
    }
}
