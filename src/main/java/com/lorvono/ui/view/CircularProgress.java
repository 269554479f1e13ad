/*
 * Draws a full track ring and, over it, an arc whose sweep is proportional to a 0–100 value. The
 * setters store the value and invalidate. onDraw recomputes the ring's bounds from the current
 * size on every draw, so the ring follows resizes.
 */
package com.lorvono.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top by a percentage, over a faint full ring.
 */
public class CircularProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp converted to pixels, and both paints share it so the arc lies exactly
        // on the track.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setCircularProgress(int percent) {
        // Clamped so the sweep stays within one turn: 150 becomes 100, and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view; without it, the
        // outer half would be clipped at the edges.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // A start angle of -90 is twelve o'clock, because Canvas angles start at three o'clock and
        // grow clockwise; progress 25 gives a 90-degree sweep that ends at three o'clock.
        canvas.drawArc(oval, -90, progress * 360f / 100, false, progressPaint);
    }
}
