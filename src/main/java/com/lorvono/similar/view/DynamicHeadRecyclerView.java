/*
 * Lets the user drag a header view taller or shorter before the list itself scrolls.
 * dispatchTouchEvent and onTouchEvent track the finger's raw Y position in lastRawY and turn each
 * move into a pixel delta. adjustHeadHeight applies that delta to the header's layout height,
 * which stays between 0 and headMaxHeight. setDynamicView must be called before the first touch.
 * Without it, adjustHeadHeight throws inside onTouchEvent's try block and the event falls through
 * to normal scrolling.
 */
package com.lorvono.similar.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DynamicHeadRecyclerView extends RecyclerView {

    private View dynamicView;
    /**
     * Taken from the header's height on the first touch, while it is still at full size. A value
     * of 0 means not yet captured, so it is read again on the next event.
     */
    private int headMaxHeight;//head max height
    /**
     * Screen coordinates, so the delta is not skewed when the list itself moves as the header
     * resizes.
     */
    private float lastRawY;

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Positive move means the finger went down. Returns true only when the header absorbed the
     * move. Growing needs the list at its top and the header below max: height 100, max 150, move
     * 80 gives 180, clamped to 150. Shrinking ignores list position: height 30, move -50 gives
     * -20, so the height is set to 0 and false lets the list scroll.
     */
    private boolean adjustHeadHeight(float move) {
        int viewHeight = dynamicView.getHeight();
        if (move > 0) {
            if (!canScrollVertically(-1) && viewHeight < headMaxHeight) {
                ViewGroup.LayoutParams p = dynamicView.getLayoutParams();
                p.height = Math.round(viewHeight + move);
                //dynamic head's height is not over head's origin height.
                if (p.height > headMaxHeight) {
                    p.height = headMaxHeight;
                }
                dynamicView.setLayoutParams(p);
                return true;
            }
        } else {
            if (viewHeight > 0) {
                ViewGroup.LayoutParams p = dynamicView.getLayoutParams();
                p.height = Math.round(viewHeight - Math.abs(move));
                if (p.height < 0) {
                    //set head height to 0.
                    p.height = 0;
                    dynamicView.setLayoutParams(p);
                    //this event can dispatch to parent.
                    return false;
                } else {
                    dynamicView.setLayoutParams(p);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down that a child item consumes never reaches onTouchEvent, so the start point is also
        // recorded here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawY = event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (0 == headMaxHeight) {
                headMaxHeight = dynamicView.getHeight();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawY = event.getRawY();
                    // For example, last 400 and now 430 gives move 30, which grows the header.
                    float move = rawY - lastRawY;
                    lastRawY = rawY;
                    // Returning true here skips RecyclerView's own scrolling for this event.
                    if (adjustHeadHeight(move)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        return super.onTouchEvent(event);
    }

    public void setDynamicView(View mDynamicView) {
        this.dynamicView = mDynamicView;
    }

}
