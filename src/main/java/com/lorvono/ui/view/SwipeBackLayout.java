/*
 * Frame layout that turns a drag away from its configured edge into a translation of its first
 * child. A release past the finish distance closes the host activity. onInterceptTouchEvent
 * watches the gesture from the down and claims it only once movement along the drag axis passes
 * the touch slop and exceeds the movement across it. From then on, onTouchEvent moves the child
 * through moveContent, which also reports progress to the listener. downX, downY and dragging are
 * shared between the two handlers, and the default edge is TOP.
 */
package com.lorvono.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets the content be dragged away from one edge. Released past a third of the layout's size, the
 * host activity finishes; otherwise the content slides back. Fills its parent unless given other
 * layout params.
 */
public class SwipeBackLayout extends FrameLayout {
    public enum DragEdge { LEFT, TOP, RIGHT, BOTTOM }

    public interface SwipeBackListener {
        /** fractionAnchor: drag / finish distance; fractionScreen: drag / layout size. */
        void onSwipeScroll(float fractionAnchor, float fractionScreen);
    }

    /**
     * The finish distance as a fraction of the layout's size along the drag axis: with a 1000 px
     * tall layout and edge TOP, a release more than 300 px below the down point finishes.
     */
    private static final float FINISH_FRACTION = 0.3f;
    private DragEdge dragEdge = DragEdge.TOP;
    private boolean enablePullToBack = true;
    private SwipeBackListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's density-scaled distance a finger may move before the motion counts as a
        // drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
    }

    /** Distance dragged away from the drag edge since the finger went down. */
    private float dragDistance(MotionEvent ev) {
        // Positive when moving away from the edge: for RIGHT, a finger going from x 500 to x 420
        // gives 80.
        switch (dragEdge) {
            case LEFT:
                return ev.getX() - downX;
            case RIGHT:
                return downX - ev.getX();
            case TOP:
                return ev.getY() - downY;
            default:
                return downY - ev.getY();
        }
    }

    private void moveContent(float distance) {
        View content = getChildAt(0);
        if (content == null) return;
        // Turns the away-from-edge distance into a translation: LEFT and TOP move the child right
        // or down, and RIGHT and BOTTOM move it left or up.
        float signed = (dragEdge == DragEdge.LEFT || dragEdge == DragEdge.TOP) ? distance : -distance;
        if (isHorizontal()) content.setTranslationX(signed);
        else content.setTranslationY(signed);
        float size = isHorizontal() ? getWidth() : getHeight();
        // The size is zero before layout, and the check keeps it from being a divisor. For
        // example, a size of 1000 and a distance of 150 report 0.5 of the finish distance and 0.15
        // of the size.
        if (listener != null && size > 0) {
            listener.onSwipeScroll(distance / (size * FINISH_FRACTION), distance / size);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = dragDistance(ev);
                float across = isHorizontal() ? Math.abs(ev.getY() - downY) : Math.abs(ev.getX() - downX);
                // A small move, or one mostly across the drag axis, leaves the events to the
                // children, so their taps and scrolls still work.
                if (along > touchSlop && along > across) dragging = true;
                break;
        }
        // Once this returns true, this layout receives the rest of the gesture and the child
        // receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Negative distances are clamped to 0, so the child never moves past its resting
                // place toward the edge.
                moveContent(Math.max(0, dragDistance(ev)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float size = isHorizontal() ? getWidth() : getHeight();
                // Only an up can finish; a cancel always resets. overridePendingTransition(0, 0)
                // drops the exit animation, since the content has already been dragged away.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragDistance(ev) > size * FINISH_FRACTION
                        && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                    ((Activity) getContext()).overridePendingTransition(0, 0);
                } else {
                    // Sets the child's translation back to 0 at once and reports 0 to the
                    // listener; a layout whose context is not an Activity also only resets.
                    moveContent(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
