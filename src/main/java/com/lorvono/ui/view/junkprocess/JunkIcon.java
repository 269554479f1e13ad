/*
 * One junk icon kept as a square Rect. move shifts its centre by the offsets and shrinks it once
 * the centre is below y = 0, and draw paints the icon's drawable into that Rect.
 */
package com.lorvono.ui.view.junkprocess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import unnamed.Logger;

public class JunkIcon {
    private int iconRes;
    private float offsetX;
    private float offsetY;
    private float radiusShrink;
    private Rect bounds;

    public void move() {
        int radius = bounds.width() / 2;
        int centerX = bounds.centerX();
        int centerY = bounds.centerY();
        centerX = (int) (centerX + offsetX);
        centerY = (int) (centerY + offsetY);
        if (centerY > 0) {
            // The float subtraction is truncated back to int, so radius 50 with radiusShrink 1.5
            // becomes 48.
            radius -= radiusShrink;
        }
        Logger.log("JunkProcessIcon", "move: " + centerX + "centerY: " + centerY + "radius: " + radius);
        bounds.set(centerX - radius, centerY -radius, centerX + radius, centerY + radius);

    }

    public void draw(Context context, Canvas canvas) {
        Drawable drawable = context.getResources().getDrawable(iconRes);
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }


    public boolean isOutOfView(float maxHeight) {
        return bounds.top >= maxHeight && bounds.bottom >= 0;
    }

}
