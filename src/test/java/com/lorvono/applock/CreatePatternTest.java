/*
 * Drives CreatePwdActivity and ForgotPasswordActivity through their views under Robolectric.
 * Patterns are drawn with the fixture's touch helpers. The cue text, toasts, the visibility of the
 * email and password sections and the stored preferences show where each flow ended. The first
 * test follows the path to a stored pattern, the second the too-short and mismatch branches, and
 * the third the email check that leads back to pattern creation.
 */
package com.lorvono.applock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvono.applock.module.pwd.CreatePwdActivity;
import com.lorvono.applock.module.pwd.ForgotPasswordActivity;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;

import static com.lorvono.applock.AppLockFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatePatternTest {

    @Before
    public void setUp() throws Exception {
        // Fresh preferences, so no stored pattern or email from another test reaches these
        // screens.
        freshPrefs();
    }

    private static String cue(CreatePwdActivity a) {
        return ((TextView) a.findViewById(R.id.tv_cuewords)).getText().toString();
    }

    @Test
    public void twoMatchingDrawsThenEmailTurnTheLockOn() {
        CreatePwdActivity a = Robolectric.buildActivity(CreatePwdActivity.class).setup().get();
        View grid = a.findViewById(R.id.lock_pattern_view);
        // The first draw sets the candidate; the cue then asks for it again.
        draw(grid, PATTERN);
        assertEquals(a.getString(R.string.applock_confirm_unlock_pattern), cue(a));
        draw(grid, PATTERN);
        // Two matching draws swap the pattern section for the email section.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_email).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_pwd).getVisibility());

        a.findViewById(R.id.tv_done).performClick();
        // An empty email field is refused with a toast, and the screen stays open.
        assertEquals(a.getString(R.string.applock_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_email)).setText("me@example.com");
        a.findViewById(R.id.tv_done).performClick();
        assertTrue(a.isFinishing());
        AppPreferences p = AppPreferences.getInstance();
        assertEquals("me@example.com", p.getString("applock_email", ""));
        assertTrue(p.getBoolean("app_lock_state"));
        assertFalse(p.getBoolean("is_lock", true));
        // The stored value is PatternCodec's encoding of PATTERN; changing either the codec or
        // PATTERN changes this expected text.
        assertEquals("AAECBQ==", p.getString("applock_ped", ""));
    }

    @Test
    public void tooShortAndMismatchShowTheirMessagesAndStartOver() {
        CreatePwdActivity a = Robolectric.buildActivity(CreatePwdActivity.class).setup().get();
        View grid = a.findViewById(R.id.lock_pattern_view);
        // Three cells are below the minimum, so nothing is kept and the cue reports it.
        draw(grid, 0, 1, 2);
        assertEquals(a.getString(R.string.applock_too_short), cue(a));
        draw(grid, PATTERN);
        // A second draw that differs from the first one is a mismatch.
        draw(grid, 0, 3, 6, 7);
        assertEquals(a.getString(R.string.applock_not_do_match), cue(a));
        // Back at the first step: the next draw is a new first pattern.
        draw(grid, 0, 3, 6, 7);
        assertEquals(a.getString(R.string.applock_confirm_unlock_pattern), cue(a));
        // Neither branch stored anything.
        assertEquals("", AppPreferences.getInstance().getString("applock_ped", ""));
    }

    @Test
    public void forgotPatternAcceptsOnlyTheStoredEmail() {
        AppPreferences.getInstance().putString("applock_email", "me@example.com");
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = a.findViewById(R.id.et_email);
        // An empty field produces the first toast.
        a.findViewById(R.id.tv_done).performClick();
        assertEquals(a.getString(R.string.applock_empty), ShadowToast.getTextOfLatestToast());
        email.setText("other@example.com");
        a.findViewById(R.id.tv_done).performClick();
        // A wrong email produces a second toast instead of finishing; the count is how the test
        // tells the email was refused.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());

        email.setText("me@example.com");
        a.findViewById(R.id.tv_done).performClick();
        assertTrue(a.isFinishing());
        // The right email finishes this screen and opens pattern creation again.
        assertEquals(CreatePwdActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
