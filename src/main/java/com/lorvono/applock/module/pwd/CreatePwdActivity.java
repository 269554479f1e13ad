/*
 * Runs a two-step unlock-pattern setup. The user draws a pattern of at least four cells and then
 * draws it again to confirm. A matching second draw is stored in encoded form under "applock_ped",
 * and the pattern pane is swapped for a recovery-email form. Done stores the email and, through
 * completeSetup and finishSetup, turns "app_lock_state" on and "is_lock" off before finishing;
 * ApplockMainActivity reads both flags. Each detected drawing is wiped by clearPatternTask 500 ms
 * later, and the background is a blurred image built once after the first layout.
 */
package com.lorvono.applock.module.pwd;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvono.applock.view.PatternCodec;
import com.lorvono.applock.view.PatternView;
import com.xingqi.qlxzs.R;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.IconConverter;
import unnamed.UiUtils;

public class CreatePwdActivity extends BaseActivity {
    private PatternView patternView;
    private TextView cueText;
    private TextView doneButton;
    private LinearLayout pwdLayout;
    private LinearLayout emailLayout;
    private EditText emailEdit;
    private LinearLayout outerLayout;
    /**
     * firstStep is true while waiting for the first drawing. firstPattern holds that drawing's
     * encoding for comparison on the second draw.
     */
    private boolean firstStep = true;
    private String firstPattern;
    /**
     * Posted after each detected drawing. It is removed when a new drawing starts and in
     * onDestroy, so it never clears a stroke in progress.
     */
    private final Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    private void setupPatternListener() {
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {}

            @Override
            public void onPatternCleared() {}

            @Override
            public void onPatternStart() {
                // Starting a new stroke cancels a pending clear and resets the Wrong mode left by
                // a short drawing.
                patternView.removeCallbacks(clearPatternTask);
                patternView.setDisplayMode(PatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                // Drawings of fewer than four cells are rejected without touching firstStep or
                // firstPattern. For example, a three-cell drawing on the confirm step keeps the
                // first pattern and waits for another try.
                if (pattern.size() < 4) {
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    cueText.setText(getResources().getString(R.string.applock_too_short));
                } else if (firstStep) {
                    // Draw again
                    firstPattern = PatternCodec.encode(pattern);
                    firstStep = false;
                    cueText.setText(getResources().getString(R.string.applock_confirm_unlock_pattern));
                } else {
                    // Drawings are compared by their encoded strings. A mismatch discards the
                    // first pattern and restarts from step one.
                    if (PatternCodec.encode(pattern).equals(firstPattern)) {
                        firstStep = false;
                        AppPreferences.getInstance().putString("applock_ped", PatternCodec.encode(pattern));
                        showEmailForm();
                    } else {
                        firstPattern = "";
                        firstStep = true;
                        cueText.setText(getResources().getString(R.string.applock_not_do_match));
                    }
                }
                // Removing before posting keeps at most one clear pending. Two drawings 300 ms
                // apart give a single clear 500 ms after the second.
                patternView.removeCallbacks(clearPatternTask);
                patternView.postDelayed(clearPatternTask, 500);
            }
        });
    }

    /**
     * These two flags are what ApplockMainActivity checks on return to commit locks and hide the
     * LockView.
     */
    private void finishSetup() {
        AppPreferences.getInstance().putBoolean("app_lock_state", true);
        AppPreferences.getInstance().putBoolean("is_lock", false);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cueText = (TextView) findViewById(R.id.tv_cuewords);
        outerLayout = (LinearLayout) findViewById(R.id.rl_outer);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        pwdLayout = (LinearLayout) findViewById(R.id.ll_pwd);
        emailEdit = (EditText) findViewById(R.id.et_email);
        patternView = (PatternView) findViewById(R.id.lock_pattern_view);
        doneButton = (TextView) findViewById(R.id.tv_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email keeps the user on the form with a toast. Any non-empty text is
                // saved as entered.
                if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                    Toast.makeText(CreatePwdActivity.this, getResources().getString(R.string.applock_empty),
                            Toast.LENGTH_LONG).show();
                } else {
                    AppPreferences.getInstance().putString("applock_email", emailEdit.getText().toString());
                    completeSetup();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        setupPatternListener();
        final Drawable drawable = getResources().getDrawable(R.drawable.ioc_launcher);
        outerLayout.setBackgroundDrawable(drawable);
        // The listener removes itself on first use, so the blur is built once, when outerLayout
        // has been measured. Returning true lets that first frame draw.
        outerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                outerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                outerLayout.buildDrawingCache();
                Bitmap bm = new IconConverter().toBitmap(drawable, outerLayout);
                UiUtils.setBlurredBackground(CreatePwdActivity.this, UiUtils.makeThumbnail(bm), outerLayout);
                return true;
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    public void clearPattern() {
        patternView.clearPattern();
    }

    /**
     * Called after a confirmed pattern has been saved. It hides the pattern pane, shows the email
     * form and toggles the soft keyboard for the email field.
     */
    public void showEmailForm() {
        pwdLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        emailEdit.setFocusable(true);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Clears the drawn pattern before the flags are written and the activity finishes.
     */
    public void completeSetup() {
        clearPattern();
        finishSetup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a clear that may still be pending; any exception here is ignored so destruction
        // completes.
        try {
            patternView.removeCallbacks(clearPatternTask);
        } catch (Exception e) {

        }

    }
}
