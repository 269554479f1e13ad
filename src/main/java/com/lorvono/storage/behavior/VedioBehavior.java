/*
 * Shrinks the attached view to half its width and height, once, when a vertical nested scroll
 * first reaches it inside a CoordinatorLayout.
 */
package com.lorvono.storage.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class VedioBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Stops the 300 ms shrink from restarting on every scroll event; nothing in this class sets it
     * back to 0.
     */
    int animationStage; //0  初始值   1 已开始动画

    /**
     * CoordinatorLayout calls this constructor when the behavior is named in layout XML.
     */
    public VedioBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        if( animationStage == 0 ){
            ObjectAnimator.ofFloat(child , "scaleX" ,1 , 0.5f ).setDuration(300).start();
            ObjectAnimator.ofFloat(child , "scaleY" ,1 , 0.5f ).setDuration(300).start();
            animationStage =1;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        // Only vertical scrolls are accepted, so onNestedPreScroll is delivered vertical scrolls
        // only.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
