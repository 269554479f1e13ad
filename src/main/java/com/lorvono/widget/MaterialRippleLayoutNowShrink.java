/*
 * Further subclass that adds nothing beyond the two shorter constructors; views declared with it
 * behave exactly like MaterialRippleLayout.
 */
package com.lorvono.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ripple layout for buttons whose content keeps its size while pressed; the library's layout
 * never scales its child, so this is the same layout.
 */
public class MaterialRippleLayoutNowShrink extends MaterialRippleLayout {

    public MaterialRippleLayoutNowShrink(Context context) {
        super(context);
    }

    public MaterialRippleLayoutNowShrink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
