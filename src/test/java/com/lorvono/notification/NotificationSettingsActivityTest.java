/*
 * Robolectric tests for NotificationSettingsActivity, the screen where notification cleaning is
 * switched on or off as a whole and for each launchable app, with IgnoreListManager keeping the
 * apps that are switched off. Fake apps are installed into the shadow package manager, then
 * openLoaded waits until the activity's background load has hidden the loading view. After that, a
 * test either clicks a switch, reading the rows back with switchesOf, or reads the prefs directly.
 * Singletons are reset before every test because the activity, the monitor service and
 * IgnoreListManager reach shared state through getInstance.
 */
package com.lorvono.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;

import static android.os.Looper.getMainLooper;
import static com.lorvono.notification.NotifTestSupport.context;
import static com.lorvono.notification.NotifTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {

    /**
     * Preference key that the restart test expects to be written in the "preference"
     * SharedPreferences file when the ignore set changes.
     */
    private static final String KEY = "notification_ignore_set_key";

    @Before
    public void setUp() throws Exception {
        // Without this reset, an ignore set or master switch value cached by an earlier test would
        // carry into this one and change which switches start checked.
        NotifTestSupport.resetSingletons();
    }

    /**
     * Registers a package and gives it two launcher activities, both labelled with the same label.
     */
    private static void installLaunchable(String pkg, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(context().getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        // Two launcher entries for one package: the tests that expect exactly one "Chat" row
        // require the list to show one row per package, not one per activity.
        for (String name : new String[]{".Main", ".Second"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + name;
            ri.activityInfo.applicationInfo = app;
            ri.activityInfo.nonLocalizedLabel = label;
            shadowOf(context().getPackageManager()).addResolveInfoForIntent(main, ri);
        }
    }

    /**
     * Creates and resumes the activity, then waits up to 200 × 25 ms = 5 s for the loading view to
     * become GONE.
     */
    private static NotificationSettingsActivity openLoaded() throws InterruptedException {
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loading);
        for (int i = 0; i < 200 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(25);
            // Idling inside the loop runs whatever the background load posted to the main thread;
            // without it the loading view would never be hidden and the loop would run until its
            // limit.
            shadowOf(getMainLooper()).idle();
        }
        // One more idle after the loading view is gone, so list updates posted after it still run
        // before the test reads the rows.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Only rows currently attached to the RecyclerView are searched, so a row scrolled out of view
     * is not found.
     */
    private static List<Switch> switchesOf(NotificationSettingsActivity activity, String label) {
        RecyclerView list = activity.findViewById(R.id.apps_list);
        List<Switch> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                found.add((Switch) row.findViewById(R.id.app_switch));
            }
        }
        return found;
    }

    @Test
    public void masterSwitchOffShowsMaskAndClearsList() throws Exception {
        NotificationMonitorService service = NotifTestSupport.startService();
        // Posts one notification so that the check at the end proves the master switch cleared a
        // list that was not empty.
        post(service, "com.example.a", 1, "A", 0);
        NotificationSettingsActivity activity = openLoaded();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_mask).getVisibility());

        // Turning the master switch off must save false under the switch key, show the mask over
        // the app list, swap the status text and empty the service's notification list.
        activity.findViewById(R.id.notification_cleaner_switch).performClick();

        assertFalse(AppPreferences.getInstance().getBoolean("notification_cleaner_switch_key", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_mask).getVisibility());
        assertEquals(activity.getString(R.string.notification_settings_head_des_off),
                ((TextView) activity.findViewById(R.id.switch_status)).getText().toString());
        assertTrue(service.getNotificationItems().isEmpty());
    }

    @Test
    public void appSwitchAddsAndRemovesAppOnIgnoreSet() throws Exception {
        installLaunchable("com.example.chat", "Chat");
        NotificationSettingsActivity activity = openLoaded();
        // Exactly one row for "Chat", even though the package has two launcher activities.
        List<Switch> rows = switchesOf(activity, "Chat");
        assertEquals(1, rows.size());
        Switch appSwitch = rows.get(0);
        // An app that is not in the ignore set starts with its switch on.
        assertTrue(appSwitch.isChecked());

        // Each click flips the switch and adds the package to the ignore set or takes it out, so
        // two clicks must leave the set as it started.
        appSwitch.performClick();
        assertFalse(appSwitch.isChecked());
        assertTrue(IgnoreListManager.getInstance(context()).getIgnoreSet().contains("com.example.chat"));

        appSwitch.performClick();
        assertTrue(appSwitch.isChecked());
        assertFalse(IgnoreListManager.getInstance(context()).getIgnoreSet().contains("com.example.chat"));
    }

    @Test
    public void loaderChangesListOnlyWhenUiThreadTakesIt() throws Exception {
        NotificationSettingsActivity activity = openLoaded();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.apps_list)).getAdapter();
        int shown = adapter.getItemCount();
        installLaunchable("com.example.chat", "Chat");
        // loadAppData is private, so it is reached through reflection to run a second load after
        // the package set has changed.
        Method load = NotificationSettingsActivity.class.getDeclaredMethod("loadAppData");
        load.setAccessible(true);
        load.invoke(activity);
        // Right after the call the adapter still holds the old count: the new list is handed to
        // the adapter only when the main looper runs.
        assertEquals(shown, adapter.getItemCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(shown + 1, adapter.getItemCount());
    }

    @Test
    public void onlyAppOnIgnoreSetShowsSwitchOff() throws Exception {
        installLaunchable("com.example.chat", "Chat");
        // The package is on the ignore set before the screen opens, so the loader must show its
        // row switched off.
        IgnoreListManager.getInstance(context()).addIgnoredPackage(context(), "com.example.chat");
        NotificationSettingsActivity activity = openLoaded();
        List<Switch> rows = switchesOf(activity, "Chat");
        assertEquals(1, rows.size());
        assertFalse(rows.get(0).isChecked());
    }

    @Test
    public void ignoreChangeAfterRestartIsWritten() throws Exception {
        IgnoreListManager.getInstance(context()).addIgnoredPackage(context(), "com.example.chat");
        // Dropping the cached instance makes the next getInstance build a new one, as after a
        // process restart, which must read the saved set before it can remove from it.
        NotifTestSupport.clear(IgnoreListManager.class, "instance");
        SharedPreferences prefs = context().getSharedPreferences("preference", Context.MODE_PRIVATE);
        final List<String> written = new ArrayList<>();
        // Collects every key written to the "preference" file while the remove runs.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> written.add(key);
        prefs.registerOnSharedPreferenceChangeListener(listener);

        IgnoreListManager.getInstance(context()).removeIgnoredPackage(context(), "com.example.chat");

        prefs.unregisterOnSharedPreferenceChangeListener(listener);
        // The key must have been written, and the saved set must no longer hold the package.
        assertTrue(written.contains(KEY));
        assertFalse(prefs.getStringSet(KEY, null).contains("com.example.chat"));
    }
}
