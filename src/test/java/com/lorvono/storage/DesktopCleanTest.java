/*
 * Robolectric tests for DesktopCleanActivity_New, the screen that runs a cleaning spin and then
 * shows a result panel, and for its launcher shortcut. The first two tests wait until the done
 * layout is visible and then check for the best-state view. One starts with no clean saved; the
 * other starts with a clean saved just now under last_clean_key. The last test calls
 * createShortcut twice and expects a single pinned shortcut and the created flag in prefs.
 */
package com.lorvono.storage;

import android.content.pm.ShortcutManager;
import android.view.View;

import com.lorvono.desktopclean.DesktopCleanActivity_New;
import com.xingqi.qlxzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrefsUtils;

import static com.lorvono.storage.StorageTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DesktopCleanTest {

    @Test
    public void spinsThenShowsTheResultAndCloses() throws Exception {
        ActivityController<DesktopCleanActivity_New> controller = Robolectric.buildActivity(DesktopCleanActivity_New.class).setup();
        DesktopCleanActivity_New activity = controller.get();
        // The result panel shows only after the spin ends, so the test waits for it.
        waitUntil(() -> activity.findViewById(R.id.clean_done_layout).getVisibility() == View.VISIBLE);
        // no background app runs under the test, so the screen reports the best state
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reach_best_state).getVisibility());
        // The close button must finish the activity.
        activity.findViewById(R.id.close_dialog).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecentCleanShowsTheResultWithoutAScan() throws Exception {
        // A clean saved with the current time under last_clean_key must still lead to the result
        // panel showing the best state.
        PrefsUtils.putLong(RuntimeEnvironment.getApplication(), "last_clean_key", System.currentTimeMillis());
        DesktopCleanActivity_New activity = Robolectric.buildActivity(DesktopCleanActivity_New.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.clean_done_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reach_best_state).getVisibility());
    }

    @Test
    public void theLauncherShortcutIsRequestedOnce() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The second call must not pin a second shortcut: the count stays at 1 and the created
        // flag is set.
        DesktopCleanActivity_New.createShortcut(app);
        DesktopCleanActivity_New.createShortcut(app);
        assertTrue(PrefsUtils.isShortcutCreated(app));
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }
}
