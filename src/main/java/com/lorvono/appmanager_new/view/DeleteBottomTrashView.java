/*
 * A ShrinkPercentFrameLayout that inflates the bottom trash layout into itself and exposes only
 * one control over it: the enabled state of its trash icon.
 */
package com.lorvono.appmanager_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.lorvono.ui.view.ShrinkPercentFrameLayout;
import com.xingqi.qlxzs.R;

public class DeleteBottomTrashView extends ShrinkPercentFrameLayout {

    ImageView trashIcon;

    public DeleteBottomTrashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_delete_bottom_trash, this);
        trashIcon = (ImageView) findViewById(R.id.iv_delete);
        // The icon starts disabled, and callers switch it later through setImageviewEnabled.
        trashIcon.setEnabled(false);
    }

    public void setImageviewEnabled(boolean enabled) {
        trashIcon.setEnabled(enabled);
    }

}
