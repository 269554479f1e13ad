/*
 * Image view that handles its own touches. A press scales it down. A release scales it back and
 * fires the listener set through setShrinkOnClick only when the grow animation ends. A cancel
 * scales it back without firing. Every event is consumed, so a standard click listener never runs.
 */
package com.lorvono.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ImageView that shrinks to 0.9 while pressed and clicks once it has grown back after release,
 * like ShrinkPercentFrameLayout.
 */
public class ShrinkImageView extends AppCompatImageView {

    private OnClickListener shrinkClickListener;

    public ShrinkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShrinkOnClick(OnClickListener shrinkClickListener) {
        this.shrinkClickListener = shrinkClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ofFloat with a single value animates from the current scale, so each step starts
                // wherever the view's scale is.
                scaleTo(0.9f).start();
                break;
            case MotionEvent.ACTION_UP:
                AnimatorSet grow = scaleTo(1f);
                grow.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is optional; with none set, the press still animates.
                        if (shrinkClickListener != null) {
                            shrinkClickListener.onClick(ShrinkImageView.this);
                        }
                    }
                });
                grow.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                scaleTo(1f).start();
                break;
        }
        // Returning true for every action keeps the gesture coming to this view, which needs the
        // down in order to receive the later up.
        return true;
    }

    private AnimatorSet scaleTo(float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", scale), ObjectAnimator.ofFloat(this, "scaleY", scale));
        // Each animation takes 300 ms, so a click fires about 300 ms after release.
        set.setDuration(300);
        return set;
    }
}
