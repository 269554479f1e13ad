/*
 * Shows the result after junk cleaning. Each onResume reads the freed memory from the intent and
 * plays either a memory-size animation or a free-memory animation. When that finishes,
 * playResultAnimation slides the animation view up, slides the result panel in and sets up the ad.
 * Clicks from the result panel open another tool and close this screen. onDestroy clears the ad
 * references and containers.
 */
package com.lorvono.junkclean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvono.battery.BatteryActivity;
import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.boost.view.BoostResultAnimView_Revolution;
import com.lorvono.cpu.CpuActivity;
import com.lorvono.ui.activity.BaseLayoutActivity;
import com.lorvono.ui.view.CleanResultView;
import com.lorvono.widget.ResourceReleaser;
import com.xingqi.qlxzs.R;

import java.util.WeakHashMap;

import unnamed.AdData;
import unnamed.AdUnitIds;
import unnamed.Analytics;
import unnamed.RepeatGuard;
import unnamed.StatsTracker;

// 정크 파일 청소 결과 화면
public class JunkCleanResultActivity_Revolution extends BaseLayoutActivity implements
    View.OnClickListener {

  private WeakHashMap adRegistry;
  private AdData adSlot;
  private CleanResultView cleanResultView;
  private FrameLayout junkResultContainer;
  private FrameLayout adContainer;

  /**
   * NEW_TASK lets a non-activity context launch this screen. A memory of 0 is left out, which
   * reads back as the same default. Any exception from startActivity is swallowed, so a failed
   * launch is silent.
   */
  public static void start(Context context, long memory) {
    Intent intent = new Intent(context, JunkCleanResultActivity_Revolution.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (memory != 0) {
      intent.putExtra("memory", memory);
    }
    try {
      context.startActivity(intent);
    } catch (Exception ignored) {
    }
  }

  private BoostResultAnimView_Revolution animView;
  private long memorySize;
  /** Which tool the result is for, and its ad placement; the boost result sets its own. */
  protected String resultFrom = "from_junk_clean";
  protected String adPlacement = "ad_junk_result";

  /**
   * Slides the result animation view out and the result panel in, then sets up the ad.
   */
  private void playResultAnimation() {
    // The slide distance is the animation view's height: with height 800 at s = 0.25, the view
    // sits at -200 and the panel at 600.
    float translationY = animView.getHeight();

    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float s = (float) animation.getAnimatedValue();
        animView.setTranslationY(-s * translationY);
        junkResultContainer.setTranslationY((1 - s) * translationY);
      }
    });

    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // The panel is placed fully below before it is made visible, so it never shows at its
        // final spot first.
        junkResultContainer.setTranslationY(translationY);
        junkResultContainer.setVisibility(View.VISIBLE);
        cleanResultView.setVisibility(View.VISIBLE);
        cleanResultView.showResult(memorySize, resultFrom);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        animView.setVisibility(View.GONE);
      }
    });
    animator.setDuration(500);

    AnimatorSet set = new AnimatorSet();
    set.playTogether(animator);
    set.start();
    // Runs as soon as the slide starts, not when it ends.
    setupAd();
  }

  /**
   * Get memory size data, pass by extra data.
   */
  private void loadMemoryExtra() {
    try {
      // A missing extra yields 0, which selects the free-memory branch in onResume.
      memorySize = getIntent().getLongExtra("memory", 0);
    } catch (Exception ignored) { }
  }

  private void setupAd() {
    adContainer = findViewById(R.id.ad_wrapper);
    // Clears any earlier ad, since every resume replays the animation and calls setupAd again.
    adContainer.removeAllViews();
    adSlot = new AdData() {
    };
    adRegistry = new WeakHashMap();
    // The registry is keyed by the placement name and is passed to bindAdView with that
    // placement's id.
    adRegistry.put(adPlacement, adSlot);
    AdUnitIds.bindAdView(adRegistry, AdUnitIds.getPlacementId(adPlacement));
  }

  @Override
  public int getLayoutId() {
    // Sets the inherited statusBarColor as a side effect; initViews later calls setStatusBarColor
    // with another colour.
    statusBarColor = getResources().getColor(R.color.dark_progress_bg);
    return R.layout.activity_junk_result_revolution;
  }

  @Override
  public void initViews() {
    findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    animView = findViewById(R.id.result_anim_view);
    junkResultContainer = findViewById(R.id.junk_result_ll);
    cleanResultView = findViewById(R.id.clean_result_admobie);
    // Routes the result panel's buttons to this activity's onClick.
    cleanResultView.setStartExtraListener(this);
    setStatusBarColor(getResources().getColor(R.color.tab));
  }

  @Override
  public void onClick(View v) {
    Intent nextIntent = null;
    switch (v.getId()) {
      case R.id.open_func_battery:
        startActivity(new Intent(this, BatteryActivity.class));
        finish();
        break;
      case R.id.open_func_cooler: {
        // The cooler launch and finish are skipped when RepeatGuard reports a repeated call for
        // this id.
        if (!RepeatGuard.isRepeatedCall(v.getId())) {
          CpuActivity.launch(this);
          finish();
        }
      }
      break;
      case R.id.open_func_boost:
        // Boost and battery start their screens directly; only the junk-clean case goes through
        // nextIntent.
        BoostScanActivity_Revolution.startScreen(this, null, null);
        finish();
        StatsTracker.INSTANCE.log("btn_click_boost");
        Analytics.logEvent("boost_category","btn_click_boost");
        break;
      case R.id.open_func_junk_clean:
        nextIntent = new Intent(this, JunkFilesScanActivity_Rx_Test.class);
        StatsTracker.INSTANCE.log("btn_click_clean");
        Analytics.logEvent("junk_category","btn_click_clean");
        break;
      default:
        break;
    }

    if (nextIntent != null) {
      // The junk-clean path finishes this screen and then starts the scan, both in the same click.
      finish();
      startActivity(nextIntent);
    }
  }

  @Override
  protected void onDestroy() {
    // Ad references are dropped before super.onDestroy; adSlot is cleared after it.
    if (adRegistry != null) {
      adRegistry.clear();
    }

    if (adContainer != null) {
      adContainer.removeAllViews();
    }

    super.onDestroy();
    adSlot = null;

    if (releaser != null) {
      releaser.release();
    }
  }

  ResourceReleaser releaser;

  @Override
  protected void onResume() {
    super.onResume();
    loadMemoryExtra();
    // A nonzero amount animates how much was freed; zero shows the free-memory animation instead.
    if (memorySize != 0) {
      animView.showMemorySize(memorySize, new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          playResultAnimation();
        }
      });
    } else {
      animView.showFreeMemory(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          playResultAnimation();
        }
      });
    }

    Analytics.logScreen("JunkCleanResult");
  }
}
