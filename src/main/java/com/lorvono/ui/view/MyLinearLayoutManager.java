/*
 * LinearLayoutManager subclass that adds nothing; its one constructor gives the default vertical,
 * non-reversed layout.
 */
package com.lorvono.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical LinearLayoutManager the app's lists use.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
