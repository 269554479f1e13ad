/*
 * A row that inflates a name label and a description label into itself and exposes setters for
 * their text.
 */
package com.lorvono.deviceinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

public class ItemLinearLayout extends LinearLayout{

    private TextView nameView;
    private TextView describeView;

    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views as children of this layout, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.item_device_info, this);
        nameView = (TextView) findViewById(R.id.tv_name);
        describeView = (TextView) findViewById(R.id.tv_describe);
    }

public void setDescribe(String describe){
    describeView.setText(describe);
}


    public void setNameS(String name){
     nameView.setText(name);
    }
}
