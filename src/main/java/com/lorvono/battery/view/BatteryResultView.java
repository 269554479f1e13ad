/*
 * Card that stays as laid out until show makes it visible and fades it in over 300 ms; release
 * cancels that fade. The three tool buttons share one click listener, which has to tell them apart
 * by view id.
 */
package com.lorvono.battery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xingqi.qlxzs.R;

/**
 * Result card of the battery saver with the buttons to the other tools.
 */
public class BatteryResultView extends LinearLayout {
    private ObjectAnimator showAnimator;

    public BatteryResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the children are inflated; if any id is not found yet, findViewById returns
     * null and this call throws.
     */
    public void setStartExtraListener(View.OnClickListener listener) {
        findViewById(R.id.open_func_boost).setOnClickListener(listener);
        findViewById(R.id.open_func_cooler).setOnClickListener(listener);
        findViewById(R.id.open_func_junk_clean).setOnClickListener(listener);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(300);
        showAnimator.start();
    }

    public void release() {
        if (showAnimator != null) showAnimator.cancel();
    }
}
