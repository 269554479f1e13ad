/*
 * Draws a round-capped arc with a sweep gradient that grows and then spins, as a loading spinner.
 * startAnimation animates startAngle and sweepAngle together from 0 to 240 over one second. When
 * that ends, it hands off to startRepeatingRotation, which turns startAngle forever while the
 * sweep stays at 240. Each frame, onDraw rotates the canvas by startAngle and builds a fresh
 * gradient whose stops follow the current sweep. useSecondColor picks between the two colour sets.
 */
package com.lorvono.desktopclean.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SpiralView extends View {

    private float viewWidth = 0;
    private float viewHeight = 0;
    private float strokeWidth;
    private Paint paint;
    private RectF arcBounds;
    private SweepGradient sweepGradient;
    private Context context;
    private boolean useSecondColor;
    private float startAngle = 0;
    private float sweepAngle = 0;
    private ObjectAnimator rotationAnimator;

    /**
     * Three colours, matched to the three gradient positions built in onDraw.
     */
    private int[] secondColors = new int[]{Color.parseColor("#71789a"), Color.parseColor("#888fb1"), Color.WHITE};
    private int[] firstColors = new int[]{Color.WHITE, Color.parseColor("#77404660"), Color.parseColor("#404660")};

    public SpiralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        strokeWidth = dpToPx(4);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 rounds to the nearest pixel: 4dp at density 2.625 gives 10.5 + 0.5, so 11.
        return (int) (dp * scale + 0.5f);
    }

    public void startAnimation() {
        // ObjectAnimator reaches the property through the setter and getter named after
        // "startAngle" and "sweepAngle", so renaming those methods stops the animation.
        ObjectAnimator startAnimation = ObjectAnimator.ofFloat(this, "startAngle", 0, 240);
        ObjectAnimator sweepAnimation = ObjectAnimator.ofFloat(this, "sweepAngle", 0, 240);
        AnimatorSet spiralAnimationSet = new AnimatorSet();
        spiralAnimationSet.setInterpolator(new LinearInterpolator());
        spiralAnimationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startRepeatingRotation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Both run linearly for the same second, so the arc lengthens while it turns.
        spiralAnimationSet.playTogether(sweepAnimation, startAnimation);
        spiralAnimationSet.setDuration(1000);
        spiralAnimationSet.start();
    }

    public void startRepeatingRotation() {
        // 240 to 600 is exactly one turn, and 600 is the same angle as 240, so each repeat joins
        // the last without a jump.
        ObjectAnimator startAnimation = ObjectAnimator.ofFloat(this, "startAngle", 240, 600);
        startAnimation.setRepeatCount(ValueAnimator.INFINITE);
        startAnimation.setDuration(1000);
        startAnimation.setInterpolator(new LinearInterpolator());
        // Only one rotation runs: a restart replaces the last one, and detaching stops it.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        rotationAnimator = startAnimation;
        startAnimation.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pivot uses half the width on both axes, so it is the centre only when the view is
        // square.
        canvas.rotate(startAngle, viewWidth / 2, viewWidth / 2);
        if (useSecondColor) {
            // Gradient stops at 0, sweep/720 and sweep/360 of a full circle: a sweep of 240 gives
            // 0, 0.333 and 0.667, spreading the colours along the arc.
            sweepGradient = new SweepGradient(viewWidth / 2, viewWidth / 2, secondColors, new float[]{0, sweepAngle / 360 / 2, sweepAngle / 360});
        } else {
            sweepGradient = new SweepGradient(viewWidth / 2, viewWidth / 2, firstColors, new float[]{0, sweepAngle / 360 / 2, sweepAngle / 360});
        }
        paint.setShader(sweepGradient);
        canvas.drawArc(arcBounds, strokeWidth, sweepAngle, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
        // A 5dp inset on each side keeps the 4dp stroke, which extends 2dp past the path, inside
        // the view.
        arcBounds = new RectF(dpToPx(5), dpToPx(5), viewWidth - dpToPx(5), viewHeight - dpToPx(5));
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        // No invalidate here; redraws come from setStartAngle, which both animators also drive.
        this.sweepAngle = sweepAngle;
    }

    public void setUseSecondColor(boolean useSecondColor) {
        // Takes effect only on the next draw.
        this.useSecondColor = useSecondColor;
    }

}
