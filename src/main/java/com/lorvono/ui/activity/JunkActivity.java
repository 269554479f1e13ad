/*
 * Launches the junk file scan screen and finishes at once, so this activity never shows a layout.
 */
package com.lorvono.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;

public class JunkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JunkFilesScanActivity_Rx_Test.launch(this);
        finish();
    }
}
