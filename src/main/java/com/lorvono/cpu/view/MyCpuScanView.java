/*
 * Draws an 8-by-8 grid of white squares, each with its own random opacity. onSizeChanged derives
 * the square size and stride from the view width and 5dp gaps, fills the shared position arrays,
 * then randomizes the opacities, which triggers a redraw. onDraw reads only those arrays. Calling
 * randomizeAlphas again reshuffles the pattern.
 */
package com.lorvono.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyCpuScanView extends View {

    private float viewWidth;
    private float viewHeight;
    /**
     * Side length of each square; it is also used as the height, so the grid's height follows the
     * width.
     */
    private int cellWidth;
    private int cellSize;
    private int cellStride;
    /**
     * Opacity per square, indexed [column][row].
     */
    private int[][] alphas;
    private int[] xPositions;
    private int[] yPositions;
    private Paint paint;
    /**
     * Spacing between squares; field initializers run after the View constructor, so getResources
     * is already available here.
     */
    private int gap = dpToPx(5);


    public MyCpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        alphas = new int[8][8];
        xPositions = new int[8];
        yPositions = new int[8];
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        //去除毛边
        paint.setAntiAlias(true);
    }

    /**
     * 计算每个格子的起始坐标
     */
    private void computePositions() {
        for (int i = 0; i < 8; i++) {
            // Rows and columns use the same stride, so the y positions equal the x positions; for
            // example, a stride of 46 gives 0, 46, …, 322.
            xPositions[i] = i * cellStride;
            yPositions[i] = xPositions[i];
        }
    }

    /**
     * 将dp转换为px
     */
    public int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);    //四舍五入
    }


    public void randomizeAlphas() {
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                // Truncating Math.random() * 235 gives 0 to 234, so no square is ever fully
                // opaque.
                alphas[col][row] = (int) (Math.random() * 235);
            }
        }
        invalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                paint.setAlpha(alphas[col][row]);
                canvas.drawRect(
                        xPositions[col],
                        yPositions[row],
                        xPositions[col] + cellWidth,
                        yPositions[row] + cellWidth,
                        paint);

            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getHeight();
        // There are seven gaps between eight squares; for example, width 360 and gap 15 give (360
        // - 105) / 8 = 31.875, which truncates to 31, for a stride of 46.
        cellWidth = (int) ((viewWidth-7*gap)/8f);
        cellSize = cellWidth;
        cellStride = cellSize + gap;
        computePositions();
        // randomizeAlphas also invalidates the view, so the new layout gets drawn.
        randomizeAlphas();
    }
}
