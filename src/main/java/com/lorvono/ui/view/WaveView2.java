/*
 * Self-animating view. Each onDraw clips to a circle when the shape is CIRCLE, draws two filled
 * sine bands at a phase taken from the wall clock, outlines the shape when a border width is set,
 * and requests another frame while visible. Because the phase comes from System.currentTimeMillis
 * rather than a frame counter, the waves move at the same speed whatever the frame rate. The
 * setters change a paint, the shape or the amplitude and then invalidate.
 */
package com.lorvono.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves, one behind the other, filling the lower half of the view (or of a circle),
 * moving on their own while the view is shown.
 */
public class WaveView2 extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    /**
     * The filled fraction of the height: 0.5 puts the wave's centre line at mid-height.
     */
    private static final float WATER_LEVEL = 0.5f;
    private static final long PERIOD_MS = 2000;

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    /**
     * The amplitude as a fraction of the height: 0.05 on a 200 px view swings 10 px above and
     * below the centre line.
     */
    private float amplitudeRatio = 0.05f;

    public WaveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindPaint.setColor(0x2828AE1B);
        frontPaint.setColor(0x3C28AE1B);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindColor, int frontColor) {
        behindPaint.setColor(behindColor);
        frontPaint.setColor(frontColor);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            // The circle is centred and sized by the shorter side, so a non-square view shows a
            // circle, not an ellipse.
            Path clip = new Path();
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // One full cycle every PERIOD_MS: 500 ms into the period, the phase is a quarter turn,
        // pi/2.
        float phase = (float) (2 * Math.PI * (System.currentTimeMillis() % PERIOD_MS) / PERIOD_MS);
        // The behind wave runs a quarter turn ahead of the front one so their crests do not line
        // up; it is drawn first so the front wave paints over it.
        drawWave(canvas, w, h, phase + (float) Math.PI / 2, behindPaint);
        drawWave(canvas, w, h, phase, frontPaint);
        // Restoring before the border is drawn keeps the border out of the clip, so the circle's
        // stroke is not cut.
        canvas.restore();
        if (borderPaint.getStrokeWidth() > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                // Shrinking the radius by half the stroke keeps the whole border inside the view.
                canvas.drawCircle(w / 2f, h / 2f, (Math.min(w, h) - borderPaint.getStrokeWidth()) / 2f, borderPaint);
            } else {
                canvas.drawRect(0, 0, w, h, borderPaint);
            }
        }
        // The redraw loop continues only while the view is VISIBLE; a frame that finds it
        // otherwise requests no further frame.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Builds one closed band that starts at the bottom-left corner, follows the curve in 4 px
     * steps, and goes down to the bottom-right corner, so the fill covers everything under the
     * wave. Because x/w runs from 0 to 1, the width holds exactly one wavelength.
     */
    private void drawWave(Canvas canvas, int w, int h, float phase, Paint paint) {
        float amplitude = amplitudeRatio * h;
        float level = h * (1 - WATER_LEVEL);
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
