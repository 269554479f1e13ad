/*
 * Shows a cooling result as a custom LinearLayout inflated from XML: onFinishInflate looks up the
 * child views and hides the animated ones, and the constructor reads the two pixel offsets those
 * animations start from. showResult picks which child views and texts are shown for a result type,
 * then fades and slides the scroll view and result panel into place. The animating flag blocks a
 * second run until that animation set ends. showTemperature and setSecond fill the headline text,
 * startSnowAnimation flips the snow image, and cancelAnimations stops whichever animators have
 * been created so far.
 */
package com.lorvono.cpu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import java.util.Random;

import unnamed.AppPreferences;

public class CoolResultLayout extends LinearLayout {

    /**
     * All view fields below stay null until onFinishInflate fills them from the inflated layout,
     * so every method that touches them must run after inflation.
     */
    private TextView restTimeText;
    private LinearLayout coolResultLayout;
    private ScrollView coolScroll;
    private TextView optimizeText;
    private LinearLayout restLayout;
    private ImageView snowImage;
    private TextView restDesText;
    private RelativeLayout rightLayout;  //右边的队列
    private ImageView roundImage;
    private Context context;

    //声明动画，下面依次用到
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator scrollFadeAnimator;
    private ObjectAnimator scrollSlideAnimator;
    private AnimatorSet animatorSet;
    private ObjectAnimator snowRotateAnimator;

    /**
     * Starting Y offsets in pixels for the result panel and scroll view; the constructor replaces
     * both from dimension resources, so the -1 is overwritten before resetViews first reads it.
     */
    private int imgVectorHeight = -1;
    private int adLayoutHeight;
    /**
     * Set when showResult starts its set and cleared in the set's end listener; while true,
     * further showResult calls return at once.
     */
    private boolean animating = false;

    private MaskedDrawable animController;


