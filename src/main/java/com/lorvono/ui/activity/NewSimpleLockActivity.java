package com.lorvono.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.receiver.PhoneCallReceiver;
import com.lorvono.receiver.SystemEventListener;
import com.lorvono.receiver.SystemEventMonitor;
import com.lorvono.ui.activity.settings.SettingsActivity;
import com.lorvono.ui.view.CircularProgress;
import com.lorvono.ui.view.SwipeBackLayout;
import com.lorvono.utils.memory.MemoryUtils;
import com.lorvono.utils.memory.SizeFormatter;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.xingqi.qlxzs.R;

import java.util.Random;
import java.util.WeakHashMap;

import unnamed.AdData;
import unnamed.AdUnitIds;
import unnamed.AppPreferences;
import unnamed.Analytics;
import unnamed.CleanTimeChecker;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.PrefsUtils;
import unnamed.ImageLoader;
import unnamed.StatsTracker;
import unnamed.StorageInfo;
import unnamed.ViewUtils;

/**
 * Lock-screen overlay showing time, date, charge state, and memory and storage rings. Swiping from
 * the left edge dismisses it, and the home key finishes it.
 */
public class NewSimpleLockActivity extends SwipeBackActivity implements SystemEventListener {
  WeakHashMap adViews;
  private SystemEventMonitor lockReceiver;
  private CircularProgress memoryProgress;
  private CircularProgress storageProgress;
  private TextView memoryPercentView;
  private TextView storagePercentView;
  private Shimmer shimmerAnimator;
  private ShimmerTextView unlockTipsView;
  private String unlockTipsText;
  private TextView chargeView;
  private FrameLayout slideLayout;
  private ObjectAnimator pulseAnimator;
  private TextView storageUsedView;
  private TextView memoryUsedView;
  private ImageView settingsMenu;
  private TextView timeView;
  private TextView dateView;
  private ScrollView scrollView;

  /**
   * Shrinks the ring to 0.8 and back, 500 ms per run, three runs in all (one plus two repeats). A
   * running animator is ended first. A null one is built here, and that instance is held only by
   * the local parameter.
   */
  private void animatePulse(CircularProgress paramFrameLayout, ObjectAnimator paramObjectAnimator) {
    if ((paramObjectAnimator != null) && (paramObjectAnimator.isRunning())) {
      paramObjectAnimator.end();
    }
    if (paramObjectAnimator == null) {
      paramObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(paramFrameLayout, new PropertyValuesHolder[] {
          PropertyValuesHolder.ofFloat("scaleX", new float[] { 1.0F, 0.8F, 1.0F }),
          PropertyValuesHolder.ofFloat("scaleY", new float[] { 1.0F, 0.8F, 1.0F }) });
      paramObjectAnimator.setDuration(500L);
      paramObjectAnimator.setRepeatCount(2);
      paramObjectAnimator.setInterpolator(new LinearInterpolator());
    }
    paramObjectAnimator.start();
  }

