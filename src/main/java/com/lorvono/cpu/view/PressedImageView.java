/*
 * A text view that dims to 50/255 opacity (about 20%) while it is pressed or disabled, and shows
 * at full opacity otherwise.
 */
package com.lorvono.cpu.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class PressedImageView extends AppCompatTextView {

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // View alpha ranges from 0 to 1
        setAlpha(enabled ? 1.0f : 50.0f / 255.0f);
        super.setEnabled(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Releasing a press sets full opacity whether or not the view is enabled.
        setAlpha(pressed ? 50.0f / 255.0f : 1.0f);
        super.setPressed(pressed);
    }
}
