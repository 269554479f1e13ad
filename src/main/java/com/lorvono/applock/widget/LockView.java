/*
 * Inflates the lock's bottom layout into itself and keeps its delete button, which starts
 * disabled. setImageviewEnabled toggles that button, and does nothing if inflation failed and left
 * the button null.
 */
package com.lorvono.applock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.lorvono.ui.view.ShrinkPercentFrameLayout;
import com.xingqi.qlxzs.R;

public class LockView extends ShrinkPercentFrameLayout {
    ImageView deleteButton;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            LayoutInflater.from(context).inflate(R.layout.layout_lock_bottom, this);
            this.deleteButton = (ImageView) findViewById(R.id.iv_delete);
            this.deleteButton.setEnabled(false);
        }catch (Exception ignored) {}
    }

    public void setImageviewEnabled(boolean show) {
        if (this.deleteButton != null)
            this.deleteButton.setEnabled(show);
    }
}
