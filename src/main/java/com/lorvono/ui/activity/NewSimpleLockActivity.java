/*
 * Lock-screen activity that can appear over the keyguard. It shows the time, the date, charging
 * text, and memory and storage usage rings, offers shortcuts to the junk scan, boost scan and
 * settings screens, and may show an ad. SwipeBackActivity inflates the layout inside a
 * SwipeBackLayout and then calls initViews. initViews sets up the window, binds views, starts the
 * shimmer on the unlock tip, hands this activity to a SystemEventMonitor as its listener, and
 * fills the usage rings once. onDestroy releases the image loader, the animations, the ad map and
 * the monitor.
 */
package com.lorvono.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class NewSimpleLockActivity extends SwipeBackActivity implements SystemEventListener {
  /**
   * Holds the map built by showAd. It stays null when no ad was requested, which is why onDestroy
   * checks it.
   */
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
   * Ends a running animator before starting it again. When given null, it builds a pulse that
   * scales the ring from 1.0 to 0.8 and back over 500 ms. With a repeat count of 2, the pulse
   * plays three times in all.
   */
  private void animatePulse(CircularProgress ring, ObjectAnimator animator) {
    if ((animator != null) && (animator.isRunning())) {
      animator.end();
    }
    if (animator == null) {
      animator = ObjectAnimator.ofPropertyValuesHolder(ring, new PropertyValuesHolder[] {
          PropertyValuesHolder.ofFloat("scaleX", new float[] { 1.0F, 0.8F, 1.0F }),
          PropertyValuesHolder.ofFloat("scaleY", new float[] { 1.0F, 0.8F, 1.0F }) });
      animator.setDuration(500L);
      animator.setRepeatCount(2);
      animator.setInterpolator(new LinearInterpolator());
    }
    animator.start();
  }

  /**
   * Binds the views and click handlers. The settings icon starts SettingsActivity in a new task
   * and finishes the lock screen. The storage and memory tiles log a click event and open the junk
   * scan or boost scan screen with no transition animation, and the lock screen stays open.
   */
  private void findViews() {
    settingsMenu = ((ImageView) findViewById(R.id.lock_setting_menu));
    settingsMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(NewSimpleLockActivity.this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NewSimpleLockActivity.this.startActivity(intent);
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
      public void onClick(View view) {
        StatsTracker.INSTANCE.log("locker_page_battery_btn_click");
        Analytics.logEvent("boost_category", "locker_page_battery_btn_click");
        JunkFilesScanActivity_Rx_Test.launch(NewSimpleLockActivity.this);
        NewSimpleLockActivity.this.overridePendingTransition(0, 0);
      }
    });
    findViewById(R.id.simple_locker_memory).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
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

  /**
   * nextInt(10) returns 0 to 9 and is compared with the stored "random" value. With the default of
   * 5, the values 0 through 5 pass, so after the first six days an ad is requested 6 times in 10.
   */
  private void maybeShowAd() {
    long installTime = AppPreferences.getInstance().getLong("installation_time", 0L);
    long now = System.currentTimeMillis();
    // always within six days of installation, afterwards only by chance
    if (now - installTime < 518400000L || new Random().nextInt(10) <= AppPreferences.getInstance().getLong("random", 5L)) {
      showAd();
    }
  }

  private void setupImmersiveWindow() {
    // Lets the window appear above the keyguard and dismiss a keyguard that is not secure.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    // Passing FLAG_FULLSCREEN as the mask limits setFlags to that one bit.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Window window;
    int flags;
    // API 21 and up draws its own system bar background. Older releases fall back to a translucent
    // status bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window = getWindow();
      flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
    } else {
      window = getWindow();
      flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }
    window.addFlags(flags);
  }

  /**
   * Puts an empty AdData under the key ad_smart_locker and passes the map, the ad unit id for that
   * key and the default display to AdUnitIds. Keeping the map in adViews lets onDestroy clear it.
   */
  private void showAd() {
    AdData adData = new AdData() {
    };
    adViews = new WeakHashMap();
    adViews.put("ad_smart_locker", adData);
    AdUnitIds.bindAdViewWithDisplay(adViews, AdUnitIds.getAdUnitId("ad_smart_locker"), getWindowManager().getDefaultDisplay());
  }

  private void updateStorageInfo() {
    StorageInfo storageInfo = new StorageInfo();
    long totalSize = storageInfo.getTotalSize();
    long usedSize = storageInfo.getUsedSize();
    double used = usedSize;
    double total = totalSize;
    // Percent is used ÷ total × 100, truncated. For example, 24 GB used of 32 GB gives 75,
    // which is not above 75, so the ring stays white. A zero total gives Infinity, cast to
    // Integer.MAX_VALUE, or NaN when both are 0, cast to 0.
    int percent = (int) (used * 1.0D / total * 100.0D);
    String usedText = SizeFormatter.formatSize(usedSize);
    storageUsedView.setText(usedText + getString(R.string.head_memory_desc_percent));
    storageProgress.setCircularProgress(percent);
    Resources localResources;
    int colorRes;
    if (percent > 75) {
      localResources = getResources();
      colorRes = R.color.danger_memory_color;
    } else {
      localResources = getResources();
      colorRes = R.color.white;
    }
    int color = localResources.getColor(colorRes);
    // getColor returns the resolved ARGB value, so 0 means fully transparent. In that case the
    // ring and the percent text keep their previous colors.
    if (color != 0) {
      storageProgress.setProgressColor(color);
      storagePercentView.setTextColor(color);
    }
    storagePercentView.setText(String.valueOf(percent) + "%");
    // Above 75 percent the ring also pulses, using the same threshold as the red color.
    if (percent > 75) {
      animatePulse(storageProgress, pulseAnimator);
    }
  }

  /**
   * Follows the same steps as updateStorageInfo for RAM. The used bytes are total minus available,
   * but the percent comes from a separate MemoryUtils call, so the text and the ring reflect two
   * readings.
   */
  private void updateMemoryInfo() {
    long usedMemory = MemoryUtils.getTotalMemory() - MemoryUtils.getAvailableMemory(getApplicationContext());
    String usedText = SizeFormatter.formatSize(usedMemory);
    int percent = MemoryUtils.getUsedMemoryPercent(getApplicationContext());
    memoryUsedView.setText(usedText + getString(R.string.head_memory_desc_percent));
    memoryProgress.setCircularProgress(percent);
    Resources localResources;
    int colorRes;
    if (percent > 75) {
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
    memoryPercentView.setText(String.valueOf(percent) + "%");
    if (percent > 75) {
      animatePulse(memoryProgress, pulseAnimator);
    }
  }

  /**
   * Starts the lock screen only when the smart locker is enabled and no call is in progress.
   * NEW_TASK is needed because the caller passes a plain Context.
   */
  public static void startLockScreen(Context context) {
    Logger.log("NewSimpleLockActivity", "start: ------->" + PrefsUtils.getDebugInfo(context));
    if ((CleanTimeChecker.isSmartLockerEnabled()) && (!PhoneCallReceiver.isInCall)) {
      Intent intent = new Intent(context, NewSimpleLockActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  /**
   * Converts level and scale to a percent through ViewUtils and treats a charging or full status
   * as charging (j becomes 1). A missing status extra defaults to 0, which counts as not charging.
   * The charge text appears only while charging and only when it is non-empty. Otherwise the view
   * becomes INVISIBLE and keeps its space in the layout.
   */
  @Override
  public void onBatteryChanged(Intent batteryIntent) {
    Logger.log("NewSimpleLockActivity", "receiveBatteryData: ------------->");
    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    int j = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
    level = ViewUtils.getPercent(level, j);
    j = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
    if ((j == BatteryManager.BATTERY_STATUS_CHARGING) || (j == BatteryManager.BATTERY_STATUS_FULL)) {
      j = 1;
    } else {
      j = 0;
    }
    String chargeText = DensityUtils.getChargeText(getApplicationContext(), batteryIntent, level);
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
  public void onTimeUpdated(String time) {
    timeView.setText(time);
  }

  @Override
  public void onDateUpdated(String date) {
    dateView.setText(date);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_new_simple_lock;
  }

  /**
   * SwipeBackActivity.onCreate calls this after setContentView and after turning pull-to-back off.
   * Here pull-to-back is turned back on and dragging is limited to the left edge.
   */
  @Override
  public void initViews() {
    setupImmersiveWindow();
    getSwipeBackLayout().setEnablePullToBack(true);
    setDragEdge(SwipeBackLayout.DragEdge.LEFT);
    findViews();
    // onDestroy detaches and unregisters this monitor, so it must be created here before the
    // activity can be destroyed.
    lockReceiver = new SystemEventMonitor(getApplicationContext(), this);
    unlockTipsView.setText(unlockTipsText);
    shimmerAnimator = new Shimmer();
    shimmerAnimator.setDuration(2800L);
    shimmerAnimator.start(unlockTipsView);
    maybeShowAd();
    // The rings are filled once at creation and are not refreshed on resume.
    updateMemoryInfo();
    // Any exception from reading storage is swallowed, so the storage ring and labels keep their
    // layout defaults.
    try {
      updateStorageInfo();
    } catch (Exception e) {
    }
  }

  /**
   * Closes the lock screen when the monitor reports the home key.
   */
  @Override
  public void onHomeKeyPressed() {
    finish();
  }

  /**
   * Releases the image loader, stops the shimmer, clears the ad map, and detaches and unregisters
   * the monitor before cancelling the pulse. Any exception from the cancel is ignored.
   */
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
    } catch (Exception e) {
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
