/*
 * setNumberString parses its text as a decimal and runs a ValueAnimator from 0 to 1. On each
 * frame, the text becomes that fraction of the number, rounded half up to the number's own decimal
 * places, followed by the postfix. The duration is read when the animation starts, so it must be
 * set first; the postfix is read on every frame.
 */
package com.lorvono.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;

/**
 * Counts up from 0 to the number it is given, with a postfix such as "MB" or "%".
 */
public class NumberAnimTextView extends AppCompatTextView {
    private String postfix = "";
    private long duration = 2000;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPostfixString(String postfix) {
        this.postfix = postfix == null ? "" : postfix;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNumberString(String number) {
        final BigDecimal end;
        try {
            end = new BigDecimal(number.trim());
        } catch (Exception e) {
            setText(number + postfix);
            return;
        }
        // The scale sets how many decimals are shown: "12.50" passes values such as 6.25 on its
        // way to 12.50, while "300" shows whole numbers; a negative scale, as in "1E+3", is raised
        // to 0.
        final int scale = Math.max(end.scale(), 0);
        if (animator != null) {
            // Cancelling the previous run keeps two animators from writing to the same text.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal value = end.multiply(new BigDecimal(animation.getAnimatedFraction()))
                        .setScale(scale, BigDecimal.ROUND_HALF_UP);
                setText(value.toPlainString() + postfix);
            }
        });
        animator.start();
    }
}
