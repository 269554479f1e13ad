/*
 * Lock screen shown in front of a protected app: it displays that app's icon and label over a
 * blurred copy of the icon and asks for the saved pattern. On a match it either opens
 * ApplockMainActivity (when launched from the main screen) or records the time and package in
 * preferences and marks the package unlocked in LockDatabase, then finishes. A popup offers
 * forgot-password and a way to stop the lock through GestureSelfUnlockCloseActivity, whose
 * RESULT_UNLOCKED also closes this screen. A local broadcast with action finish_unlock_this_app
 * closes it too, and onNewIntent reloads the screen for another package. Ads are set up only once
 * more than three hours have passed since the stored installation time.
 */
package com.lorvono.applock.module.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvono.applock.module.main.ApplockMainActivity;
import com.lorvono.applock.module.pwd.ForgotPasswordActivity;
import com.lorvono.applock.view.PatternCodec;
import com.lorvono.applock.view.PatternView;
import com.xingqi.qlxzs.R;

import java.util.List;
import java.util.WeakHashMap;

import unnamed.AdData;
import unnamed.AdUnitIds;
import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.IconConverter;
import unnamed.Loader;
import unnamed.LockDatabase;
import unnamed.UiUtils;

public class GestureUnlockActivity extends BaseActivity implements View.OnClickListener {
    private PatternView patternView;
    private ImageView iconView;
    private TextView appLabel;
    private String packageName;

    private ApplicationInfo appInfo;

    private LinearLayout container;
    private PackageManager packageManager;
    private Drawable appIcon;

    /**
     * Counts wrong patterns of at least four cells. onNewIntent does not reset it, so the count
     * carries over when the screen is reused for another package.
     */
    private int failCount;

    private UnlockFinishReceiver finishReceiver;

    private LockDatabase lockManager;
    private String fromSource;
    private ImageView moreButton;
    private PopupWindow morePopup;
    /**
     * Request code for GestureSelfUnlockCloseActivity, checked in onActivityResult.
     */
    private int unlockRequestCode = 12321;
    private ScrollView adWrapper;

    private RelativeLayout adLayout;
    WeakHashMap adMap;

    public GestureUnlockActivity() {
        failCount = 0;
    }

    private void setupAds() {

        // Empties the ad container first, then binds a new AdData entry to the placement looked up
        // for ad_applock_result.
        adWrapper.removeAllViews();

        AdData data = new AdData(){};
        adMap = new WeakHashMap<>();
        adMap.put("ad_battery_result", data);


        AdUnitIds.bindAdView(adMap, AdUnitIds.getPlacementId("ad_applock_result"));


    }

