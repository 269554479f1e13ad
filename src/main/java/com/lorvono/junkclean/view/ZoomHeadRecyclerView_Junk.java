/*
 * Resizes a header view while the list is dragged vertically. Dragging up shrinks the header,
 * never below half its full height, and scales four text views in proportion. Dragging down while
 * the list is at its top grows the header back to full size. setDynamicView must be called first
 * to supply the header and its text views, and the full height is captured on the first touch.
 * Move events that resize the header are consumed so the list does not scroll at the same time;
 * otherwise the list scrolls normally.
 */
package com.lorvono.junkclean.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

public class ZoomHeadRecyclerView_Junk extends RecyclerView {

    private View dynamicView;
    //头部原始高度
    private int headerHeight;
    /**
     * Raw screen Y of the previous touch event; each move computes its delta from this value.
     */
    private float lastTouchY;
    private TextView totalSizeText;
    private TextView sizeSuffixText;
    private TextView boostHeadActionText;
    private TextView scanNowText;

    public ZoomHeadRecyclerView_Junk(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomHeadRecyclerView_Junk(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 下拉放大
     * 返回值是否需要dispatchTouch,和recyclerview滑动做区分
     */
    private boolean zoomHeader(final float yTranslations) {
        int height = dynamicView.getHeight();
        if (yTranslations > 0) {
            if (canScrollVertically(-1) || height >= headerHeight) {
                return false;
            }

            // Pulling down only grows the header when the list is already at its top and the
            // header is below full size, and the scale is capped at 1. Example: full height 400,
            // current 300 and delta 50 give v = 0.875, so the header becomes 350 px and the large
            // text 56.875 sp.
            float v = (height + yTranslations) / headerHeight;
            if (v > 1) {
                v = 1;
            }
            // 65, 24 and 14 are the full-size text sizes in sp, each multiplied by the same scale
            // as the height.
            totalSizeText.setTextSize(65*v);
            sizeSuffixText.setTextSize(24*v);
            boostHeadActionText.setTextSize(14*v);
            scanNowText.setTextSize(14*v);
            ViewGroup.LayoutParams lp = dynamicView.getLayoutParams();
            lp.height = (int) (headerHeight * v);
            dynamicView.setLayoutParams(lp);

            return true;
        }

        if (height > 0) {
            // A zero delta also lands here and re-applies the current height. Example: full height
            // 400, current 220 and delta -30 give v = 0.475, which is below 0.5. The texts are
            // pinned at half size, the height stays at 220, and returning false lets the list
            // scroll.
            float v = (height - Math.abs(yTranslations)) / headerHeight;
            if (v < 0.5) {
                totalSizeText.setTextSize(65*0.5f);
                sizeSuffixText.setTextSize(24*0.5f);
                boostHeadActionText.setTextSize(14*0.5f);
                scanNowText.setTextSize(14*0.5f);
                return false;
            }
            totalSizeText.setTextSize(65*v);
            sizeSuffixText.setTextSize(24*v);
            boostHeadActionText.setTextSize(14*v);
            scanNowText.setTextSize(14*v);
            ViewGroup.LayoutParams lp = dynamicView.getLayoutParams();
            lp.height = (int) (headerHeight * v);
            dynamicView.setLayoutParams(lp);

            return true;
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // 记录分发事件的位置
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here because a child may consume ACTION_DOWN so that onTouchEvent never
            // sees it; later move deltas would then start from a stale position.
            lastTouchY = ev.getRawY();
        }
        //分发事件
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Zero means the height has not been captured yet; the header's height at the first touch
        // is kept as its full size from then on.
        if (headerHeight == 0) {
            headerHeight = dynamicView.getHeight();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float yTranslation = e.getRawY() - lastTouchY;
                // Updated on every move so each delta is the distance since the previous event,
                // not since the press.
                lastTouchY = e.getRawY();
                if (zoomHeader(yTranslation)) {
                    // Consuming the move stops RecyclerView from also scrolling for it.
                    return true;
                }

                break;

        }

        return super.onTouchEvent(e);
    }

    /**
     * 伸缩HeaderView
     */
    public void setDynamicView(View dynamicView) {
        // Must run before any touch reaches onTouchEvent, which reads dynamicView; the four text
        // views are looked up once here by id.
        this.dynamicView = dynamicView;
        totalSizeText = this.dynamicView.findViewById(R.id.total_size);
        sizeSuffixText = this.dynamicView.findViewById(R.id.size_suffix_tv);
        boostHeadActionText = this.dynamicView.findViewById(R.id.boost_head_action);
        scanNowText = this.dynamicView.findViewById(R.id.tv_scan_now);
    }
}
