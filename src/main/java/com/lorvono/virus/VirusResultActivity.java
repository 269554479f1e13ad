/*
 * Shows the scan result screen as a timed chain of animations. onCreate sets up the views and
 * starts a 2 s pulse of the shield's horizontal scale. When the pulse ends, a 1 s set shrinks the
 * shield and moves it left and up while both labels move right and up, and ad loading begins at
 * the same moment. When that set ends, the hidden result view is made visible and plays its own
 * entrance. onDestroy clears the ad map and cancels every animator, and the listeners check
 * isDestroyed so the chain stops there.
 */
package com.lorvono.virus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.virus.view.VirusResultView;
import com.xingqi.qlxzs.R;

import java.util.WeakHashMap;

import unnamed.AdData;
import unnamed.AdUnitIds;
import unnamed.DensityUtils2;
import unnamed.StatusBarUtils;

public class VirusResultActivity extends Activity {

    private FrameLayout outerLayout;
    private FrameLayout adWrapper;
    private ImageView shieldImage;
    /**
     * Created by loadAd, so it stays null until the pulse has ended; onDestroy checks for that.
     */
    private WeakHashMap adCache;
    AdData ad;


    /**
     * The set and the eight animators in it are built only in startMoveAnimation, so all of them
     * stay null if the activity is destroyed during the pulse; onDestroy null-checks each one.
     */
    private AnimatorSet mainAnimatorSet;
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator shieldScaleXAnimator;
    private ObjectAnimator shieldScaleYAnimator;
    private ObjectAnimator shieldTranslateXAnimator;
    private ObjectAnimator shieldTranslateYAnimator;
    private ObjectAnimator shortTranslateXAnimator;
    private ObjectAnimator shortTranslateYAnimator;
    private ObjectAnimator longTranslateXAnimator;
    private ObjectAnimator longTranslateYAnimator;
    private TextView shortLabel;
    private TextView longLabel;
    private VirusResultView resultAdView;

