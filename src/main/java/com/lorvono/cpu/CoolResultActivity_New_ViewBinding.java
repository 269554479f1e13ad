/*
 * Binds two views of CoolResultActivity_New. The constructor looks up lv_down_snow and tv_rest_des
 * in source and stores them in the target fields, requiring each to exist with the named type.
 * unbind nulls both fields and forgets the target.
 */
package com.lorvono.cpu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xingqi.qlxzs.R;

public class CoolResultActivity_New_ViewBinding implements Unbinder {
    private CoolResultActivity_New target;

    public CoolResultActivity_New_ViewBinding(CoolResultActivity_New target, View source) {
        this.target = target;
        target.mDownSnowIv  = Utils.findRequiredViewAsType(source, R.id.lv_down_snow, "field 'mDownSnowIv'", ImageView.class);
        target.mDesRestTx = Utils.findRequiredViewAsType(source, R.id.tv_rest_des, "field 'mDesRestTx'", TextView.class);

    }

    @Override
    public void unbind() {
        CoolResultActivity_New target = this.target;
        // A second unbind call throws, since target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDownSnowIv = null;
        target.mDesRestTx = null;
    }
}
