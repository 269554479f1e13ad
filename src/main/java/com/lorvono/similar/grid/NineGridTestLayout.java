/*
 * Adds nothing to NineGridLayout; it only makes the abstract grid instantiable.
 */
package com.lorvono.similar.grid;

import android.content.Context;
import android.util.AttributeSet;

public class NineGridTestLayout extends NineGridLayout {
    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
