package com.lorvono.desktopclean;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xingqi.qlxzs.R;

public class DesktopCleanActivity_New_ViewBinding implements Unbinder {
    private DesktopCleanActivity_New target;

    public DesktopCleanActivity_New_ViewBinding(DesktopCleanActivity_New target, View source) {
        this.target = target;

        // Fails if R.id.ad_wrapper is absent from source or is not a LinearLayout.
        target.mAdWrapper = Utils.findRequiredViewAsType(source, R.id.ad_wrapper, "field 'mAdWrapper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DesktopCleanActivity_New target = this.target;
        // Unbinding is allowed only once. A second call throws, because the target has been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdWrapper = null;
    }
}
