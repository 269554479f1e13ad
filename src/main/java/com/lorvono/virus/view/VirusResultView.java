/*
 * Result panel that inflates its content into itself and, until the user has sent feedback once,
 * shows a feedback card with close, rate and feedback buttons, all handled by onClick.
 * playEntranceAnimation slides the panel up from half the screen height while fading it in over
 * 400 ms.
 */
package com.lorvono.virus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xingqi.qlxzs.R;

import unnamed.Analytics;
import unnamed.AppInfoUtils;
import unnamed.AppPreferences;
import unnamed.RateDialog;
import unnamed.StatsTracker;

public class VirusResultView extends FrameLayout implements View.OnClickListener {

    private LinearLayout adWrapperLayout;
    private FrameLayout feedbackLayout;
    /**
     * Stored only after setupViews. onClick casts it to Activity for the feedback call, which
     * throws ClassCastException if the view was built with another kind of context.
     */
    private Context context;

    public VirusResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
        this.context = context;
    }

    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so the lookup below searches this
        // panel's own tree.
        View adAndOtherLayout = inflater.inflate(R.layout.virus_result_admobie_layout, this, true);

        this.adWrapperLayout = (LinearLayout) adAndOtherLayout.findViewById(R.id.admobWrapper);

        // The flag is written only by the feedback button. When it is set, feedbackLayout stays
        // null and the buttons get no listener, so the onClick branches that use it are not
        // reached.
        if (!AppPreferences.getInstance().getBoolean("red_point_twice", false)) {
            feedbackLayout = (FrameLayout) findViewById(R.id.layout_app_feedback);
            feedbackLayout.setVisibility(View.VISIBLE);
            ImageView closeBtn = (ImageView) feedbackLayout.findViewById(R.id.action_close);
            Button rateBtn = (Button) feedbackLayout.findViewById(R.id.action_rate);
            Button feedbackBtn = (Button) feedbackLayout.findViewById(R.id.action_feedback);
            closeBtn.setOnClickListener(this);
            rateBtn.setOnClickListener(this);
            feedbackBtn.setOnClickListener(this);
        }
    }

    public void playEntranceAnimation() {
        // The starting offset is half the screen height in pixels: a 1920 px screen gives 960.
        final int height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", height, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, alpha, translationY);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The start values are applied when the animation begins and before the view is
                // made visible, so the view appears off-position and transparent and then moves
                // in.
                setTranslationY(height);
                setAlpha(0);
                setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(400).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_close:
                feedbackLayout.setVisibility(GONE);
                break;
            case R.id.action_feedback:
                // Only this branch stores the flag, so close hides the card just for this panel,
                // and rate leaves both the card and the flag unchanged.
                AppPreferences.getInstance().putBoolean("red_point_twice", true);
                AppInfoUtils.sendFeedback((Activity) context);
                feedbackLayout.setVisibility(GONE);
                break;
            case R.id.action_rate:
                StatsTracker.INSTANCE.log("btn_click_rate_us");
                Analytics.logEvent("rate_us_category", "btn_click_rate_us");
                try {
                    // Errors while creating or showing the dialog are swallowed, so the click then
                    // has no visible effect.
                    new RateDialog(getContext()).show();
                } catch (Exception e) {
                }
                break;
        }
    }
}
