/*
 * Draws a falling-junk layer under the child views. While the animating flag is on, each frame
 * paints translucent bubbles and then junk icons, moves every item, and asks for another frame.
 * onMeasure sets bottomLimit, the height at which items stop being drawn. When the last icon and
 * the last bubble have both passed it, the flag is cleared and the AnimatorListener is told once.
 */
package com.lorvono.ui.view.junkprocess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xingqi.qlxzs.R;

import java.util.List;
import java.util.Random;

public class JunkAnimView extends RelativeLayout {
    private final int[] junkDrawables = {
            R.drawable.junk_1, R.drawable.junk_2, R.drawable.junk_3,
            R.drawable.junk_4, R.drawable.junk_5, R.drawable.junk_6};
    private final int junkCount = junkDrawables.length;
    private int viewWidth;
    private int viewHeight;
    private float speed = 20f;
    private float rightX;
    private float leftX;

    private Paint bubblePaint;
    private Random random = new Random();
    private List<Bubble> bubbles;
    private List<JunkIcon> junkIcons;
    //从屏幕上面下来的最终高度
    private float bottomLimit;
    private AnimatorListener animatorListener;
    private boolean animating = false;


    public JunkAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ARGB 0xb3ffffff is white at alpha 179 of 255, about 70 percent opaque.
        bubblePaint.setColor(0xb3ffffff);
    }

    /**
     * 绘制气泡
     */
    private void drawBubbles(Canvas canvas) {
        if (bubbles != null) {
            for (Bubble bubble : bubbles) {
                // A bubble is drawn only until isOutOfView reports it past bottomLimit, but it keeps
                // moving every frame either way.
                if (!bubble.isOutOfView(bottomLimit))
                    bubble.draw(canvas, bubblePaint);
                bubble.move();
            }
        }
    }

    /**
     * 绘制图标
     */
    private void drawIcons(Canvas canvas) {
        if (junkIcons != null) {
            for (JunkIcon junkIcon : junkIcons) {
                if (!junkIcon.isOutOfView(bottomLimit))
                    junkIcon.draw(getContext(), canvas);
                junkIcon.move();
            }
            /* 动画结束的通知 */
            List<JunkIcon> iconsForNotifier = junkIcons;
            // The end test reads only the last element of each list, so both lists must be
            // non-empty once icons exist. The last icon and bubble are taken as the final ones to
            // leave.
            if (iconsForNotifier.get(iconsForNotifier.size() - 1).isOutOfView(bottomLimit)
                    && bubbles.get(bubbles.size() - 1).isOutOfView(bottomLimit)) {
                animating = false;
                // This frame is drawn with the flag off, so it paints no items and clears the last
                // ones away.
                invalidate();
                if (animatorListener != null)
                    animatorListener.onAnimationEnd();
            }

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animating) {
            drawBubbles(canvas);
            drawIcons(canvas);
        }

        // Items are painted before super.dispatchDraw, so child views appear over them. The
        // invalidate keeps frames coming only while animating.
        super.dispatchDraw(canvas);
        if (animating) {
            invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The icon's intrinsic width serves as radius. For a 1080×1920 view and a 200 px icon,
        // leftX is 490, rightX is 590 and bottomLimit is 960 + 100 + 50 = 1110. viewWidth / 2 and
        // radius / 2 use integer division.
        int radius = getResources().getDrawable(R.drawable.junk_1).getIntrinsicWidth();
        leftX = viewWidth / 2 - radius * 0.5f / 2;
        rightX = viewWidth / 2 + radius * 0.5f / 2;
        bottomLimit = viewHeight / 2 + radius / 2 + radius * 0.5f / 2;

    }

    /**
     * 监听动画结束的接口
     */
    public interface AnimatorListener {
        void onAnimationEnd();
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }


}
