/*
 * Base for dialogs with a transparent style whose subclasses supply a layout id, a width ratio and
 * optional show and dismiss animations. onCreate inflates the layout, caches the display metrics
 * and then calls initViews. onAttachedToWindow later uses those metrics to size the window and
 * starts the show animation. dismiss plays the dismiss animation first and closes through
 * dismissNow when it ends or is cancelled, while dismissNow closes at once.
 */
package com.lorvono.applock.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xingqi.qlxzs.R;

public abstract class BaseDialog extends Dialog {

    /**
     * Fraction of the screen width the dialog takes; zero means wrap content instead.
     */
    protected float widthRatio = 1.0f;
    protected int dialogWidth;
    protected DisplayMetrics displayMetrics;
    protected Context context;
    protected AnimatorSet showAnimator, dismissAnimator;

    public BaseDialog(Context context) {
        super(context, R.style.DialogTransparent);
        this.context = context;
    }

    protected abstract float getWidthRatio();

    protected abstract AnimatorSet createShowAnimator();

    protected abstract AnimatorSet createDismissAnimator();

    @Override
    public void dismiss() {
        // A fresh animator is built on every call; null means the dialog closes without animation.
        dismissAnimator = createDismissAnimator();
        if (dismissAnimator == null) {
            dismissNow();
            return;
        }
        // Both end and cancel close the dialog, so it still closes if the animation is stopped
        // early.
        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissNow();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissNow();
            }
        });
        dismissAnimator.start();
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 设置dialog的大小
        Window window = getWindow();
        widthRatio = getWidthRatio();
        // Example: a ratio of 0.9 on a screen 1080 pixels wide gives 972 pixels. Relies on
        // displayMetrics having been set in onCreate.
        dialogWidth = widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT :
                (int) (widthRatio * displayMetrics.widthPixels);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogWidth;
        window.setAttributes(params);
        showAnimator = createShowAnimator();
        if(showAnimator != null) {
            showAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled show animation closes the dialog rather than leaving it half
                    // shown.
                    dismissNow();
                }
            });
            showAnimator.start();
        }
    }

    public void dismissNow(){
        // Goes straight to Dialog.dismiss, skipping the animated override above.
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must return a positive layout resource id.
        if (getLayoutId() <= 0) {
            throw new RuntimeException("layout resId undefind");
        }
        setContentView(getLayoutId());
        displayMetrics = context.getResources().getDisplayMetrics();
        // Runs after setContentView so subclasses can find their views.
        initViews();
    }
}
