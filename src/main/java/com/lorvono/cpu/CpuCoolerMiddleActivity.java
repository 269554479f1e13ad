/*
 * Forwards to CpuActivity.launch, which picks the cooler or the result screen, then finishes
 * itself at once.
 */
package com.lorvono.cpu;

import android.app.Activity;
import android.os.Bundle;

public class CpuCoolerMiddleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CpuActivity.launch(this);
        finish();
    }
}
