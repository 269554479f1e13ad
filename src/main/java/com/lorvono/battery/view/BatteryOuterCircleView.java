/*
 * Adds no behavior of its own: it only passes the layout constructor on to SnowOuterCircleView.
 */
package com.lorvono.battery.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvono.cpu.view.SnowOuterCircleView;

/**
 * The ring drawn around the battery while it is optimized; its sweep is animated through
 * "rediuO".
 */
public class BatteryOuterCircleView extends SnowOuterCircleView {
    public BatteryOuterCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