  private void findViews() {
    settingsMenu = ((ImageView) findViewById(R.id.lock_setting_menu));
    settingsMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View paramAnonymousView) {
        Intent intent = new Intent(NewSimpleLockActivity.this, SettingsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(268435456);
        NewSimpleLockActivity.this.startActivity(intent);
        // The locker closes once settings opens.
        NewSimpleLockActivity.this.finish();
      }
    });
    timeView = ((TextView) findViewById(R.id.simple_locker_time));
    dateView = ((TextView) findViewById(R.id.simple_locker_date));

    memoryPercentView = ((TextView) findViewById(R.id.simple_locker_memory_pb_tv));
    memoryProgress = ((CircularProgress) findViewById(R.id.simple_locker_memory_pb));

    storageProgress = ((CircularProgress) findViewById(R.id.simple_locker_storage_pb));
    storagePercentView = ((TextView) findViewById(R.id.simple_locker_storage_pb_tv));
    storageUsedView = ((TextView) findViewById(R.id.simple_locker_storage_used));
    memoryUsedView = ((TextView) findViewById(R.id.simple_locker_memory_used));

    findViewById(R.id.simple_locker_storage).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View paramAnonymousView) {
        StatsTracker.INSTANCE.log("locker_page_battery_btn_click");
        Analytics.logEvent("boost_category", "locker_page_battery_btn_click");
        JunkFilesScanActivity_Rx_Test.launch(NewSimpleLockActivity.this);
        // Zero transition animations make the switch instant.
        NewSimpleLockActivity.this.overridePendingTransition(0, 0);
      }
    });
    findViewById(R.id.simple_locker_memory).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View paramAnonymousView) {
        StatsTracker.INSTANCE.log("locker_page_boost_btn_click");
        Analytics.logEvent("boost_category", "locker_page_boost_btn_click");
        BoostScanActivity_Revolution.startScreen(NewSimpleLockActivity.this,null,null);
        NewSimpleLockActivity.this.overridePendingTransition(0, 0);
      }
    });

    slideLayout = ((FrameLayout) findViewById(R.id.slide_layout));
    unlockTipsView = ((ShimmerTextView) findViewById(R.id.unlock_tips_text));
    unlockTipsText = getResources().getString(R.string.lc_unlock_tips);
    chargeView = ((TextView) findViewById(R.id.simple_locker_charge_tv));

    scrollView = ((ScrollView) findViewById(R.id.lock_scrollView));
  }

  private void maybeShowAd() {
    // A missing install time reads as 0, so the six-day window counts as over and only the random
    // draw applies.
    long l1 = AppPreferences.getInstance().getLong("installation_time", 0L);
    // 518400000 ms = 6 × 86,400,000 ms. After that, nextInt(10) gives 0–9 and the ad shows when
    // the draw is ≤ the stored "random" value. The default 5 gives 6 in 10, 9 or more always
    // shows, and a negative value never does.
    long l2 = System.currentTimeMillis();
    // always within six days of installation, afterwards only by chance
    if (l2 - l1 < 518400000L || new Random().nextInt(10) <= AppPreferences.getInstance().getLong("random", 5L)) {
      showAd();
    }
  }

  private void setupImmersiveWindow() {
    // FLAG_SHOW_WHEN_LOCKED | FLAG_DISMISS_KEYGUARD
    getWindow().addFlags(4718592);
    // 1024 is FLAG_FULLSCREEN. Passing it as the mask limits setFlags to that one bit.
    getWindow().setFlags(1024, 1024);
    Window window;
    int flags;
    // API 21 and up draws its own system bar background. Older releases fall back to a translucent
    // status bar. Integer.MIN_VALUE is bit 31, 0x80000000.
    if (Build.VERSION.SDK_INT >= 21) {
      window = getWindow();
      // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
      flags = Integer.MIN_VALUE;
    } else {
      window = getWindow();
      // FLAG_TRANSLUCENT_STATUS
      flags = 67108864;
    }
    window.addFlags(flags);
  }

  /**
   * Each call replaces adViews with a new map; onDestroy clears it.
   */
  private void showAd() {
    AdData localAdData = new AdData() {
    };
    adViews = new WeakHashMap();
    adViews.put("ad_smart_locker", localAdData);
    AdUnitIds.bindAdViewWithDisplay(adViews, AdUnitIds.getAdUnitId("ad_smart_locker"), getWindowManager().getDefaultDisplay());
  }

  private void updateStorageInfo() {
    StorageInfo bu = new StorageInfo();
    long l1 = bu.getTotalSize();
    long l2 = bu.getUsedSize();
    double d1 = l2;
    Double.isNaN(d1);
    double d2 = l1;
    Double.isNaN(d2);
    // Percent is used ÷ total × 100, truncated. For example, 24 GB used of 32 GB gives 75,
    // which is not above 75, so the ring stays white. A zero total gives Infinity, cast to
    // Integer.MAX_VALUE, or NaN when both are 0, cast to 0.
    int i = (int) (d1 * 1.0D / d2 * 100.0D);
    String str = SizeFormatter.formatSize(l2);
    storageUsedView.setText(str + getString(R.string.head_memory_desc_percent));
    storageProgress.setCircularProgress(i);
    Resources localResources;
    int colorRes;
    if (i > 75) {
      localResources = getResources();
      colorRes = R.color.danger_memory_color;
    } else {
      localResources = getResources();
      colorRes = R.color.white;
    }
    int color = localResources.getColor(colorRes);
    // A color that resolves to 0 is not applied, leaving the ring and text in their previous
    // color.
    if (color != 0) {
      storageProgress.setProgressColor(color);
      storagePercentView.setTextColor(color);
    }
    storagePercentView.setText(String.valueOf(i) + "%");
    // Above 75 the ring also pulses.
    if (i > 75) {
      animatePulse(storageProgress, pulseAnimator);
    }
  }

  private void updateMemoryInfo() {
    // The used size and the percent come from separate calls, not from one reading.
    long l = MemoryUtils.getTotalMemory() - MemoryUtils.getAvailableMemory(getApplicationContext());
    String str = SizeFormatter.formatSize(l);
    int i = MemoryUtils.getUsedMemoryPercent(getApplicationContext());
    memoryUsedView.setText(str + getString(R.string.head_memory_desc_percent));
    memoryProgress.setCircularProgress(i);
    Resources localResources;
    int colorRes;
    if (i > 75) {
      localResources = getResources();
      colorRes = R.color.danger_memory_color;
    } else {
      localResources = getResources();
      colorRes = R.color.white;
    }
    int color = localResources.getColor(colorRes);
    if (color != 0) {
      memoryProgress.setProgressColor(color);
      memoryPercentView.setTextColor(color);
    }
    memoryPercentView.setText(String.valueOf(i) + "%");
    if (i > 75) {
      animatePulse(memoryProgress, pulseAnimator);
    }
  }

  /**
   * Opens only when the locker is enabled and no call is in progress. NEW_TASK lets it start from
   * a context that is not an activity.
   */
  public static void startLockScreen(Context paramContext) {
    Logger.log("NewSimpleLockActivity", "start: ------->" + PrefsUtils.getDebugInfo(paramContext));
    if ((CleanTimeChecker.isSmartLockerEnabled()) && (!PhoneCallReceiver.isInCall)) {
      Intent localIntent = new Intent(paramContext, NewSimpleLockActivity.class);
      // FLAG_ACTIVITY_NEW_TASK
      localIntent.addFlags(268435456);
      paramContext.startActivity(localIntent);
    }
  }

  @Override
  public void onBatteryChanged(Intent paramIntent) {
    Logger.log("NewSimpleLockActivity", "receiveBatteryData: ------------->");
    // Missing extras read as 0.
    int i = paramIntent.getIntExtra("level", 0);
    int j = paramIntent.getIntExtra("scale", 0);
    i = ViewUtils.getPercent(i, j);
    j = paramIntent.getIntExtra("status", 0);
    // BATTERY_STATUS_CHARGING or BATTERY_STATUS_FULL
    if ((j == 2) || (j == 5)) {
      j = 1;
    } else {
      j = 0;
    }
    String chargeText = DensityUtils.getChargeText(getApplicationContext(), paramIntent, i);
    // The charge text shows only while charging and only when it is non-empty. Otherwise the view
    // goes INVISIBLE and keeps its layout space.
    if (j != 0) {
      chargeView.setVisibility(View.VISIBLE);
      if ((!TextUtils.isEmpty(chargeText))) {
        chargeView.setText(chargeText);
        return;
      }
    }
    chargeView.setVisibility(View.INVISIBLE);
    return;
  }

  @Override
  public void onTimeUpdated(String paramString) {
    timeView.setText(paramString);
  }

  @Override
  public void onDateUpdated(String paramString) {
    dateView.setText(paramString);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_new_simple_lock;
  }

  @Override
  public void initViews() {
    // Runs after SwipeBackActivity.onCreate has set the content and disabled pull-to-back.
    // Pull-to-back is re-enabled here.
    setupImmersiveWindow();
    getSwipeBackLayout().setEnablePullToBack(true);
    setDragEdge(SwipeBackLayout.DragEdge.LEFT);
    findViews();
    // Delivers the time, date, battery and home-key callbacks below; onDestroy detaches and
    // unregisters it.
    lockReceiver = new SystemEventMonitor(getApplicationContext(), this);
    unlockTipsView.setText(unlockTipsText);
    shimmerAnimator = new Shimmer();
    shimmerAnimator.setDuration(2800L);
    shimmerAnimator.start(unlockTipsView);
    maybeShowAd();
    updateMemoryInfo();
    // A storage failure is swallowed so the locker still opens; the storage ring then keeps its
    // initial state.
    try {
      updateStorageInfo();
    } catch (Exception localException) {
    }
  }

  @Override
  public void onHomeKeyPressed() {
    finish();
  }

  @Override
  protected void onDestroy() {
    ImageLoader.getInstance(this).release();
    super.onDestroy();
    if (shimmerAnimator != null) {
      shimmerAnimator.cancel();
    }
    if (adViews != null) {
      adViews.clear();
    }
    lockReceiver.detach();
    lockReceiver.unregister(getApplicationContext());
    try {
      if (pulseAnimator != null) {
        pulseAnimator.cancel();
      }
    } catch (Exception localException) {
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.logScreen("SimpleLockerActivity");
  }
}
