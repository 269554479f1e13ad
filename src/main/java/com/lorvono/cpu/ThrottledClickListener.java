/*
 * Runs onThrottledClick only when more than 1000 ms have passed since the last click it accepted.
 * Ignored clicks do not restart the wait, and each instance keeps its own timer.
 */
package com.lorvono.cpu;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    protected abstract void onThrottledClick(View view);

    @Override
    public void onClick(View view) {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            onThrottledClick(view);
        }
    }
}
