/*
 * Draws a horizontal bar with rounded corners whose left part grows as startProgressAnimation
 * counts from 0 to 100 over 4 seconds. Each update turns the count into progressWidth and redraws.
 * onDraw paints two colour layers into an offscreen bitmap and uses that bitmap as a shader for a
 * rounded rectangle, which clips the bar to rounded corners. onSizeChanged must run first to
 * supply the width and height.
 */
package com.lorvono.boost.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvono.CustomApplication;
import com.xingqi.qlxzs.R;

public class CircleProgress extends View {

    private float viewWidth;
    private float viewHeight;
    private Paint paint;
    private float progressWidth;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void startProgressAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                // Progress maps linearly to pixels: with a viewWidth of 300 and a count of 40,
                // progressWidth is 120.
                progressWidth = viewWidth / 100f * progress;
                invalidate();
            }
        });
        // Runs once over 4000 ms; the repeat count is 0, so the repeat mode has no effect.
        valueAnimator.setDuration(4000);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable[] drawables = new Drawable[2];
        PaintDrawable contentDrawable = new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.boost_prograss_bar_content));
        PaintDrawable emptyDrawable = new PaintDrawable(CustomApplication.getInstance().getResources().getColor(R.color.boost_prograss_bar_empty));
        drawables[0] = contentDrawable;
        drawables[1] = emptyDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        // Layer 1 is inset from the right by the unfilled width, so it covers only the left
        // progressWidth pixels; layer 0 shows to its right. With 300 and 120, the right inset is
        // 180 and layer 1 spans 0 to 120.
        layerDrawable.setLayerInset(1, 0, 0, (int) viewWidth - (int) progressWidth, 0);

        // Needs a width and height of at least 1 from onSizeChanged, since Bitmap.createBitmap
        // rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.RGB_565);
        Canvas bitmapCanvas = new Canvas(bitmap);
        layerDrawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        layerDrawable.draw(bitmapCanvas);

        // CLAMP repeats edge pixels outside the bitmap, but the bitmap already matches the view
        // size, so the shader fills the rounded rectangle exactly.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setColor(CustomApplication.getInstance().getResources().getColor(R.color.space_pic));
        paint.setShader(bitmapShader);
        // The 20-pixel corner radius rounds the bar; the shader supplies the fill colours.
        canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), 20, 20, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width comes from the measured width and height from the laid-out height; onDraw uses
        // these cached values on every frame.
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
    }
}
