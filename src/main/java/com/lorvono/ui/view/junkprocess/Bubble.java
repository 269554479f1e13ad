/*
 * A drifting circle: each move adds its velocity to the centre and then, if the new centre has
 * non-negative x and y, shrinks the radius by radiusDecay. draw paints it with the caller's paint.
 */
package com.lorvono.ui.view.junkprocess;

import android.graphics.Canvas;
import android.graphics.Paint;

import unnamed.Logger;

public class Bubble {
    private float radius;
    private float velocityX;
    private float velocityY;
    private float radiusDecay;
    private float x, y;


    public void move() {
        x += velocityX;
        y += velocityY;
        if (isOnScreen()) {
            Logger.log("bubble", "move: reduce radius");
            radius -= radiusDecay;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }

    public boolean isOutOfView(float maxHeight) {
        // With maxHeight of zero or more, the y + radius >= 0 test holds whenever the first test
        // does, so only the x test can still reject a bubble. That x test rejects bubbles lying
        // fully off the left edge.
        return y + radius > maxHeight && x + radius >= 0 && y + radius >= 0;
    }

    public boolean isOnScreen() {
        return x >= 0 && y >= 0;
    }
}