    public CoolResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadDimensions();
    }

    /**
     * 根据类型切换显示状态
     *
     * @param type 97 显示右边的动画，98 显示优化文字，0 或 99 显示降温结果
     */

    private void updateState(int type) {
        // Any type other than 97, 98, 99 or 0 changes nothing here, leaving the views as the
        // previous call left them.
        switch (type) {
            case 97:
                rightLayout.setVisibility(View.VISIBLE);
                snowImage.setVisibility(View.GONE);
                restLayout.setVisibility(View.GONE);
                optimizeText.setVisibility(View.VISIBLE);

                //从小变到大
                pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(roundImage,
                        PropertyValuesHolder.ofFloat("scaleX", 0.6f, 0.8f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.6f, 0.8f),
                        PropertyValuesHolder.ofFloat("rotation", 30f, 60f),
                        PropertyValuesHolder.ofFloat("alpha", 0.2f, 1.0f));
                // With 100 repeats at 1800 ms each, the pulse runs for about 180 seconds unless
                // cancelAnimations stops it.
                pulseAnimator.setDuration(1800);
                pulseAnimator.setInterpolator(new LinearInterpolator());
                pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
                pulseAnimator.setRepeatCount(100);
                pulseAnimator.start();

                //渐变
                fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(roundImage,
                        PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f),
                        PropertyValuesHolder.ofFloat("rotation", 30f, 60f),
                        PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
                fadeAnimator.setInterpolator(new DecelerateInterpolator(0.8f));
                fadeAnimator.setDuration(1500);
                // One repeat means the fade plays twice, about 3000 ms in all, on the same image
                // the pulse animates.
                fadeAnimator.setRepeatCount(1);
                fadeAnimator.start();

                optimizeText.setText(R.string.no_process_optimized_result_msg);
                break;
            // Type 98 only swaps the rest layout for the optimize text; the right-hand layout
            // keeps whatever visibility it had.
            case 98:
                restLayout.setVisibility(View.GONE);
                optimizeText.setVisibility(View.VISIBLE);
                optimizeText.setText(R.string.cool_optimize_text);
                break;
            case 99:
            case 0:
                rightLayout.setVisibility(View.GONE);
                optimizeText.setVisibility(View.GONE);
                restLayout.setVisibility(View.VISIBLE);
                restDesText.setText(R.string.cooler_temp_down_title);
                break;

        }
    }

    /**
     * Converts both dimension resources to whole pixels; the constructor calls it, so the offsets
     * exist before the resetViews call in onFinishInflate uses them.
     */
    public void loadDimensions() {
        Resources res = getResources();
        imgVectorHeight = res.getDimensionPixelSize(R.dimen.img_vector_height);
        adLayoutHeight = res.getDimensionPixelSize(R.dimen.ad_layout_height);
    }

    public void showResult(int type) {
        // The guard comes before updateState, so a call made while the set is running also skips
        // the state change.
        if (animating) return;
        updateState(type);
        animating = true;
        // Reset runs after updateState so that each view's first frame matches the start values of
        // the animators below.
        resetViews();

        // 为优化完成后显示设置动画
        scrollFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                coolScroll,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", adLayoutHeight,
                        adLayoutHeight * 0.4f));
        scrollFadeAnimator.setDuration(300);
        scrollFadeAnimator.setInterpolator(new AccelerateInterpolator(2.0f));

        scrollSlideAnimator = ObjectAnimator.ofFloat(coolScroll, "translationY",
                adLayoutHeight * 0.4f, 0f);
        scrollSlideAnimator.setDuration(200);
        scrollSlideAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator resultAnimator = ObjectAnimator.ofPropertyValuesHolder(
                coolResultLayout, PropertyValuesHolder.ofFloat("translationY",
                        imgVectorHeight, 0f), PropertyValuesHolder.ofFloat("alpha",
                        0f, 1f));
        resultAnimator.setDuration(300);
        resultAnimator.setInterpolator(new AccelerateInterpolator());

        animatorSet = new AnimatorSet();
        // The 300 ms fade runs first, then the 200 ms slide and the 300 ms result animator start
        // together, so the set ends after about 600 ms, when the longer of the two finishes.
        animatorSet.play(scrollFadeAnimator).before(scrollSlideAnimator);
        animatorSet.play(scrollSlideAnimator).with(resultAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet also reports an end after cancel, so cancelAnimations clears this
                // flag as well.
                animating = false;
            }
        });
        animatorSet.start();
    }

    public void resetViews() {// 播放动画前先复位所有要动画的view状态
        coolResultLayout.setVisibility(View.VISIBLE);
        coolScroll.setVisibility(View.VISIBLE);
        // Alpha 0 on visible views keeps them laid out but unseen until the animators raise the
        // alpha.
        coolResultLayout.setAlpha(0f);
        coolResultLayout.setTranslationY(imgVectorHeight);
        coolScroll.setAlpha(0);
        coolScroll.setTranslationY(adLayoutHeight);
    }

    public void showTemperature() {
        // nextInt(20) gives 0 to 19, so rest ranges from 2.0 to 3.9; for example, 7 gives 0.7 +
        // 2.0 = 2.7.
        float rest = new Random().nextInt(20) / 10.0f + 2.0f;
        // Rounding to tenths trims float error; for example, a sum of 2.6999998 becomes 27 / 10 =
        // 2.7.
        rest = Math.round(rest * 10) / 10.0f;
        // The stored unit flag defaults to true, so Celsius is used when no preference is saved;
        // the number itself is not converted, only the suffix changes.
        boolean isCentigrade = AppPreferences.getInstance().getBoolean("temperature_unit", true);
        if (isCentigrade) {
            restTimeText.setText(rest + "\u02daC");
        } else {
            restTimeText.setText(rest + "\u02daF");
        }
        restDesText.setText(R.string.dropped);
    }

    public void startSnowAnimation() {
        if (animController != null) {
            animController.cancelAnimation();
        }
        // Padding is cleared so the new drawable fills the whole image view.
        snowImage.setPadding(0, 0, 0, 0);
        snowImage.setImageDrawable(getResources().getDrawable(R.drawable.cpu_cool_down_snow));
        // Flips the snow image half a turn about its vertical axis, from 0 to 180 degrees.
        snowRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(snowImage,
                PropertyValuesHolder.ofFloat("rotationY", 0f, 180f));
        snowRotateAnimator.start();
        snowRotateAnimator.setDuration(1000);
        snowRotateAnimator.setInterpolator(new AccelerateInterpolator());
    }

    public void cancelAnimations() {
        // Each animator stays null until the method that creates it has run, hence the checks;
        // calling this before showResult or startSnowAnimation is therefore allowed.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (scrollFadeAnimator != null) {
            scrollFadeAnimator.cancel();
        }
        if (scrollSlideAnimator != null) {
            scrollSlideAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (snowRotateAnimator != null) {
            snowRotateAnimator.cancel();
        }
        if (animController != null) {
            animController.cancelAnimation();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coolResultLayout = (LinearLayout) findViewById(R.id.layout_cool_result);
        restTimeText = (TextView) findViewById(R.id.tv_rest_time);
        coolScroll = (ScrollView) findViewById(R.id.cool_scroll);
        optimizeText = (TextView) findViewById(R.id.optimize_text);
        restLayout = (LinearLayout) findViewById(R.id.anim_cool_rest_layout);
        snowImage = (ImageView) findViewById(R.id.lv_down_snow);
        restDesText = (TextView) findViewById(R.id.tv_rest_des);
        rightLayout = (RelativeLayout) findViewById(R.id.right_rl);
        roundImage = (ImageView) findViewById(R.id.round_iv);
        // Hiding the result views right after lookup keeps them invisible until showResult
        // animates them in.
        resetViews();

    }

    /**
     * Replaces the text that showTemperature writes into the same view.
     */
    public void setSecond(String second) {
        restTimeText.setText(second);
    }

}
