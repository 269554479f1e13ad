/*
 * A frame layout that inflates its own content and reacts to touch with scale animations: a press
 * shrinks it to 95 percent, and lifting, cancelling or an outside touch grows it back. A third
 * animator, built once with the others, slides it up from 200 pixels below with a bounce and makes
 * it visible as it begins; no method here starts it. Touches are only watched, never consumed, so
 * children get them as usual.
 */
package com.lorvono.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import com.xingqi.qlxzs.R;

import unnamed.Logger;

public class FloatShadowButton extends FrameLayout {

    private ObjectAnimator pressAnimator;
    private ObjectAnimator releaseAnimator;
    private ObjectAnimator slideInAnimator;

    public FloatShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    private void initAnimators() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame makes the inflated layout its children rather than a separate
        // view.
        inflater.inflate(R.layout.include_notify_button, this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(10.0f);
        }

        pressAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.95f));

        // Press and release each last 100 ms, so a quick tap plays them nearly back to back.
        pressAnimator.setDuration(100);
        pressAnimator.setInterpolator(new AccelerateInterpolator());

        releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 0.95f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.95f, 1f));

        releaseAnimator.setDuration(100);
        releaseAnimator.setInterpolator(new AccelerateInterpolator());


        // translationY is in pixels: the view starts 200 below its laid-out place and settles at 0
        // over 800 ms.
        slideInAnimator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{200, 0f});
        slideInAnimator.setInterpolator(new BounceInterpolator());
        slideInAnimator.setDuration(800);
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pressAnimator.start();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Logger.log("FloatShadowButton", "onInterceptTouchEvent: ");
            // A still-running press is ended first so it stops writing scale values while the
            // release animates the same properties.
            if (pressAnimator.isRunning()) {
                pressAnimator.end();
            }
            releaseAnimator.start();
        }
        // The result of normal dispatch is returned, so the animations never block or take over a
        // touch.
        return super.dispatchTouchEvent(ev);
    }


}
