/*
 * Button whose alpha cycles from 1 to 0.6 and back every 1.2 s without end; the cycle starts each
 * time the button attaches to a window and stops on detach.
 */
package com.lorvono.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Call-to-action button that keeps glowing (a brightness pulse) until stopShining is called.
 */
public class ShiningButton extends AppCompatButton {

    private final ObjectAnimator shine;

    public ShiningButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shine = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f, 1f);
        shine.setDuration(1200);
        shine.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shine.start();
    }

    public void stopShining() {
        shine.cancel();
        // Cancelling leaves the alpha wherever the cycle was, so it is reset to fully opaque.
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the infinite animator, which would otherwise keep running with
        // this view as its target.
        stopShining();
        super.onDetachedFromWindow();
    }
}
