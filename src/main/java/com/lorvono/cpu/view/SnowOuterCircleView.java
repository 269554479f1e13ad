/*
 * Draws a white ring arc, 8dp wide, that starts at twelve o'clock and runs clockwise through a
 * sweep angle in degrees. The angle is set with setRediuO, which redraws the view, and read back
 * with getRediuO, so the pair can drive an animation that fills the ring.
 */
package com.lorvono.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SnowOuterCircleView extends View {

    private float viewWidth;
    private Context context;
    private float viewHeight;
    /**
     * Arc length in degrees; 0 draws nothing and 360 draws a full ring.
     */
    private float sweepAngle;
    private Paint paint;
    public static  int duration = 4000;


    public SnowOuterCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sweepAngle = 0;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(8));
        //去除毛边
        paint.setAntiAlias(true);
    }

    /**
     * 将dp转换为px
     */
    public int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);    //四舍五入
    }

    public float getRediuO() {
        return sweepAngle;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating by -90 degrees about the center moves drawArc's zero angle from three o'clock
        // to twelve o'clock.
        canvas.rotate(-90, viewWidth / 2, viewHeight / 2);
        //绘制外层圆环
        canvas.drawArc(new RectF(dpToPx(5), dpToPx(5), viewWidth - dpToPx(5), viewHeight - dpToPx(5)), 0,
                sweepAngle, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
    }

    public void setRediuO(float rediuO) {
        sweepAngle = rediuO;
        // Invalidating the view makes each new angle appear on the next frame.
        invalidate();
    }
}
