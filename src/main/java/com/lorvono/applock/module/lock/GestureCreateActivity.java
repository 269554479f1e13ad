package com.lorvono.applock.module.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.applock.view.PatternCodec;
import com.lorvono.applock.view.PatternView;
import com.xingqi.qlxzs.R;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.UiUtils;
import unnamed.IconConverter;
import unnamed.AppPreferences;

/**
 * Creates the unlock pattern in two steps. The user draws it, then draws it again to confirm, and
 * only a matching second drawing is saved under "applock_ped".
 */
public class GestureCreateActivity extends BaseActivity implements View.OnClickListener {
    private PatternView patternView;
    private LinearLayout container;
    private TextView cueText;

    /**
     * Encoded first drawing. firstStep is true while the first drawing is still awaited.
     */
    private String firstPattern;
    private boolean firstStep = true;

    @Override
    protected void initData(Bundle bundle) {
        patternView = (PatternView) findViewById(R.id.lock_pattern_view);
        container = (LinearLayout) findViewById(R.id.rl_outer);
        cueText = (TextView) findViewById(R.id.tv_cuewords);

        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Cancels a pending clear so it cannot wipe the pattern being drawn now.
                patternView.removeCallbacks(clearRunnable);
                patternView.setDisplayMode(PatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                // Patterns under 4 cells are rejected and the step does not change. The pattern
                // shows as wrong for 1000 ms, then is cleared.
                if (pattern.size() < 4) {
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    // Removing before posting keeps at most one clear pending.
                    patternView.removeCallbacks(clearRunnable);
                    patternView.postDelayed(clearRunnable, 1000);
                    cueText.setText(getResources().getString(R.string.applock_too_short));
                } else {
                    if (firstStep) {
                        firstPattern = PatternCodec.encode(pattern);
                        firstStep = false;
                        cueText.setText(getResources().getString(R.string.applock_confirm_unlock_pattern));
                    } else {
                        if (PatternCodec.encode(pattern).equals(firstPattern)) {
                            firstStep = false;
                            // Stores the same encoding the unlock screen compares against.
                            AppPreferences.getInstance().putString("applock_ped", PatternCodec.encode(pattern));
                            finish();
                        } else {
                            // A mismatch drops the first drawing and starts over from the first
                            // step.
                            firstPattern = "";
                            firstStep = true;
                            cueText.setText(getResources().getString(R.string.applock_not_do_match));
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    protected void initViews() {
        final Drawable background = getResources().getDrawable(R.drawable.ioc_launcher);
        container.setBackgroundDrawable(background);
        // Runs once, after layout, so the container has a size before the bitmap is made. The
        // listener is removed first so later frames do not redo the blur.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                container.buildDrawingCache();
                // If the blur fails, the plain launcher drawable stays as the background.
                try {
                    Bitmap bm = new IconConverter().toBitmap(background, container);
                    UiUtils.setBlurredBackground(GestureCreateActivity.this, UiUtils.makeThumbnail(bm), container);
                } catch (Exception ignored) {

                }
                return true;
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops a pending clear from touching the view after the activity is gone.
            patternView.removeCallbacks(clearRunnable);
        } catch (Exception ignored) {

        }

        super.onDestroy();
    }

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };
}
