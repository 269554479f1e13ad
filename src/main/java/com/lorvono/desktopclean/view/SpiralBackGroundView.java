/*
 * Draws a dark square, as tall as the view and centred horizontally, with a transparent circular
 * hole whose radius is halfSize times shrinkRate. onSizeChanged builds the square bitmap and
 * derives halfSize and radius from the view height. setShrinkRate recomputes the radius and asks
 * for a redraw. onDraw renders a white oval mask and punches it out of the square with
 * combineBitmaps, or draws the plain square when the radius is 0.
 */
package com.lorvono.desktopclean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

public class SpiralBackGroundView extends View {

    /**
     * Hole radius in pixels; 0 makes onDraw skip the mask and draw the square whole.
     */
    private int radius;
    private int halfSize;
    private Bitmap backgroundBitmap;
    private Bitmap maskBitmap;
    private ShapeDrawable holeShape;
    /**
     * Fraction of halfSize used as the hole radius; 1.0 makes the hole the square's inscribed
     * circle.
     */
    private Double shrinkRate = 1.0;
    private int viewWidth = 0;
    private int viewHeight = 0;

    public SpiralBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Cuts the foreground shape out of the background (DST_OUT), centered in the square.
    private Bitmap combineBitmaps(Bitmap background, Bitmap foreground) {
        Bitmap combined = null;

        // The output is a square of side viewHeight; the view width plays no part here.
        int bw = viewHeight;
        int bh = bw;


        combined = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(combined);

        Paint commonPaint = new Paint();
        commonPaint.setAntiAlias(true);
        commonPaint.setDither(true);
        if (background != null) {

            comboImage.drawBitmap(background, 0f, 0f, commonPaint);

        }
        if (foreground != null) {
            // DST_OUT keeps the background only where the mask is transparent, so the white oval
            // becomes a transparent hole.
            commonPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The mask is 2*radius on a side, so its top-left sits at centre minus radius: height
            // 400 and radius 100 place it at (100,100).
            comboImage.drawBitmap(foreground, viewHeight / 2 - radius, viewHeight / 2 - radius, commonPaint);
        }
        return combined;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Only opaque drawables get RGB_565, which has no alpha; others keep ARGB_8888 so
        // transparent pixels survive.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public int setShrinkRate(Double shrinkRate) {
        this.shrinkRate = shrinkRate;
        // halfSize 200 with rate 0.5 gives radius 100, which is also returned; before the first
        // size change halfSize is 0, so the radius stays 0.
        radius = (int) (halfSize * shrinkRate);
        invalidate();
        return radius;
    }

    public double getShrinkRate() {
        return this.shrinkRate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = null;
        if (radius != 0) {
            holeShape = new ShapeDrawable(new OvalShape());
            holeShape.setIntrinsicHeight(radius * 2);
            holeShape.setIntrinsicWidth(radius * 2);
            holeShape.setBounds(viewHeight / 2 - radius, viewHeight / 2 - radius, viewHeight - (viewHeight / 2 - radius), viewHeight - (viewHeight / 2 - radius));
            holeShape.getPaint().setColor(Color.WHITE);
            // Gives a 2r by 2r bitmap holding the white oval on transparent pixels, the shape
            // DST_OUT removes.
            maskBitmap = drawableToBitmap(holeShape);
            bitmap = combineBitmaps(backgroundBitmap, maskBitmap);
        } else {
            bitmap = backgroundBitmap;
        }
        // Shifts the height-sized square to the horizontal centre: width 600 and height 400 give x
        // = -200 + 300 = 100.
        canvas.drawBitmap(bitmap, -viewHeight / 2 + viewWidth / 2, 0, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        halfSize = viewHeight / 2;
        ShapeDrawable square = new ShapeDrawable(new RectShape());
        square.setIntrinsicHeight(viewHeight);
        square.setIntrinsicWidth(viewHeight);
        square.setBounds(0, 0, viewHeight, viewHeight);
        square.getPaint().setColor(Color.parseColor("#404660"));
        backgroundBitmap = drawableToBitmap(square);
        // Recomputed here so that a rate set before layout takes effect once the height is known.
        radius = (int) (halfSize * shrinkRate);
    }

}
