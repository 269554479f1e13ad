/*
 * Draws a reddish rectangle cut to the shape of a mask bitmap, then draws another drawable over it
 * without the mask. The mask's size fixes the layer, the rectangle and the content's bounds, and
 * the color field sets the green and blue parts of the rectangle. cancelAnimation does nothing
 * while no animator is set.
 */
package com.lorvono.cpu;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaskedDrawable extends Drawable {
        private Bitmap maskBitmap;
        private Paint paint;
        private int height, width, color;
        private PorterDuffXfermode xfermode;
        private Drawable contentDrawable;
        private Rect bounds;
        private Rect maskSrcRect;
        private ValueAnimator animator;

        /** The mask's size sets the layer, the rectangle and the content's bounds. */
        public MaskedDrawable(Drawable contentDrawable, Bitmap maskBitmap) {
            this.contentDrawable = contentDrawable;
            this.maskBitmap = maskBitmap;
            width = maskBitmap.getWidth();
            height = maskBitmap.getHeight();
            bounds = new Rect(0, 0, width, height);
            maskSrcRect = bounds;
            contentDrawable.setBounds(bounds);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Keeps the rectangle only where the mask is opaque.
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }

        public void cancelAnimation() {
            if (animator != null) {
                animator.cancel();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws into an offscreen layer the size of the mask, so the DST_IN step cuts only the
            // rectangle drawn inside this layer and not what is already on the canvas.
            int saveCount = canvas.saveLayer(0f, 0f, width, height,
                    null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // Red stays at 255 and green and blue both take color: 0 gives pure red, 128 gives
            // (255,128,128) and 255 gives white.
            paint.setColor(Color.rgb(255, color, color));

            canvas.drawRect(bounds, paint);

            paint.setXfermode(xfermode);

            // Source and destination rectangles are the same, so the mask is drawn at its own size
            // with no scaling.
            canvas.drawBitmap(maskBitmap, maskSrcRect, maskSrcRect, paint);

            // Resets the mode so the next draw's rectangle is painted normally instead of being
            // masked.
            paint.setXfermode(null);

            canvas.restoreToCount(saveCount);

            // Drawn after the layer is put back, so the content is neither cut by the mask nor
            // changed by its color.
            contentDrawable.draw(canvas);
        }

        /**
         * Alpha and color filters have no effect on this drawable.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // 0 is the value of PixelFormat.UNKNOWN.
            return 0;
        }
    }
