/*
 * Subclass of the material-ripple library's layout that adds nothing; it exposes the library's
 * three constructors so layouts can refer to it under this package.
 */
package com.lorvono.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The material-ripple library's layout under the app's own name: wraps one child view and plays a
 * ripple on touch before the child's click.
 */
public class MaterialRippleLayout extends com.balysv.materialripple.MaterialRippleLayout {

    public MaterialRippleLayout(Context context) {
        super(context);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
