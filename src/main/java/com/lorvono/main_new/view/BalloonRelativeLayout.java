/*
 * Sets up what is needed to show balloons or bubbles in a bottom-aligned layout. At construction a
 * coin flip picks either three bubble drawables or four balloon drawables. It also builds two
 * layout parameter sets pinned to the parent's bottom and a table of four interpolators. onMeasure
 * caches the measured size, which getPointF needs to pick a random point inside the layout, so
 * getPointF may only run after a measure pass.
 */
package com.lorvono.main_new.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.xingqi.qlxzs.R;

import java.util.Random;

public class BalloonRelativeLayout extends RelativeLayout {
    private Random random = new Random();
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Filled in initBalloons with linear, accelerate, decelerate and accelerate-decelerate
     * interpolators at indices 0 to 3.
     */
    private Interpolator[] interpolators;

    private Context context;
    /**
     * Holds three entries in bubble style and four otherwise, so pick an index from the array's
     * length rather than a fixed count.
     */
    private Drawable[] drawables;
    /**
     * Field initializers run after the superclass constructor, so getContext() already works here
     * and the size is set before initBalloons reads it.
     */
    private int balloonSize = dpToPx(getContext(), 50);
    private RelativeLayout.LayoutParams sizeLayoutParams;
    private RelativeLayout.LayoutParams balloonLayoutParams;
    //随机显示类型
    private boolean bubbleStyle;
    /**
     * 动画过程中所需的随机参数
     */
    private int measuredWidth;
    private int measuredHeight;

    public BalloonRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalloonRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initBalloons();
    }


    public static int dpToPx(Context context, float dp) {

        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel: 50 dp at density 2.75 is
        // 137.5, which becomes 138.
        return (int) (dp * density + 0.5f);
    }

    private void initBalloons() {

        // The choice is made once per instance, so each view shows only bubbles or only balloons;
        // bubbleStyle records which.
        if (new Random().nextBoolean()) {
            bubbleStyle = true;
            drawables = new Drawable[3];
            Drawable pink = ContextCompat.getDrawable(context, R.drawable.main_flow_bubble_pink);
            Drawable purple = ContextCompat.getDrawable(context, R.drawable.main_flow_bubble_purple);
            Drawable blue = ContextCompat.getDrawable(context, R.drawable.main_flow_bubble_blue);

            this.drawables[0] = pink;
            this.drawables[1] = purple;
            this.drawables[2] = blue;
        } else {
            bubbleStyle = false;
            drawables = new Drawable[4];
            Drawable red = ContextCompat.getDrawable(context, R.drawable.main_flow_ballon_red);
            Drawable yellow = ContextCompat.getDrawable(context, R.drawable.main_flow_ballon_yellow);
            Drawable blue = ContextCompat.getDrawable(context, R.drawable.main_flow_ballon_blue);
            Drawable green = ContextCompat.getDrawable(context, R.drawable.main_flow_ballon_green);
            this.drawables[0] = red;
            this.drawables[1] = yellow;
            this.drawables[2] = blue;
            this.drawables[3] = green;
        }

        // A square cell of balloonSize on each side; balloonLayoutParams below is 50 by 100 dp,
        // twice as tall. Both are pinned to the parent's bottom edge.
        sizeLayoutParams = new RelativeLayout.LayoutParams(balloonSize, balloonSize);
        sizeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        balloonLayoutParams = new RelativeLayout.LayoutParams(dpToPx(getContext(), 50), dpToPx(getContext(), 100));
        //每一个气球或者气泡的参数
        balloonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
    }

    private PointF getPointF() {
        PointF pointF = new PointF();
        // nextInt needs a positive bound and throws IllegalArgumentException for zero, so the
        // layout must have been measured to a non-zero size. x falls in 0 to width - 1 and y in 0
        // to height - 1.
        pointF.x = random.nextInt(measuredWidth);
        pointF.y = random.nextInt(measuredHeight);
        return pointF;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the values reflect the result of this pass.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

}
