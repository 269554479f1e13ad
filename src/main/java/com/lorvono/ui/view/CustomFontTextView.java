/*
 * Text view that uses an icon font loaded once from the assets and shared by every instance.
 */
package com.lorvono.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView drawn in the app's icon font (assets/fonts/iconfont.ttf), for the font_icon glyphs.
 */
public class CustomFontTextView extends AppCompatTextView {

    private static Typeface iconFont;

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typeface is cached in a static field and loaded through the application context, so
        // the cache refers to no activity.
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/iconfont.ttf");
        }
        setTypeface(iconFont);
    }
}
