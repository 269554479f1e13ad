/*
 * Plays a three-stage result animation of a rocket, three stars and a result text inside a
 * FrameLayout inflated from include_boost_result_anim_revolution. showMemorySize or showFreeMemory
 * sets the text and calls startRocketAnimation. The end of that fly-in starts startEntryAnimation,
 * and the end of star1's entry animator starts startStarFlyAnimation. The caller's
 * AnimatorListenerAdapter is passed down through each stage but is attached only to the final star
 * set, so it hears nothing if an earlier stage is cancelled. mFlyInAnim, mAnimatorSet and
 * mStarAnimSet hold the latest animator of each stage so that cancelAnimations can stop whichever
 * one exists.
 */
package com.lorvono.boost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.CustomApplication;
import com.xingqi.qlxzs.R;

import unnamed.DensityUtils2;
import unnamed.FileUtils;
import unnamed.FormattedSize;

public class BoostResultAnimView_Revolution extends FrameLayout {

    private ImageView mRocket;
    private ImageView mStar1;
    private ImageView mStar2;
    private ImageView mStar3;
    private TextView mCleanResultTv;
    /**
     * Entry-stage set, created anew by each startEntryAnimation call and kept only so
     * cancelAnimations can reach it.
     */
    AnimatorSet mAnimatorSet;
    /**
     * Fly-in animator; each startRocketAnimation call replaces it, so only the latest fly-in can
     * be cancelled.
     */
    ObjectAnimator mFlyInAnim;
    /**
     * Final star drift set, the only animator that carries the caller's listener.
     */
    AnimatorSet mStarAnimSet;

