/*
 * Asks the user to grant access, at 90% of the screen width and with no animations, so it closes
 * at once. The grant button closes it and notifies the listener; the cancel button finishes the
 * hosting activity.
 */
package com.lorvono.applock.widget;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

public class PermissionDialog extends BaseDialog {

    public interface OnGrantedListener {
        void onGranted();
    }

    private TextView grantButton;
    private OnGrantedListener listener;
    private Activity activity;

    public PermissionDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
    }

    public void setListener(OnGrantedListener listener) {
        this.listener = listener;
    }

    @Override
    protected float getWidthRatio() {
        return 0.9f;
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    @Override
    protected void initViews() {
        /* 授权 */
        grantButton = (TextView) findViewById(R.id.btn_permission);
        grantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping grant does nothing, not even closing the dialog.
                if (listener != null) {
                    // Closed first, so the listener runs with the dialog already dismissed.
                    dismiss();
                    listener.onGranted();
                }
            }
        });
        
        TextView top = (TextView) findViewById(R.id.tv_top);
        // The top text is a format string filled with the app's name.
        top.setText(String.format(activity.getResources().getString(R.string.applock_give_access_top), activity.getResources().getString(R.string.app_name)));
        
        TextView middle = (TextView) findViewById(R.id.tv_middle);
        middle.setText(activity.getResources().getString(R.string.applock_give_access_middle));

        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the whole screen rather than just closing the dialog.
                activity.finish();
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission;
    }
    
}