    /**
     * Fills the icon, label and background for packageName. If the package is not found, the
     * exception is only logged and the views keep whatever they showed before, which matters when
     * onNewIntent reuses the screen.
     */
    private void loadAppInfo() {
        try {
            appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {

                appIcon = packageManager.getApplicationIcon(appInfo);
                try {
                    String appName = packageManager
                            .getApplicationLabel(appInfo).toString();
                    appLabel.setText(appName);

                } catch (Exception ignored) {

                }

                iconView.setImageDrawable(appIcon);
                // Fetched into a final local so the pre-draw listener can use it.
                final Drawable icon = packageManager.getApplicationIcon(appInfo);
                container.setBackgroundDrawable(icon);

                container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        container.getViewTreeObserver().removeOnPreDrawListener(this);
                        container.buildDrawingCache();

                        try {
                            Bitmap bmp = new IconConverter().toBitmap(icon, container);
                            // Blurs only a non-null bitmap with positive width and height. Any
                            // exception is swallowed so that drawing still proceeds.
                            if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                                UiUtils.setBlurredBackground(
                                        GestureUnlockActivity.this, UiUtils.makeThumbnail(bmp),
                                        container);
                            }
                        } catch (Exception e) { }

                        return true;
                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initPatternListener() {
        patternView
                .setOnPatternListener(new PatternView.OnPatternListener() {

                    @Override
                    public void onPatternStart() {
                        // Cancels a clear pending from the previous wrong attempt so it cannot
                        // erase the new drawing.
                        patternView.removeCallbacks(resetRunnable);
                    }

                    @Override
                    public void onPatternCleared() {

                    }

                    @Override
                    public void onPatternDetected(List<PatternView.Cell> pattern) {
                        String drawnPattern = PatternCodec.encode(pattern);
                        String savedPattern = AppPreferences.getInstance().getString(
                                "applock_ped", "");
                        if (savedPattern.equals(drawnPattern)) {
                            patternView.setDisplayMode(PatternView.DisplayMode.Correct);

                            // Example: with lock_from_lock_main_activity the main screen opens.
                            // With any other value, the time and package are stored and the
                            // package is marked unlocked in LockDatabase.
                            if (fromSource.equals("lock_from_lock_main_activity")) {
                                Intent intent = new Intent(GestureUnlockActivity.this, ApplockMainActivity.class);
                                startActivity(intent);
                            } else {
                                // Saves the unlock time in milliseconds under
                                // lock_curr_milliseconds and the package under
                                // last_load_package_name before marking it unlocked.
                                AppPreferences.getInstance().putLong("lock_curr_milliseconds", System.currentTimeMillis());
                                AppPreferences.getInstance().putString("last_load_package_name", packageName);
                                lockManager.setUnlocked(packageName, true);
                            }

                            GestureUnlockActivity.this.finish();
                        } else {
                            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);

                            // Drawings shorter than four cells show as wrong but do not count.
                            if (pattern.size() >= 4) {
                                failCount++;
                            }
                            // Trace: on the third counted failure and every later one, the popup
                            // is shown. A clear after 500 ms is scheduled on every wrong attempt,
                            // whatever the count.
                            if (failCount >= 3) {
                                patternView.postDelayed(resetRunnable, 500);

                                if (!isFinishing()) {
                                    morePopup.showAsDropDown(moreButton, 0, 20);
                                }

                            }
                            patternView.postDelayed(resetRunnable, 500);
                        }
                    }
                });

    }

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        Analytics.logScreen("GestureUnlockActivity");

        Loader.load(this);
        container = (LinearLayout) findViewById(R.id.unlock_layout);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        patternView = (PatternView) findViewById(R.id.unlock_lock_view);
        iconView = (ImageView) findViewById(R.id.unlock_icon);
        appLabel = (TextView) findViewById(R.id.app_label);
        adWrapper = (ScrollView) findViewById(R.id.ad_wrapper);
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        // Ad gate: three hours is 10,800,000 ms. A missing installation_time reads as 0, which
        // makes the elapsed time the whole epoch time, well past the limit.
        long installedTime = AppPreferences.getInstance().getLong("installation_time", 0);
        long protect3hours = (3 * 60 * 60 * 1000);

        long current = System.currentTimeMillis() - installedTime;
        if (current > protect3hours) {
            setupAds();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_unlock;
    }

    @Override
    protected void initViews() {

        packageManager = getPackageManager();
        // These extras are read again in onNewIntent when the screen is reused.
        packageName = getIntent().getStringExtra("lock_package_name");
        fromSource = getIntent().getStringExtra("lock_from");
        lockManager = new LockDatabase(this);

        View view = LayoutInflater.from(this).inflate(R.layout.popup_applock, null);
        morePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView textForgot = (TextView) view.findViewById(R.id.tv_forgot);
        textForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens password recovery without finishing this screen or dismissing the popup.
                Intent intent = new Intent(GestureUnlockActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        TextView textStop = (TextView) view.findViewById(R.id.tv_stop);
        textStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result so that a successful self-unlock can close this screen as
                // well.
                Intent intent = new Intent(GestureUnlockActivity.this, GestureSelfUnlockCloseActivity.class);
                startActivityForResult(intent, unlockRequestCode);
            }
        });

        // Must run after packageManager and packageName are set above, because loadAppInfo reads
        // both.
        loadAppInfo();
        initPatternListener();
        finishReceiver = new UnlockFinishReceiver();
        IntentFilter filter = new IntentFilter();
        // A local broadcast from this app with the action "finish_unlock_this_app" closes this
        // screen. The receiver is unregistered in onDestroy.
        filter.addAction("finish_unlock_this_app");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void initListeners() {

        moreButton.setOnClickListener(this);
    }

    /**
     * singleTask hands a later lock request to this screen; it then shows and unlocks that package.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new request. The pattern listener and
        // lockManager from the first setup are reused.
        setIntent(intent);
        packageName = intent.getStringExtra("lock_package_name");
        fromSource = intent.getStringExtra("lock_from");
        loadAppInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == unlockRequestCode) {
            // Only RESULT_UNLOCKED closes this screen; any other result leaves it showing.
            if (resultCode == GestureSelfUnlockCloseActivity.RESULT_UNLOCKED) {
                finish();
            }
        }
    }



    @Override
    public void onBackPressed() {
        // Back goes home for lock_from_finish and closes for lock_from_lock_main_activity. For any
        // other source it opens ApplockMainActivity without finishing this screen.
        if (fromSource.equals("lock_from_finish")) {
            UiUtils.goHome(this);
        } else if (fromSource.equals("lock_from_lock_main_activity")) {
            finish();
        } else {
            Intent intent = new Intent(this, ApplockMainActivity.class);
            startActivity(intent);
        }
    }



    private class UnlockFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, even though the filter registers only this one action.
            if (intent.getAction().equals("finish_unlock_this_app"))
                GestureUnlockActivity.this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more:
                if (!isFinishing()) {
                    morePopup.showAsDropDown(moreButton, 0, 20);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // The container can be null if setup did not reach initData.
        if (adWrapper != null) {
            adWrapper.removeAllViews();
        }


        try {
            patternView.removeCallbacks(resetRunnable);
        } catch (Exception e) {
        }

        // Pairs with the registration at the end of initViews.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

    }


}
