/*
 * Exercises ApplockMainActivity's app list and its search dialog against two fake installed apps.
 * The rows come from LockDatabase, filled by LoadAppListService and loaded in the background, so
 * the tests wait for the loading view to go away and settle the looper before reading rows.
 * Toggles made while no pattern exists stay pending. Tapping the lock-now view opens
 * CreatePwdActivity, and the returned result commits the pending toggles once a stored pattern is
 * found. After that, toggles write straight to LockDatabase, and closing the search dialog reloads
 * the main list.
 */
package com.lorvono.applock;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvono.applock.module.main.ApplockMainActivity;
import com.lorvono.applock.module.pwd.CreatePwdActivity;
import com.lorvono.service.ControlService;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LockDatabase;
import unnamed.RepeatGuard;

import static com.lorvono.applock.AppLockFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockListTest {

    @Before
    public void setUp() throws Exception {
        freshPrefs();
    }

    private static View row(RecyclerView list, int pos) {
        // Only laid-out rows are found; a position that is not on screen gives null.
        return list.getLayoutManager().findViewByPosition(pos);
    }

    private static String name(RecyclerView list, int pos) {
        return ((TextView) row(list, pos).findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void listsInstalledAppsAndKeepsTogglesPendingUntilPatternExists() throws Exception {
        installApps("com.example.alpha", "Alpha", "com.example.beta", "Beta");
        final ApplockMainActivity activity = Robolectric.buildActivity(ApplockMainActivity.class).setup().get();
        // ll_pv is showing while the app list loads; GONE means the rows are in the adapter.
        waitFor(() -> activity.findViewById(R.id.ll_pv).getVisibility() == View.GONE);
        settle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alpha", name(list, 0));
        assertEquals("Beta", name(list, 1));

        // No pattern yet: Alpha on; Beta on, then off again (each toggle redraws the row).
        row(list, 0).findViewById(R.id.iv_switch).performClick();
        settle();
        row(list, 1).findViewById(R.id.iv_switch).performClick();
        settle();
        row(list, 1).findViewById(R.id.iv_switch).performClick();
        settle();
        LockDatabase db = new LockDatabase(activity);
        // Without a pattern, the toggled-on Alpha is not yet written to the database.
        assertFalse(db.isLocked("com.example.alpha"));

        Intent create = tapLockNow(activity);

        storePattern(); // what CreatePwdActivity leaves behind
        // Even a cancelled result applies the pending toggles, because the pattern is already
        // stored when the result arrives: Alpha is locked, and Beta, switched on and off again, is
        // not.
        shadowOf(activity).receiveResult(create, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(db.isLocked("com.example.alpha"));
        assertFalse(db.isLocked("com.example.beta"));
        // With a pattern in place, the lock-now view hides, the header switch shows on and
        // ControlService is started.
        assertEquals(View.GONE, activity.findViewById(R.id.lockview).getVisibility());
        assertTrue(activity.findViewById(R.id.iv_switch).isSelected());
        assertEquals(ControlService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // With a pattern, a toggle goes straight to the database.
        row(list, 1).findViewById(R.id.iv_switch).performClick();
        // Checked at once without settling, so the write happens inside the click.
        assertTrue(db.isLocked("com.example.beta"));

        // Switched off in the search: once the search closes, the list shows it off too.
        activity.findViewById(R.id.edit_search).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("bet");
        RecyclerView results = dialog.findViewById(R.id.recycler_view);
        // Search results arrive from background work, hence the wait before reading them.
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        settle();
        row(results, 0).findViewById(R.id.iv_switch).performClick();
        assertFalse(db.isLocked("com.example.beta"));
        final boolean[] reloaded = {false};
        // The observer flags the reload that dismissing the dialog triggers, so the test knows
        // when the main list has been redrawn.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        dialog.dismiss();
        waitFor(() -> reloaded[0]);
        settle();
        // Row 1 is Beta, now shown as off to match the database.
        assertFalse(row(list, 1).findViewById(R.id.iv_switch).isSelected());
    }

    @Test
    public void searchDialogFiltersByName() throws Exception {
        installApps("com.example.alpha", "Alpha", "com.example.beta", "Beta");
        ApplockMainActivity activity = Robolectric.buildActivity(ApplockMainActivity.class).setup().get();
        activity.findViewById(R.id.edit_search).performClick();
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("bet");
        final RecyclerView results = dialog.findViewById(R.id.recycler_view);
        // Search results arrive from background work, hence the wait.
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        settle();
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Beta", name(results, 0));
        // Switched on in the search before a pattern exists: locked once the pattern is made.
        row(results, 0).findViewById(R.id.iv_switch).performClick();
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("");
        // Clearing the query empties the results instead of listing every app.
        assertEquals(0, results.getAdapter().getItemCount());
        dialog.dismiss();
        // The first lock-now with no pattern yet must not lock Beta; the toggle from the dialog
        // stays pending.
        shadowOf(activity).receiveResult(tapLockNow(activity), android.app.Activity.RESULT_CANCELED, null);
        assertFalse(new LockDatabase(activity).isLocked("com.example.beta"));
        storePattern();
        shadowOf(activity).receiveResult(tapLockNow(activity), android.app.Activity.RESULT_CANCELED, null);
        // After storePattern, the second result commits the toggle made in the search dialog.
        assertTrue(new LockDatabase(activity).isLocked("com.example.beta"));
    }

    /** Taps "lock now" (usage access is granted) and returns the CreatePwdActivity request. */
    private static Intent tapLockNow(ApplockMainActivity activity) {
        RepeatGuard.isRepeatedCall(-1);
        View lockView = activity.findViewById(R.id.lockview);
        // A down and an up at the same point inside the view form a tap delivered through the
        // touch path.
        lockView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        lockView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Lets posted work run before the started activity is read.
        settle();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePwdActivity.class.getName(), create.getComponent().getClassName());
        return create;
    }
}
