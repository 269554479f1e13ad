/*
 * Lets a header view above the list grow and shrink with vertical finger drags. Each move is
 * passed to adjustHeight, which resizes the header between zero and the height it had at the first
 * touch. When the header changes size the event is consumed so the list does not scroll; otherwise
 * normal scrolling runs. Without setDynamicView the resulting exception is swallowed and the list
 * behaves as a plain RecyclerView.
 */
package com.lorvono.applock.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DynamicHeadRecyclerView extends RecyclerView {

    private View dynamicView;
    private float lastTouchY;
    private int maxHeight;

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean adjustHeight(float deltaY) {
        int dynamicHeight = dynamicView.getHeight();
        // Dragging down grows the header only while the list is at its top. Example: height 100,
        // maximum 200 and delta 30.4 give 130.
        if (deltaY > 0) {
            if (canScrollVertically(-1) || dynamicHeight >= maxHeight) {
                return false;
            }
            ViewGroup.LayoutParams params = dynamicView.getLayoutParams();
            params.height = Math.round(dynamicHeight + deltaY);
            if (params.height > maxHeight) {
                params.height = maxHeight;
            }
            dynamicView.setLayoutParams(params);
            return true;
        }
        if (dynamicHeight <= 0) {
            return false;
        }
        ViewGroup.LayoutParams params = dynamicView.getLayoutParams();
        params.height = Math.round(dynamicHeight - Math.abs(deltaY));
        // Example: height 20 and delta -35 give -15, which is clamped to 0; returning false lets
        // the list take the drag.
        if (params.height < 0) {
            params.height = 0;
            dynamicView.setLayoutParams(params);
            return false;
        }
        dynamicView.setLayoutParams(params);
        return true;
    }

    public void setDynamicView(View view) {
        this.dynamicView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            // The header's height at the first touch becomes its upper bound.
            if (this.maxHeight == 0)
                this.maxHeight = this.dynamicView.getHeight();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    this.lastTouchY = e.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float rawY = e.getRawY();
                    float deltaY = rawY - this.lastTouchY;
                    this.lastTouchY = rawY;
                    if (this.adjustHeight(deltaY)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return super.onTouchEvent(e);
    }
}
