/*
 * Opens the boost scan screen with null arguments and finishes at once, so this activity never
 * shows a layout.
 */
package com.lorvono.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lorvono.boost.activity.BoostScanActivity_Revolution;

public class BoostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoostScanActivity_Revolution.startScreen(this, null, null);
        finish();
    }
}
