/*
 * Custom view that draws a radar-style scan: two concentric rings that widen and fade in turn
 * around the view centre, and a pie-shaped sweep around a fixed point 150 dp from the top-left.
 * startScan drives the rings from a 100 ms RxJava interval whose handler updates stroke, radius
 * and alpha fields. It drives the sweep through an ObjectAnimator on the int property second,
 * whose setter recomputes angle and bounds. Both paths call invalidate, and onDraw only reads the
 * fields they write. stopScan ends both; setFirst applies the ring maths to a value passed in
 * directly.
 */
package com.lorvono.virus.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class RadarScanView extends View {

    /**
     * Backing values of the int properties first and second; each setter returns early when the
     * value is unchanged.
     */
    int first;
    int second;
    private Paint innerPaint;
    private Paint fillPaint;

    /**
     * Ring state written by the tick handler and setFirst and read by onDraw. Pulse A sets the
     * outer fields and pulse B the inner ones. Alpha runs from 0 to 0.6 and is scaled to 0..255
     * when drawn, so 0.6 becomes 153.
     */
    private float outerStrokeWidth;
    private float innerAlpha;
    private float maxStrokeWidth;
    private float innerRadius;
    private float innerStrokeWidth;
    private float sweepStart;
    private float sweepAngle;
    private int viewHeight;
    private int viewWidth;
    /**
     * Tick windows of the current pulse on each ring. All start at 0, so before any assignment a
     * tick of 0 falls inside both windows.
     */
    private long pulseStartA;
    private long pulseEndA;
    private long pulseStartB;
    private long pulseEndB;
    private float outerAlpha;
    private float outerRadius;
    private RectF sweepBounds;
    private Disposable scanTimer;
    private ObjectAnimator animator;
    /**
     * True means stop: stopScan sets it and the takeUntil predicate reads it. Nothing resets it,
     * so a startScan after stopScan lets one tick through takeUntil before the stream completes.
     */
    private boolean scanning;
    private float sweepMaxAngle;
    private Paint sweepEdgePaint;
    private Paint ringPaint;
    private RectF ringBounds;
    private float centerRadius;
    private Paint centerPaint;
    private RectF centerBounds;

    public RadarScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // context must be set before the dpToPx calls below, which read it.
        this.context = context;
        // Peak stroke width of a ring pulse, reached ten ticks into it.
        maxStrokeWidth = dpToPx(40.0f);
        innerPaint = new Paint();
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(Color.parseColor("#f5d1cf"));
        innerPaint.setAntiAlias(true);
        outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setColor(Color.parseColor("#f5d1cf"));
        outerPaint.setAntiAlias(true);
        // A 200 dp square centred on (150 dp, 150 dp), the same centre that setSecond uses for the
        // ring and centre bounds.
        sweepBounds = new RectF(dpToPx(50.0f), dpToPx(50.0f), dpToPx(250.0f), dpToPx(250.0f));
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#f5d1cf"));
        fillPaint.setAntiAlias(true);
        sweepEdgePaint = new Paint();
        sweepEdgePaint.setStyle(Paint.Style.FILL);
        sweepEdgePaint.setColor(Color.parseColor("#f44336"));
        sweepEdgePaint.setAntiAlias(true);
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth((float) dpToPx(2.0f));
        ringPaint.setAntiAlias(true);
        ringBounds = new RectF();
        centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(Color.parseColor("#f5e7e6"));
        centerPaint.setAntiAlias(true);
        centerBounds = new RectF();
        // The sweep is widest at 120 degrees, and centerRadius is the half-size the ring and
        // centre arcs reach at full progress.
        sweepMaxAngle = 120.0f;
        centerRadius = (float) dpToPx(85.0f);
    }

    public int dpToPx(float f) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
        // 2.75, 40 dp gives 110.5, which is cast to 110.
        return (int) (0.5f + (context.getResources().getDisplayMetrics().density * f));
    }

    private Paint outerPaint;

    private Context context;

    public void stopScan() {
        // Besides setting the flag, the timer is disposed and the sweep animator cancelled, so no
        // further ring ticks or sweep steps are requested.
        scanning = true;
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    public void startScan() {
        // Every 15 ticks a new pulse starts, alternating between the two rings; each pulse lasts 20 ticks.
        scanTimer = Flowable.interval(100L, TimeUnit.MILLISECONDS).takeUntil(new Predicate<Long>() {
            public boolean test(Long tick) {
                return scanning;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            // Runs on the main thread because of observeOn, so onDraw reads the fields this writes
            // on the same thread.
            public void accept(Long tick) {
                // Pulse starts: tick 0 starts A with window 0..20, tick 15 starts B with 15..35,
                // and tick 30 starts A again with 30..50. Each ring's window overlaps the other's
                // by five ticks.
                if (tick % 15L == 0L) {
                    if (tick / 15L % 2L == 0L) {
                        pulseStartA = tick;
                        pulseEndA = (20L + pulseStartA);
                    } else {
                        pulseStartB = tick;
                        pulseEndB = (20L + pulseStartB);
                    }
                }
                if ((tick <= pulseEndA) && (tick >= pulseStartA)) {
                    // Rising half: the stroke grows and the radius grows by half of it, so the
                    // inner edge stays at 110 dp. At tick 5 of a pulse the stroke is half of
                    // maxStrokeWidth (20 dp) and the radius is 120 dp.
                    if (tick <= pulseStartA + 10L) {
                        outerStrokeWidth = ((tick - pulseStartA) * maxStrokeWidth / 10.0F);
                        outerRadius = (dpToPx(110.0F) + outerStrokeWidth / 2.0F);
                        outerAlpha = 0.6F;
                    } else {
                        // Falling half: the outer edge stays at 110 dp + maxStrokeWidth while the inner
                        // edge moves out and alpha fades to 0. At tick 15 the stroke is 20 dp, the
                        // radius 140 dp and alpha 0.3. At tick 10 both halves agree.
                        outerStrokeWidth = ((20L - (tick - pulseStartA)) * maxStrokeWidth / 10.0F);
                        outerRadius = (dpToPx(110.0F) + (maxStrokeWidth - outerStrokeWidth) / 2.0F + maxStrokeWidth / 2.0F);
                        outerAlpha = ((20L - (tick - pulseStartA)) / 10.0F * 0.6F);
                    }
                }
                // Pulse B runs the same maths as pulse A but writes the inner fields.
                if ((tick <= pulseEndB) && (tick >= pulseStartB)) {
                    if (tick <= pulseStartB + 10L) {
                        innerStrokeWidth = ((tick - pulseStartB) * maxStrokeWidth / 10.0F);
                        innerRadius = (dpToPx(110.0F) + innerStrokeWidth / 2.0F);
                        innerAlpha = 0.6F;
                    } else {
                        innerStrokeWidth = ((20L - (tick - pulseStartB)) * maxStrokeWidth / 10.0F);
                        innerRadius = (dpToPx(110.0F) + (maxStrokeWidth - innerStrokeWidth) / 2.0F + maxStrokeWidth / 2.0F);
                        innerAlpha = ((20L - (tick - pulseStartB)) / 10.0F * 0.6F);
                    }
                }
                // Calling invalidate on each tick redraws the rings ten times a second; the sweep
                // is redrawn separately from setSecond.
                RadarScanView.this.invalidate();
            }
        });
        // The property name drives setSecond, stepping 0 to 36 linearly every 1500 ms (about 42 ms
        // per step), repeating without end.
        animator = ObjectAnimator.ofInt(this, "second", new int[]{0, 36});
        animator.setDuration(1500L);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    /**
     * The draw order sets the layering: both rings, then the filled wedge, then the lighter centre
     * wedge over it, then a thin red slice at the wedge's leading edge, and last the white arc
     * outline.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.innerPaint.setStrokeWidth(this.innerStrokeWidth);
        this.innerPaint.setAlpha((int) (255.0F * this.innerAlpha));
        // The centres use integer halves of the measured size, so both rings are centred on the
        // view while the sweep uses fixed bounds.
        canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.innerRadius, this.innerPaint);
        this.outerPaint.setStrokeWidth(this.outerStrokeWidth);
        this.outerPaint.setAlpha((int) (255.0F * this.outerAlpha));
        canvas.drawCircle(this.viewWidth / 2, this.viewHeight / 2, this.outerRadius, this.outerPaint);
        canvas.drawArc(this.sweepBounds, this.sweepStart, this.sweepAngle, true, this.fillPaint);
        canvas.drawArc(this.centerBounds, this.sweepStart, this.sweepAngle, true, this.centerPaint);
        // dpToPx(1) is passed as an angle here, so the red slice spans that many degrees and ends
        // at sweepStart + sweepAngle; at density 3 it spans 3 degrees.
        canvas.drawArc(this.sweepBounds, sweepStart + sweepAngle - (float) dpToPx(1.0f), dpToPx(1.0f), true, sweepEdgePaint);
        canvas.drawArc(this.ringBounds, this.sweepStart, this.sweepAngle, false, this.ringPaint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change both stay 0, so any rings drawn before then are centred at
        // the top-left corner.
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
    }

    /**
     * Same pulse logic as the tick handler, with value in place of the tick. Because first starts
     * at 0, a first call of setFirst(0) changes nothing.
     */
    public void setFirst(int value) {
        if (this.first != value) {
            this.first = value;
            if (value % 15 == 0) {
                if (value / 15 % 2 == 0) {
                    this.pulseStartA = value;
                    this.pulseEndA = (20L + this.pulseStartA);
                } else {
                    this.pulseStartB = value;
                    this.pulseEndB = (20L + this.pulseStartB);
                }
            }
            if ((value <= this.pulseEndA) && (value >= this.pulseStartA)) {
                if (value <= 10L + this.pulseStartA) {
                    this.outerStrokeWidth = ((value - this.pulseStartA) * this.maxStrokeWidth / 10.0F);
                    this.outerRadius = (dpToPx(110.0F) + this.outerStrokeWidth / 2.0F);
                    this.outerAlpha = 0.6F;
                } else {
                    this.outerStrokeWidth = ((20L - (value - this.pulseStartA)) * this.maxStrokeWidth / 10.0F);
                    this.outerRadius = (dpToPx(110.0F) + (this.maxStrokeWidth - this.outerStrokeWidth) / 2.0F + this.maxStrokeWidth / 2.0F);
                    this.outerAlpha = ((20L - (value - this.pulseStartA)) / 10.0F * 0.6F);
                }
            }
            if ((value <= this.pulseEndB) && (value >= this.pulseStartB)) {
                if (value <= 10L + this.pulseStartB) {
                    this.innerStrokeWidth = ((value - this.pulseStartB) * this.maxStrokeWidth / 10.0F);
                    this.innerRadius = (dpToPx(110.0F) + this.innerStrokeWidth / 2.0F);
                    this.innerAlpha = 0.6F;
                } else {
                    this.innerStrokeWidth = ((20L - (value - this.pulseStartB)) * this.maxStrokeWidth / 10.0F);
                    this.innerRadius = (dpToPx(110.0F) + (this.maxStrokeWidth - this.innerStrokeWidth) / 2.0F + this.maxStrokeWidth / 2.0F);
                    this.innerAlpha = ((20L - (value - this.pulseStartB)) / 10.0F * 0.6F);
                }
            }
            invalidate();
        }

    }

    public void setSecond(int value) {
        if (this.second != value) {
            Log.d("setFirst", "" + value);
            this.second = value;
            // One cycle is 36 steps of 10 degrees: the sweep grows for 12 steps and shrinks for 24.
            this.sweepStart = (-90 + value % 36 * 10);
            // For value 6, sweepStart is -90 + 60 = -30, progress is 0.5 and sweepAngle is 60, and
            // the ring bounds reach 0.5 * centerRadius out from 150 dp on each side. Canvas angles
            // grow clockwise from 3 o'clock, so -90 puts the start at 12 o'clock.
            if (value % 36 < 12) {
                float progress = value % 12 / 12.0F;
                this.sweepAngle = (progress * this.sweepMaxAngle);
                this.ringBounds.set(dpToPx(150.0F) - progress * this.centerRadius, dpToPx(150.0F) - progress * this.centerRadius, progress * this.centerRadius + dpToPx(150.0F), progress * this.centerRadius + dpToPx(150.0F));
                // centerBounds has the same size as ringBounds but is shifted 1 dp up and left.
                this.centerBounds.set(dpToPx(150.0F) - progress * this.centerRadius - (float) dpToPx(1.0F), dpToPx(150.0F) - progress * this.centerRadius - (float) dpToPx(1.0F), progress * this.centerRadius + dpToPx(150.0F) - (float) dpToPx(1.0F), progress * this.centerRadius + dpToPx(150.0F) - (float) dpToPx(1.0F));
            } else {
                // Shrinking part: value 12 gives fraction 0 and a 120 degree sweep, value 24 gives
                // 0.5 and 60 degrees, and value 35 gives 23/24 and 5 degrees. The bounds shrink by
                // the same (1 - fraction). The animator's end value 36 maps to 0, like the start.
                float fraction = (value % 36 - 12L) % 24L / 24.0F;
                this.sweepAngle = (this.sweepMaxAngle - fraction * this.sweepMaxAngle);
                this.ringBounds.set(dpToPx(150.0F) - (1.0F - fraction) * this.centerRadius, dpToPx(150.0F) - (1.0F - fraction) * this.centerRadius, dpToPx(150.0F) + (1.0F - fraction) * this.centerRadius, dpToPx(150.0F) + (1.0F - fraction) * this.centerRadius);
                this.centerBounds.set(dpToPx(150.0F) - (1.0F - fraction) * this.centerRadius - (float) dpToPx(1.0F), dpToPx(150.0F) - (1.0F - fraction) * this.centerRadius - (float) dpToPx(1.0F), dpToPx(150.0F) + (1.0F - fraction) * this.centerRadius - (float) dpToPx(1.0F), dpToPx(150.0F) + (1.0F - fraction) * this.centerRadius - (float) dpToPx(1.0F));
            }

            invalidate();
        }
    }
}
