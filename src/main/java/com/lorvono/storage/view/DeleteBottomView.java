/*
 * A bottom bar holding a delete icon inflated from layout_delete_bottom; the icon starts disabled
 * and the owner turns it on through setImageviewEnabled.
 */
package com.lorvono.storage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.lorvono.ui.view.ShrinkPercentFrameLayout;
import com.xingqi.qlxzs.R;

public class DeleteBottomView extends ShrinkPercentFrameLayout {
    ImageView deleteIcon;



    public DeleteBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as parent, so findViewById below finds the icon among this
        // view's own children.
        inflater.inflate(R.layout.layout_delete_bottom,this);
        deleteIcon = (ImageView)findViewById(R.id.iv_delete);
        //默认是不可用的按钮
        deleteIcon.setEnabled(false);
    }

    /**
     * 当文件有选中时，bottomView的按钮可用.
     *
     * @param enabled enabled
     */
    public void setImageviewEnabled(boolean enabled) {
        deleteIcon.setEnabled(enabled);
    }
}
