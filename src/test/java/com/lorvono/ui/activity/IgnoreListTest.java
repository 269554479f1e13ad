/*
 * Checks the ignore list end to end. Apps added from IgnoreListAddActivity show up in
 * IgnoreListActivity and leave it when removed, ignored packages drop out of AppInfoUtils'
 * running-process list, and IgnoreListStore writes a new set to AppPreferences after being
 * rebuilt. IgnoreListStore is a singleton that outlives each test, so setUp removes both fake
 * packages from it before installing them in the shadow package manager. MemoryShadow replaces
 * ActivityManager's memory query so process sizes are known, and row lays the lists out before
 * searching them by label.
 */
package com.lorvono.ui.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvono.utils.memory.AppProcessInfo;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import unnamed.AppInfoUtils;
import unnamed.AppPreferences;
import unnamed.IgnoreListStore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IgnoreListTest.MemoryShadow.class)
public class IgnoreListTest {
    private static final String ALPHA = "com.example.alpha";
    private static final String BETA = "com.example.beta";
    private Application app;

    /** Gives every process 2 MB of private dirty memory, which the framework stub cannot report. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // 2048 kB of Dalvik private dirty memory per process, which the boost test expects
                // back as 2048 × 1024 bytes.
                infos[i].dalvikPrivateDirty = 2048;
            }
            return infos;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The store is a singleton kept across tests, so both packages are taken out of it first.
        IgnoreListStore.getInstance().removeIgnored(ALPHA);
        IgnoreListStore.getInstance().removeIgnored(BETA);
        install(ALPHA, "Alpha");
        install(BETA, "Beta");
    }

    /**
     * Registers pkg as an installed app whose process has the same name, with the given label and
     * an activity answering MAIN with the LAUNCHER category.
     */
    private void install(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.processName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Measures and lays out the list at 480 × 1600 so its rows exist as children, then returns the
     * row whose app name equals label, or null if none is shown.
     */
    private static View row(RecyclerView list, String label) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (label.equals(((TextView) child.findViewById(R.id.app_name)).getText().toString())) return child;
        }
        return null;
    }

    @Test
    public void addAppToWhitelistShowItAndRemoveIt() {
        ActivityController<IgnoreListActivity> listController = Robolectric.buildActivity(IgnoreListActivity.class).setup();
        IgnoreListActivity list = listController.get();
        // The tip shows while nothing is ignored.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ignore_click_tips_tv).getVisibility());
        list.findViewById(R.id.add_btn).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(IgnoreListAddActivity.class.getName(), addIntent.getComponent().getClassName());

        IgnoreListAddActivity add = Robolectric.buildActivity(IgnoreListAddActivity.class, addIntent).setup().get();
        RecyclerView addList = add.findViewById(R.id.ignore_list_rv);
        assertNotNull(row(addList, "Beta"));
        // In the add list the row's button ignores the app, which removes its row there.
        row(addList, "Alpha").findViewById(R.id.img_delete).performClick();
        assertNull(row(addList, "Alpha"));
        assertTrue(IgnoreListStore.getInstance().getIgnored().contains(ALPHA));

        // Pausing and resuming makes the list screen show the store's current contents.
        listController.pause().resume();
        RecyclerView ignored = list.findViewById(R.id.ignore_list_rv);
        assertEquals(View.GONE, list.findViewById(R.id.ignore_click_tips_tv).getVisibility());
        // Only ignored apps are listed, so Beta is absent.
        assertNull(row(ignored, "Beta"));
        // Here the same button takes Alpha off the ignore list, both in the store and in the saved
        // preference set.
        row(ignored, "Alpha").findViewById(R.id.img_delete).performClick();
        assertNull(row(ignored, "Alpha"));
        assertFalse(IgnoreListStore.getInstance().getIgnored().contains(ALPHA));
        assertFalse(AppPreferences.getInstance().getStringSet("ignore_set_key", null).contains(ALPHA));
    }

    @Test
    public void whitelistedAppLeavesBoostList() {
        // Two running services with pids 100 and 101, one per package.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        int pid = 100;
        for (String pkg : Arrays.asList(ALPHA, BETA)) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.process = pkg;
            info.pid = pid++;
            services.add(info);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ((ShadowActivityManager) Shadow.extract(am)).setServices(services);
        // Both packages come back as running processes before anything is ignored.
        assertEquals(2, AppInfoUtils.getRunningProcesses(app).size());

        IgnoreListStore.getInstance().addIgnored(BETA);
        List<AppProcessInfo> boost = AppInfoUtils.getRunningProcesses(app);
        assertEquals(1, boost.size());
        assertEquals(ALPHA, boost.get(0).processKey);
        // The 2048 kB from MemoryShadow come back as 2097152 bytes.
        assertEquals(2048L * 1024, boost.get(0).memory);
    }

    /** After a restart the store must not change the set the preferences hold, or the write is skipped. */
    @Test
    public void addAfterRestartIsCommitted() throws Exception {
        IgnoreListStore.getInstance().addIgnored(ALPHA);
        // Clearing the private singleton makes the next getInstance load the saved set again, as
        // after a restart.
        Field instance = IgnoreListStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Taken before the add, so it must still lack BETA afterwards.
        Set<String> held = AppPreferences.getInstance().getStringSet("ignore_set_key", null);

        IgnoreListStore.getInstance().addIgnored(BETA);
        assertFalse(held.contains(BETA));
        assertTrue(AppPreferences.getInstance().getStringSet("ignore_set_key", null).contains(BETA));
    }
}