    private void initViews() {
        try{
            // A failure while setting the status bar colour is swallowed, so the rest of the view
            // setup still runs.
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tab));
        }catch (Exception e){

        }
        shortLabel = (TextView) findViewById(R.id.tv_short);
        longLabel = (TextView) findViewById(R.id.tv_long);
        shieldImage = (ImageView) findViewById(R.id.iv_shield);
        outerLayout = (FrameLayout) findViewById(R.id.fl_outer);
        // Stays hidden until the move set ends, then is shown and animated in.
        resultAdView = (VirusResultView) findViewById(R.id.clean_result_admobie);
        adWrapper = (FrameLayout)findViewById(R.id.ad_wrapper);
    }

    private void startPulseAnimation() {
        // Keyframes 1,0,1,0,1,0,1 over 2000 ms collapse and restore the shield's width three
        // times, about 333 ms per segment. They end at full width, so the move's ScaleX animation,
        // which starts from 1, begins without a jump.
        pulseAnimator = ObjectAnimator.ofFloat(shieldImage, "ScaleX", new float[]{1f, 0f, 1f, 0f, 1f, 0f, 1f});
        pulseAnimator.setDuration(2000L);
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            // The move starts only after the pulse ends. By then outerLayout has been laid out,
            // and its height is read for the offsets. onDestroy's cancel ends the pulse too, and
            // then nothing more starts.
            public void onAnimationEnd(Animator animation) {
                if (!isDestroyed()) startMoveAnimation();
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        pulseAnimator.start();
    }

    private void startMoveAnimation() {
        float translateX = DensityUtils2.dpToPx(50.0f);
        // Translations are relative to each view's laid-out place. With dpToPx(100) giving 200 and
        // a 600 px outerLayout, translateY is 200 - 300 = -100, so the shield rises 100 px.
        // getHeight() / 2 is integer division, so a 601 px layout also gives 300.
        float translateY = DensityUtils2.dpToPx(100.0f) - this.outerLayout.getHeight() / 2;
        float translateYText = DensityUtils2.dpToPx(8.0f) - (this.outerLayout.getHeight() / 2);
        shieldScaleXAnimator = ObjectAnimator.ofFloat(shieldImage, "ScaleX", new float[]{1f, 0.7f});
        shieldScaleYAnimator = ObjectAnimator.ofFloat(shieldImage, "ScaleY", new float[]{1f, 0.7f});
        // The shield moves left by translateX while both labels move right by the same amount. The
        // labels use translateYText, built the same way from 8 instead of 100, so they rise
        // further than the shield.
        shieldTranslateXAnimator = ObjectAnimator.ofFloat(shieldImage, "TranslationX", new float[]{0f, (float) -translateX});
        shieldTranslateYAnimator = ObjectAnimator.ofFloat(shieldImage, "TranslationY", new float[]{0f, (float) translateY});
        shortTranslateXAnimator = ObjectAnimator.ofFloat(shortLabel, "TranslationX", new float[]{0f, (float) translateX});
        shortTranslateYAnimator = ObjectAnimator.ofFloat(shortLabel, "TranslationY", new float[]{0f, (float) translateYText});
        longTranslateXAnimator = ObjectAnimator.ofFloat(longLabel, "TranslationX", new float[]{0f, (float) translateX});
        longTranslateYAnimator = ObjectAnimator.ofFloat(longLabel, "TranslationY", new float[]{0f, (float) translateYText});
        this.mainAnimatorSet = new AnimatorSet();
        this.mainAnimatorSet.playTogether(new Animator[]{shieldScaleXAnimator, shieldScaleYAnimator, shieldTranslateXAnimator, shieldTranslateYAnimator, shortTranslateXAnimator, shortTranslateYAnimator, longTranslateXAnimator, longTranslateYAnimator});
        // The duration set on the AnimatorSet applies to all eight children, so they start and
        // finish together after 1000 ms.
        this.mainAnimatorSet.setDuration(1000L);
        this.mainAnimatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // Cancelling the set from onDestroy also reaches onAnimationEnd; this check keeps
                // the result view from being shown then.
                if (isDestroyed()) return;
                resultAdView.setVisibility(View.VISIBLE);
                resultAdView.playEntranceAnimation();

            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        this.mainAnimatorSet.start();
        // Ad loading runs alongside the move, not after it.
        loadAd();
    }

    private void loadAd(){
        // Any views already in adWrapper are removed before the new binding.
        this.adWrapper.removeAllViews();
        ad =  new AdData(){

        };
        // Each call makes a new map that holds the empty AdData under the placement key, and the
        // map and key are handed to AdUnitIds.bindAdView.
        adCache = new java.util.WeakHashMap();
        adCache.put("YOUR_PLACEMENT_ID",ad);
        AdUnitIds.bindAdView(adCache, "YOUR_PLACEMENT_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_result);
        initViews();
        startPulseAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adCache is still null if loadAd never ran.
        if(adCache != null){
            adCache.clear();
        }
        // adWrapper comes from initViews, which onCreate runs before any animation starts.
        adWrapper.removeAllViews();
        ad = null;
        if(this.mainAnimatorSet!=null){
            this.mainAnimatorSet.cancel();
        }
        if(this.pulseAnimator!=null){
            this.pulseAnimator.cancel();
        }
        if(this.shieldScaleXAnimator!=null){
            this.shieldScaleXAnimator.cancel();
        }
        if(this.shieldScaleYAnimator!=null){
            this.shieldScaleYAnimator.cancel();
        }
        if(this.shieldTranslateXAnimator!=null){
            this.shieldTranslateXAnimator.cancel();
        }
        if(this.shieldTranslateYAnimator!=null){
            this.shieldTranslateYAnimator.cancel();
        }
        if(this.shortTranslateXAnimator!=null){
            this.shortTranslateXAnimator.cancel();
        }
        if(this.shortTranslateYAnimator!=null){
            this.shortTranslateYAnimator.cancel();
        }
        if(this.longTranslateXAnimator!=null){
            this.longTranslateXAnimator.cancel();
        }
        if(this.longTranslateYAnimator!=null){
            this.longTranslateYAnimator.cancel();
        }
    }

}
