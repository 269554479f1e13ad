package com.lorvono.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a six-armed white snowflake centred in the view: a stroked ring plus one branched arm,
 * repeated at 60-degree steps.
 */
public class SnowViewOne extends View {

    private Context context;

    private Paint centerPaint;
    private Paint linePaint;
    private Paint dotPaint;


    private float centerRadius;
    private float dotRadius;

    private float viewWidth;
    private float viewHeight;

    /**
     * Rounds to the nearest pixel: at density 2.0, 2.5dp gives 5.0 + 0.5 = 5.5, which truncates to
     * 5.
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public SnowViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        centerRadius = dpToPx(25);

        centerPaint = new Paint();
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(dpToPx(10));
        centerPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(10));
        linePaint.setAntiAlias(true);

        dotRadius = dpToPx(2.5f);

        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(dpToPx(5));
        dotPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // viewWidth and viewHeight stay 0 until onSizeChanged runs, so a draw before that is
        // centred on the top-left corner.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, centerRadius, centerPaint);

        // Six turns of 60 degrees add up to 360, so the canvas ends each draw with its original
        // orientation.
        for (int i = 0; i < 6; i++) {

            // The spoke starts 25dp out, matching centerRadius, so it meets the ring and runs to
            // 65dp, where a dot caps it.
            canvas.drawLine(viewWidth / 2, viewHeight / 2 - dpToPx(25), viewWidth / 2, viewHeight / 2 - dpToPx(65), linePaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2 - dpToPx(65), dotRadius, dotPaint);


            // Side branches leave the spoke at 45dp and end 20dp to either side, 10dp further out.
            canvas.drawLine(viewWidth / 2, viewHeight / 2 - dpToPx(45), viewWidth / 2 - dpToPx(20), viewHeight / 2 - dpToPx(55), linePaint);
            canvas.drawCircle(viewWidth / 2 - dpToPx(20), viewHeight / 2 - dpToPx(55), dotRadius, dotPaint);

            canvas.drawLine(viewWidth / 2, viewHeight / 2 - dpToPx(45), viewWidth / 2 + dpToPx(20), viewHeight / 2 - dpToPx(55), linePaint);
            canvas.drawCircle(viewWidth / 2 + dpToPx(20), viewHeight / 2 - dpToPx(55), dotRadius, dotPaint);

            canvas.rotate(60, viewWidth / 2, viewHeight / 2);

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
    }
}
