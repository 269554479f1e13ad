/*
 * A RecyclerView that stretches or collapses a separate header view as the finger drags
 * vertically. It uses the move for resizing while that is possible and otherwise passes it on to
 * normal scrolling. dispatchTouchEvent records the raw Y on ACTION_DOWN, and onTouchEvent measures
 * each ACTION_MOVE against that stored Y before handing the difference to resizeDynamicView. The
 * header's height at the first touch becomes its upper limit, so setDynamicView must supply the
 * header before any touches arrive.
 */
package com.lorvono.cpu.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CpuCoolerHeadRecyclerView extends RecyclerView {

    /**
     * Raw screen Y of the previous touch point, so the offsets stay in screen coordinates while
     * the list moves under the finger.
     */
    private float lastTouchY;

    /**
     * Upper height limit for the header; zero means not yet captured, and onTouchEvent fills it in
     * on the first touch.
     */
    private int maxHeight;


    public CpuCoolerHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpuCoolerHeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View dynamicView;

    /**
     * A positive distance (finger moving down) grows the header up to maxHeight, but only when the
     * list is already at its top. A negative distance shrinks the header toward zero. The method
     * returns true when the move was used for resizing; for example, height 100, max 120 and
     * distance 30 give 130, which is clamped to 120.
     */
    private boolean resizeDynamicView(float distanceY) {
        int currentHeight = dynamicView.getHeight();
        if (distanceY > 0) {
            if (!canScrollVertically(-1) && currentHeight < maxHeight) {
                ViewGroup.LayoutParams params = dynamicView.getLayoutParams();
                params.height = Math.round(currentHeight + distanceY);
                if (params.height > maxHeight) {
                    params.height = maxHeight;
                }
                dynamicView.setLayoutParams(params);
                return true;
            }
        } else {
            if (currentHeight > 0) {
                ViewGroup.LayoutParams params = dynamicView.getLayoutParams();
                params.height = Math.round(currentHeight - Math.abs(distanceY));
                // For example, height 10 and distance -25 give -15; the height is clamped to 0 and
                // false is returned, so this move scrolls the list instead.
                if (params.height < 0) {
                    params.height = 0;
                    dynamicView.setLayoutParams(params);
                    return false;
                } else {
                    dynamicView.setLayoutParams(params);
                    return true;
                }

            }
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The header height is captured once, on the first touch event, as the limit it may
            // later grow back to.
            if (maxHeight == 0) {
                maxHeight = dynamicView.getHeight();
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float currentY = ev.getRawY();
                    float distanceY = currentY - lastTouchY;
                    lastTouchY = currentY;
                    if (resizeDynamicView(distanceY)) {
                        return true;
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
        // Moves not used for resizing, and every other action, go to the normal RecyclerView
        // handling.
        return super.onTouchEvent(ev);
    }


    public void setDynamicView(View dynamicView) {
        this.dynamicView = dynamicView;
    }
}
