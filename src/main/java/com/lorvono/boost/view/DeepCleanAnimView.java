/*
 * Runs a looping animation in which a rocket shakes sideways while three stars fall past it. Each
 * round restarts the stars with new scales and horizontal offsets. animateStep1, animateStep2 and
 * animateStep3 each start one round and hand over to the next when star1's fall ends, with step 3
 * returning to step 1. The loop starts in the constructor and runs until finish() sets the
 * finishing flag. Because that flag is read only when a step begins, the exit animation, in which
 * the rocket rises out of view, plays at the next hand-over. Separately, setImageDrawable fades a
 * given icon and reports the end through the AnimEndListener.
 */
package com.lorvono.boost.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvono.utils.windowmanager.FloatWindowManager;
import com.xingqi.qlxzs.R;

import unnamed.DensityUtils2;

public class DeepCleanAnimView extends FrameLayout {

    private ImageView rocketView;
    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView appView;
    /**
     * Called only when the icon fade in setImageDrawable ends, not when the exit animation ends.
     */
    private FloatWindowManager.AnimEndListener animEndListener;
    /**
     * Set by finish() and never reset; it is read at the start of each step.
     */
    private boolean finishing;

    public DeepCleanAnimView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_deepcleanview, this);
        // 火箭,星星,应用
        rocketView = (ImageView) findViewById(R.id.iv_rocket);
        star1View = (ImageView) findViewById(R.id.iv_star1);
        star2View = (ImageView) findViewById(R.id.iv_star2);
        star3View = (ImageView) findViewById(R.id.iv_star3);
        appView = (ImageView) findViewById(R.id.iv_app);
        // Starting here makes the loop run from construction on, with no separate start call.
        animateStep1();
    }

    /**
     * 第一个动画.
     */
    private void animateStep1() {
        // Each step checks the flag first, so the exit plays instead of the next round.
        if (finishing) {
            playExitAnimation();
        } else {
            AnimatorSet animatorSet1 = new AnimatorSet();
            // 火箭摇一摇
            ObjectAnimator tanslationX = ObjectAnimator.ofFloat(rocketView, "translationX",
                    -DensityUtils2.dpToPx(2), 0, DensityUtils2.dpToPx(2), 0, -DensityUtils2.dpToPx(2), 0, DensityUtils2.dpToPx(2)).setDuration(300);
            // Seven keyframes of −2, 0, 2, 0, −2, 0, 2 dp each run over 300 ms. A repeat count of
            // 3 plays them four times, 1200 ms in all, so the shake outlasts the 700 ms star fall
            // that starts the next step.
            tanslationX.setRepeatCount(3);
            // 星星初始化
            star1View.setScaleX(1f);
            // Scales and x offsets are set directly before the fall. The x offsets are raw pixels,
            // while the fall distance goes through dpToPx.
            star2View.setScaleX(0.3f);
            star3View.setScaleX(0.5f);
            star1View.setTranslationX(0);
            star2View.setTranslationX(-400);
            star3View.setTranslationX(-300);
            // 星星向下运动
            ObjectAnimator starTanslationY1 = ObjectAnimator.ofFloat(star1View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
            ObjectAnimator starTanslationY2 = ObjectAnimator.ofFloat(star2View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
            ObjectAnimator starTanslationY3 = ObjectAnimator.ofFloat(star3View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
            // Only star1's end hands over to animateStep2; the other two stars end at the same 700
            // ms.
            starTanslationY1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep2();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            // The set itself has no listener; the loop is driven solely by star1's animator.
            animatorSet1.playTogether(tanslationX, starTanslationY1, starTanslationY2, starTanslationY3);
            animatorSet1.start();
        }
    }

    /**
     * 第二个动画.
     */
    private void animateStep2() {
        if (finishing) {
            playExitAnimation();
        } else {
            AnimatorSet animatorSet1 = new AnimatorSet();

            // 火箭摇一摇
            ObjectAnimator tanslationX = ObjectAnimator.ofFloat(rocketView, "translationX",
                    -DensityUtils2.dpToPx(2), 0, DensityUtils2.dpToPx(2), 0, -DensityUtils2.dpToPx(2), 0, DensityUtils2.dpToPx(2)).setDuration(300);
            tanslationX.setRepeatCount(3);
            // 星星初始化
            star1View.setScaleX(0.5f);
            // In the second round, star2 sits 20 px right and the other two stars stay at their
            // laid-out x.
            star2View.setScaleX(0.6f);
            star3View.setScaleX(1f);
            star1View.setTranslationX(0);
            star2View.setTranslationX(20);
            star3View.setTranslationX(0);
            // 星星向下运动
            ObjectAnimator starTanslationY1 = ObjectAnimator.ofFloat(star1View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
            ObjectAnimator starTanslationY2 = ObjectAnimator.ofFloat(star2View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
            ObjectAnimator starTanslationY3 = ObjectAnimator.ofFloat(star3View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);

            // Hands over to animateStep3 after 700 ms.
            starTanslationY1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep3();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            animatorSet1.playTogether(tanslationX, starTanslationY1, starTanslationY2, starTanslationY3);
            animatorSet1.start();
        }
    }

    /**
     * 第三个动画.
     */
    private void animateStep3() {
        if (finishing) {
            playExitAnimation();
        } else {
            AnimatorSet animatorSet1 = new AnimatorSet();
            // 火箭摇一摇
            ObjectAnimator tanslationX = ObjectAnimator.ofFloat(rocketView, "translationX",
                    -DensityUtils2.dpToPx(2), 0, DensityUtils2.dpToPx(2), 0, -DensityUtils2.dpToPx(2), 0, DensityUtils2.dpToPx(2)).setDuration(300);
            tanslationX.setRepeatCount(3);
            // 星星初始化
            star1View.setScaleX(0.7f);
            star2View.setScaleX(1f);
            star3View.setScaleX(0.5f);
            // The third round moves star1 300 px right; playExitAnimation reuses the same scales
            // and offsets.
            star1View.setTranslationX(300);
            star2View.setTranslationX(20);
            star3View.setTranslationX(0);
            // 星星向下运动
            ObjectAnimator starTanslationY1 = ObjectAnimator.ofFloat(star1View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
            ObjectAnimator starTanslationY2 = ObjectAnimator.ofFloat(star2View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
            ObjectAnimator starTanslationY3 = ObjectAnimator.ofFloat(star3View,
                    "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);

            // Closes the loop by returning to animateStep1, which starts either another round or
            // the exit.
            starTanslationY1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStep1();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            animatorSet1.playTogether(tanslationX, starTanslationY1, starTanslationY2, starTanslationY3);
            animatorSet1.start();
        }
    }

    /**
     * 退出动画.
     */
    private void playExitAnimation() {
        AnimatorSet animatorSet1 = new AnimatorSet();
        // The rocket rises dpToPx(1000) over 700 ms while the stars take the step-3 layout and
        // fall once more.
        ObjectAnimator tanslationY = ObjectAnimator.ofFloat(rocketView, "translationY", 0, -DensityUtils2.dpToPx(1000)).setDuration(700);
        star1View.setScaleX(0.7f);
        star2View.setScaleX(1f);
        star3View.setScaleX(0.5f);
        star1View.setTranslationX(300);
        star2View.setTranslationX(20);
        star3View.setTranslationX(0);
        // 星星向下运动
        ObjectAnimator starTanslationY1 = ObjectAnimator.ofFloat(star1View,
                "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
        ObjectAnimator starTanslationY2 = ObjectAnimator.ofFloat(star2View,
                "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);
        ObjectAnimator starTanslationY3 = ObjectAnimator.ofFloat(star3View,
                "translationY", 0, DensityUtils2.dpToPx(250)).setDuration(700);

        // Every method is empty, so nothing continues or is notified when the exit ends.
        starTanslationY1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        animatorSet1.playTogether(tanslationY, starTanslationY1, starTanslationY2, starTanslationY3);
        animatorSet1.start();
    }

    /**
     * Only raises the flag; the exit starts at the next hand-over between steps, at most 700 ms
     * later.
     */
    public void finish() {
        this.finishing = true;
    }

    public void setAnimEndListener(FloatWindowManager.AnimEndListener listener) {
        this.animEndListener = listener;
    }

    /**
     * Shows the drawable in the icon view, then fades it from alpha 1 to 0.1 over 600 ms.
     * animEndListener is read only when the fade ends, so a listener set before then is still
     * called. Each call starts a fresh fade.
     */
    public void setImageDrawable(Drawable drawable) {
        if (appView != null) {
            appView.setImageDrawable(drawable);
            // "Alpha" resolves to setAlpha because ObjectAnimator capitalises the first letter of
            // the property name anyway.
            ObjectAnimator va = ObjectAnimator.ofFloat(appView, "Alpha",
                    1f, 0.1f);
            va.setDuration(600);
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animEndListener != null) {
                        animEndListener.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
            va.start();
        }
    }
}
