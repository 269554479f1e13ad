package com.lorvono.cpu.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Fills a circle at the fixed pixel centre given to the constructor. The drawable's bounds are
 * ignored.
 */
public class CircleDrawable extends Drawable {
    private final Paint paint;
    private int color;
    private float radius;
    private int centerX, centerY;

    public CircleDrawable(int color, int centerX, int centerY, float radius) {
        this.color = color;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * Alpha and colour filter requests are dropped, so callers cannot fade or tint this drawable.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