    public BoostResultAnimView_Revolution(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.include_boost_result_anim_revolution, this, true);
        mStar1 = (ImageView) layout.findViewById(R.id.star_1);
        mStar2 = (ImageView) layout.findViewById(R.id.star_2);
        mStar3 = (ImageView) layout.findViewById(R.id.star_3);
        mRocket = (ImageView) layout.findViewById(R.id.img_rocket);
        mCleanResultTv = (TextView) layout.findViewById(R.id.clean_result_tv);
    }

    /**
     * Second stage, started only from the fly-in's onAnimationEnd. The rocket moves from
     * -dpToPx(20), where the fly-in left it, to +dpToPx(10) over 1000 ms. At the same time the
     * text fades in over 700 ms and the stars spin back to their laid-out spots.
     */
    private void startEntryAnimation(final AnimatorListenerAdapter listener) {
        // result text animation
        PropertyValuesHolder propertyValuesTvAlpha
                = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1f);
        // Alpha starts at 0.1, not 0, so the text already shows faintly on the first frame.
        ObjectAnimator tvAnim
                = ObjectAnimator.ofPropertyValuesHolder(mCleanResultTv, propertyValuesTvAlpha);
        tvAnim.setDuration(700);
        tvAnim.setInterpolator(new DecelerateInterpolator());

        // rocket animation
        PropertyValuesHolder propertyValuesRkt = PropertyValuesHolder
                .ofFloat("translationX", -DensityUtils2.dpToPx(20), DensityUtils2.dpToPx(10));
        ObjectAnimator rktAnim = ObjectAnimator.ofPropertyValuesHolder(mRocket
                , propertyValuesRkt);
        // Every animated view is made visible when this stage starts, whatever its visibility was
        // before.
        rktAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRocket.setVisibility(View.VISIBLE);
                mCleanResultTv.setVisibility(View.VISIBLE);
                mStar1.setVisibility(View.VISIBLE);
                mStar2.setVisibility(View.VISIBLE);
                mStar3.setVisibility(View.VISIBLE);
            }
        });
        rktAnim.setInterpolator(new DecelerateInterpolator());
        rktAnim.setDuration(1000);

        // star animation
        PropertyValuesHolder starRotation = PropertyValuesHolder.ofFloat("rotation"
                , 20f, 380f);
        // Each star starts dpToPx(40) away on both axes: star1 right and down, star2 left and
        // down, star3 left and up. Each slides back to 0 while rotating from 20° to 380°, one full
        // turn plus 20°.
        PropertyValuesHolder starX1 = PropertyValuesHolder.ofFloat("translationX"
                , DensityUtils2.dpToPx(40), 0);
        PropertyValuesHolder starX2 = PropertyValuesHolder.ofFloat("translationX"
                , DensityUtils2.dpToPx(-40), 0);
        PropertyValuesHolder starX3 = PropertyValuesHolder.ofFloat("translationX"
                , DensityUtils2.dpToPx(-40), 0);
        PropertyValuesHolder starY1 = PropertyValuesHolder.ofFloat("translationY"
                , DensityUtils2.dpToPx(40), 0);
        PropertyValuesHolder starY2 = PropertyValuesHolder.ofFloat("translationY"
                , DensityUtils2.dpToPx(40), 0);
        PropertyValuesHolder starY3 = PropertyValuesHolder.ofFloat("translationY"
                , DensityUtils2.dpToPx(-40), 0);
        // One rotation holder is shared by all three star animators, so the stars turn in step.
        ObjectAnimator star1 = ObjectAnimator.ofPropertyValuesHolder(mStar1
                , starRotation, starX1, starY1);
        ObjectAnimator star2 = ObjectAnimator.ofPropertyValuesHolder(mStar2
                , starRotation, starX2, starY2);
        ObjectAnimator star3 = ObjectAnimator.ofPropertyValuesHolder(mStar3
                , starRotation, starX3, starY3);
        star1.setInterpolator(new LinearInterpolator());
        star1.setDuration(700);
        star2.setInterpolator(new LinearInterpolator());
        star2.setDuration(700);
        star3.setInterpolator(new LinearInterpolator());
        star3.setDuration(700);
        // Only star1 hands over to the next stage. All three star animators last 700 ms and end
        // together, while the rocket's 1000 ms move is still running when the drift begins.
        star1.addListener(new Animator.AnimatorListener() {
            boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // start animate flying stars, unless cancelAnimations stopped this stage
                if (!canceled) startStarFlyAnimation(listener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mAnimatorSet = new AnimatorSet();
        // play(...).with(...) starts all five animators at the same moment.
        mAnimatorSet.play(rktAnim).with(star1).with(star2).with(star3).with(tvAnim);
        mAnimatorSet.start();
    }

    /**
     * Last stage. Each star turns from 0° to −40° over 1000 ms and drifts dpToPx(9): star1 to the
     * left, star2 and star3 to the right. Rotation and translation restart from 0 rather than from
     * the entry stage's end values of 380° and 0.
     */
    private void startStarFlyAnimation(final AnimatorListenerAdapter adapter) {
        PropertyValuesHolder starRotation = PropertyValuesHolder.ofFloat("rotation"
                , 0f, -40f);
        PropertyValuesHolder starX1 = PropertyValuesHolder.ofFloat("translationX"
                , 0, DensityUtils2.dpToPx(-9));
        PropertyValuesHolder starX2 = PropertyValuesHolder.ofFloat("translationX"
                , 0, DensityUtils2.dpToPx(9));
        PropertyValuesHolder starX3 = PropertyValuesHolder.ofFloat("translationX"
                , 0, DensityUtils2.dpToPx(9));
        ObjectAnimator star1 = ObjectAnimator.ofPropertyValuesHolder(mStar1
                , starRotation, starX1);
        ObjectAnimator star2 = ObjectAnimator.ofPropertyValuesHolder(mStar2
                , starRotation, starX2);
        ObjectAnimator star3 = ObjectAnimator.ofPropertyValuesHolder(mStar3
                , starRotation, starX3);
        star1.setInterpolator(new LinearInterpolator());
        star1.setDuration(1000);
        star2.setInterpolator(new LinearInterpolator());
        star2.setDuration(1000);
        star3.setInterpolator(new LinearInterpolator());
        star3.setDuration(1000);

        // The stars are made visible again so this stage shows them even if it is reached with
        // them hidden.
        mStar1.setVisibility(View.VISIBLE);
        mStar2.setVisibility(View.VISIBLE);
        mStar3.setVisibility(View.VISIBLE);
        mStarAnimSet = new AnimatorSet();
        mStarAnimSet.play(star1).with(star2).with(star3);
        // The caller's adapter is attached only here, so it hears the end of the whole sequence.
        // Cancelling this set also calls its onAnimationCancel and onAnimationEnd.
        mStarAnimSet.addListener(adapter);
        mStarAnimSet.start();
    }

    /**
     * Stops each stage that exists; a null field means that stage was never created. Cancelling
     * mAnimatorSet flags star1's listener so the drift stage is not started. Cancelling mFlyInAnim
     * flags the fly-in listener so the entry stage is not started.
     */
    public void cancelAnimations() {
        if (mStarAnimSet != null)
            mStarAnimSet.cancel();
        if (mAnimatorSet != null)
            mAnimatorSet.cancel();
        if (mFlyInAnim != null)
            mFlyInAnim.cancel();
    }

    /**
     * The text becomes the formatted size, a space and the release string. The animation chain
     * then starts with the caller's listener.
     */
    public void showMemorySize(long size, AnimatorListenerAdapter listener) {
        FormattedSize fs = FileUtils.formatSize(getContext().getApplicationContext()
                , size);
        mCleanResultTv.setText(fs.toString() + " " + CustomApplication.getInstance().getResources().getString(R.string.release));
        startRocketAnimation(listener);
    }

    /**
     * Same chain as showMemorySize, with the free_memory string as the text.
     */
    public void showFreeMemory(AnimatorListenerAdapter listener) {
        mCleanResultTv.setText(getResources().getString(R.string.free_memory));
        startRocketAnimation(listener);
    }

    /**
     * First stage, over 500 ms with deceleration. The rocket moves from dpToPx(200) left and
     * dpToPx(50) down to dpToPx(20) left of its laid-out spot. It also turns from −90° to 0° and
     * widens from 40% to full width.
     */
    public void startRocketAnimation(final AnimatorListenerAdapter listener) {
        // rocket animation
        PropertyValuesHolder propertyValuesRktX = PropertyValuesHolder
                .ofFloat("translationX", -DensityUtils2.dpToPx(200)
                        , -DensityUtils2.dpToPx(20));
        PropertyValuesHolder propertyValuesRktY = PropertyValuesHolder
                .ofFloat("translationY", DensityUtils2.dpToPx(50), 0);
        PropertyValuesHolder propertyValuesRktRet = PropertyValuesHolder
                .ofFloat("rotation", -90, 0);
        // ObjectAnimator capitalises the first letter when it looks up the setter, so "ScaleX"
        // resolves to setScaleX; only the horizontal scale changes.
        PropertyValuesHolder propertyValuesRktScale = PropertyValuesHolder
                .ofFloat("ScaleX", 0.4f, 1);
        mFlyInAnim = ObjectAnimator.ofPropertyValuesHolder(mRocket
                , propertyValuesRktX, propertyValuesRktY
                , propertyValuesRktScale, propertyValuesRktRet);
        mFlyInAnim.setInterpolator(new DecelerateInterpolator());
        mFlyInAnim.setDuration(500);
        // A new listener per call gives each fly-in its own canceled flag, so cancelling an old
        // fly-in cannot affect a newer one.
        mFlyInAnim.addListener(new Animator.AnimatorListener() {
            boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                // Only the rocket is shown here; the text and stars become visible when the entry
                // stage starts.
                mRocket.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also ends the animation; a canceled fly-in starts no further stage.
                if (!canceled) startEntryAnimation(listener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mFlyInAnim.start();
    }
}
