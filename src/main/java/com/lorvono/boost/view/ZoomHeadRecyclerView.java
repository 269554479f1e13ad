/*
 * A RecyclerView that resizes a separate header view as the finger drags, scaling the header
 * height and four text sizes by the same factor. setDynamicView must supply the header before any
 * touch reaches onTouchEvent. The full header height is read on the first touch event and treated
 * as 100%. Dragging up shrinks the header toward half that size before the list itself scrolls.
 * Dragging down while the list is at its top grows the header back to full size.
 */
package com.lorvono.boost.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

public class ZoomHeadRecyclerView extends RecyclerView {

    private View dynamicView;
    private TextView memorySizeText;
    private TextView unitText;
    private TextView actionText;
    private TextView useText;
    private float lastTouchY;
    private int headHeight;

    public ZoomHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomHeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true only when it resized the header, which makes onTouchEvent consume the move so
     * the list does not scroll. Growing example: with headHeight 400, a current height of 300 and
     * motionRaw 40, scale is 0.85, the height becomes 340 and the main text 55.25 sp.
     */
    private boolean zoomHead(float motionRaw) {
        int currentHeadHeight = dynamicView.getHeight();

        if (motionRaw > 0) {// finger moving down: enlarge the header while the list is at its top
            if (!canScrollVertically(-1) && currentHeadHeight < headHeight) {
                float scale = (motionRaw + currentHeadHeight) / headHeight;
                if (scale > 1) {
                    scale = 1;
                }
                // setTextSize(float) is in sp; 65, 24, 14 and 14 are the full-size values.
                memorySizeText.setTextSize(65 * scale);
                unitText.setTextSize(24 * scale);
                actionText.setTextSize(14 * scale);
                useText.setTextSize(14 * scale);
                ViewGroup.LayoutParams lp = dynamicView.getLayoutParams();
                lp.height = (int) (headHeight * scale);
                dynamicView.setLayoutParams(lp);
                return true;
            }
        } else {// finger moving up: shrink the header
            if (currentHeadHeight > 0) {
                // Example: with headHeight 400, a current height of 220 and motionRaw −30, scale
                // is 0.475. That is below the 0.5 floor, so the texts clamp to half size, the
                // height stays at 220, and false lets the list scroll.
                float scale = (currentHeadHeight - Math.abs(motionRaw)) / headHeight;
                if (scale < 0.5) {
                    memorySizeText.setTextSize(65 * 0.5f);
                    unitText.setTextSize(24 * 0.5f);
                    actionText.setTextSize(14 * 0.5f);
                    useText.setTextSize(14 * 0.5f);
                    return false;
                }
                memorySizeText.setTextSize(65 * scale);
                unitText.setTextSize(24 * scale);
                actionText.setTextSize(14 * scale);
                useText.setTextSize(14 * scale);
                ViewGroup.LayoutParams lp = dynamicView.getLayoutParams();
                lp.height = (int) (headHeight * scale);
                dynamicView.setLayoutParams(lp);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here as well because dispatchTouchEvent sees every DOWN, even one a child
        // consumes before onTouchEvent runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getRawY();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Captured once, at the first touch event. If the header is not at full height by then,
        // that smaller height becomes the 100% reference for all later scaling.
        if (headHeight == 0) {
            headHeight = dynamicView.getHeight();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float newTouchY = event.getRawY(); // 当前触点的Y坐标
                float raw = newTouchY - lastTouchY; // Y坐标的增量      raw为正表示手指向下滑动
                lastTouchY = newTouchY; // 更新lastTouchY
                // lastTouchY is updated on every move, so raw is the change since the previous
                // event rather than the distance from the DOWN.
                if (zoomHead(raw))
                    return true;
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Must be called before any touch reaches the list; the four TextViews are looked up inside
     * the header by id.
     */
    public void setDynamicView(View view) {
        this.dynamicView = view;
        memorySizeText = (TextView) dynamicView.findViewById(R.id.head_memory_size);
        unitText = (TextView) dynamicView.findViewById(R.id.boost_head_unit);
        actionText = (TextView) dynamicView.findViewById(R.id.boost_head_action);
        useText = (TextView) dynamicView.findViewById(R.id.head_memory_use);
    }
}
