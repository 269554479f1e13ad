/*
 * Draws a circular progress ring: a faint full-circle track with a gradient-coloured arc on top,
 * whose sweep in degrees comes from angle. The canvas is rotated so the arc starts at the bottom
 * of the view and grows clockwise. setAngle stores the sweep and asks for a redraw. onSizeChanged
 * caches the view size and builds the paints again so the gradient is centred on the ring.
 */
package com.lorvono.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils2;

public class JunkClenProgress extends View {
    private Context context;
    //进度条
    private Paint progressPaint;
    private float strokeWidth;
    private float viewHeight;
    private float viewWidth;
    /**
     * Sweep of the progress arc in degrees; the starting value of 360 shows a full ring until
     * setAngle is called.
     */
    public float angle = 360;
    //底色
    private Paint trackPaint;

    public JunkClenProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private void initPaints() {

        strokeWidth = DensityUtils2.dpToPx(10f);
        progressPaint = new Paint();
        // Starting and ending on the same blue avoids a colour seam where the sweep wraps from
        // 360° back to 0°.
        int colors[] = {Color.parseColor("#FF29B6F6"), Color.parseColor("#FFFFEE58"), Color.parseColor("#FF29B6F6")};
        // The centre comes from viewWidth and viewHeight, which are still 0 when the constructor
        // calls this method, so the gradient is only centred once onSizeChanged calls it again.
        SweepGradient sweepGradient = new SweepGradient(viewWidth / 2, viewHeight / 2, colors, null);
        progressPaint.setShader(sweepGradient);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#33ffffff"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawArc measures 0° from the 3 o'clock position, going clockwise; rotating 90° about the
        // centre moves that start to 6 o'clock.
        canvas.rotate(90f, viewWidth / 2, viewHeight / 2);
        // The oval is inset by half the stroke width so the stroke stays inside the view. With a
        // 20 px stroke on a 200 px view, the oval spans 10 to 190 and the stroke's outer edge
        // meets the bounds.
        RectF oval =
                new RectF(
                        strokeWidth / 2 + 0,
                        strokeWidth / 2 + 0,
                        viewWidth - strokeWidth / 2,
                        viewHeight - strokeWidth / 2);

        // The track is drawn first so the progress arc paints over it.
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, 0, angle, false, progressPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
        // Rebuilds the gradient about the new centre.
        initPaints();
    }

    /**
     * invalidate() triggers onDraw with the new sweep; for example, 180 draws the bottom-starting
     * half ring.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }
}
