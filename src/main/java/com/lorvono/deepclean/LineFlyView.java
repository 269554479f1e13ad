package com.lorvono.deepclean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import unnamed.DensityUtils;

/**
 * Ten white streaks that fly diagonally. Slot i holds one streak's tip position and stroke width.
 */
public class LineFlyView extends View {

    private Paint linePaint;
    private Disposable lineSubscription;
    private Disposable invalidateSubscription;

    private float[] lineX = new float[10];
    private float[] lineY = new float[10];
    private float[] lineWidths = new float[10];
    /**
     * Each streak is drawn reaching 50dp left and 50dp down from its tip.
     */
    private float lineLength = DensityUtils.dpToPx(50);

    private float viewWidth;
    private float viewHeight;

    public LineFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
    }

    /**
     * Both timers pass ticks on only while this is true.
     */
    boolean running;

    public void startAnimation() {

        // The timers of an earlier call are released before new ones replace them.
        if (lineSubscription != null) lineSubscription.dispose();
        if (invalidateSubscription != null) invalidateSubscription.dispose();

        // Every 50ms this relaunches one of ten slots in turn, using the tick modulo 10. Each slot
        // therefore restarts every 500ms, the same as the animator duration.
        lineSubscription = Flowable.interval(50, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return running;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {

                        launchLine((int) (aLong % 10));
                        invalidate();
                    }
                });

        // A redraw every 20ms keeps the streaks moving between launches.
        invalidateSubscription = Flowable.interval(20, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return running;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {

                        invalidate();

                    }
                });


    }

    public void launchLine(final int index) {
        Random random = new Random();
        // Distance is a random fraction of twice the view width, passed through dpToPx.
        final float flyDistance = DensityUtils.dpToPx(viewWidth * 2 * random.nextFloat());

        // nextInt(1) always returns 0, so every streak gets dpToPx(2) as its width.
        lineWidths[index] = DensityUtils.dpToPx(random.nextInt(1) + 2);

        ValueAnimator lineAnimator = new ValueAnimator();

        // percent runs from 1 to 0. The tip starts at (flyDistance, 0) and ends at (0,
        // flyDistance), moving down and to the left.
        lineAnimator.setFloatValues(1f, 0f);
        lineAnimator.setDuration(500);
        lineAnimator.setInterpolator(new LinearInterpolator());
        lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                lineX[index] = flyDistance * percent;
                lineY[index] = flyDistance * (1 - percent);
            }
        });
        lineAnimator.start();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A slot that has never launched has width 0 and its tip at (0,0). With a stroke width of
        // 0, Paint draws a hairline.
        for (int i = 0; i < 10; i++) {
            linePaint.setStrokeWidth(lineWidths[i]);
            canvas.drawLine(lineX[i] - lineLength, lineY[i] + lineLength, lineX[i], lineY[i], linePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();

        // The timers start only once a size is known, because launchLine reads viewWidth.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lineSubscription != null) lineSubscription.dispose();
        if (invalidateSubscription != null) invalidateSubscription.dispose();
    }
}
