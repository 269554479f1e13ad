/*
 * Shows the results screen that follows a Wi-Fi scan and lets the user jump to other features. The
 * speed and device-count text arrive as Intent extras and are shown as received. A CleanResultView
 * fills most of the screen and uses this activity as its click listener. An ad placeholder is
 * bound to the ad wrapper. Every navigation path starts the next screen and finishes this one, and
 * onDestroy releases the ad views and map.
 */
package com.lorvono.wifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.CustomApplication;
import com.lorvono.battery.BatteryActivity;
import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.cpu.CpuActivity;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.ui.view.CleanResultView;
import com.lorvono.wifi.view.WifiResultView;
import com.xingqi.qlxzs.R;

import java.util.WeakHashMap;

import io.reactivex.disposables.Disposable;

import unnamed.AdData;
import unnamed.AdUnitIds;
import unnamed.Analytics;
import unnamed.DensityUtils2;
import unnamed.DisplayUtils;
import unnamed.NavigationBarUtils;
import unnamed.RepeatGuard;
import unnamed.StatsTracker;
import unnamed.StatusBarUtils;

public class WifiScanResultActivity extends Activity implements View.OnClickListener {
    private FrameLayout outerLayout;
    private AdData adHolder;
    private FrameLayout adWrapper;
    private CleanResultView cleanResultView;
    private TextView speedText;
    private TextView deviceCountText;
    private Disposable subscription;
    /**
     * Maps the placement key to the ad holder; it is handed to AdUnitIds.bindAdView and cleared in
     * onDestroy.
     */
    private WeakHashMap adCache;
    private WifiResultView resultView;

    private void initViews() {
        try {
            // The status-bar tint only affects looks, so any exception from it is swallowed and
            // setup goes on.
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tab));
        } catch (Exception e) {
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WifiScanResultActivity.this.finish();
            }
        });
        this.speedText = (TextView) findViewById(R.id.tv_rocket);
        this.resultView = (WifiResultView) findViewById(R.id.wv_main);
        this.deviceCountText = (TextView) findViewById(R.id.tv_equipment);
        this.outerLayout = (FrameLayout) findViewById(R.id.fl_outer);
        // Both extras are shown exactly as the caller put them; this screen does no formatting or
        // counting.
        this.speedText.setText(getIntent().getStringExtra("WIFI_SPEED"));
        this.deviceCountText.setText(getIntent().getStringExtra("DEVICE_NUMBER"));
        this.cleanResultView = (CleanResultView) findViewById(R.id.clean_result_admobie);
        // Passing this activity makes its onClick the handler for the result view's feature
        // buttons.
        this.cleanResultView.setStartExtraListener(this);
        this.cleanResultView.showResult(0L, "from_wifi");
        // Fill the screen height minus a 200dp header and the navigation bar
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(CustomApplication.getInstance()) - DensityUtils2.dpToPx(200.0F) - NavigationBarUtils.getNavigationBarHeight(CustomApplication.getInstance()));
        // Example: a 1920px screen at density 3 (200dp = 600px)
        // with a 144px navigation bar gives 1920 - 600 - 144 = 1176px.
        this.cleanResultView.setLayoutParams(layoutParams);
    }

    private void initAd() {
        this.adWrapper = (FrameLayout) findViewById(R.id.ad_wrapper);
        // The wrapper is emptied before the placeholder is bound, so binding starts from no child
        // views.
        this.adWrapper.removeAllViews();
        this.adHolder = new AdData() {
        };
        this.adCache = new WeakHashMap();
        this.adCache.put("YOUR_PLACEMENT_ID", this.adHolder);
        // The same placement key is used for the map entry and the bind call, so bindAdView finds
        // the holder stored just above.
        AdUnitIds.bindAdView(this.adCache, "YOUR_PLACEMENT_ID");
    }

    public void devicesClick(View view) {
        startActivity(new Intent(this, WifiDevicesInfoActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.open_func_boost:
                // Boost, cooler and battery start their screen and finish inside their case; junk
                // clean only builds an Intent and leaves the launch to the code after the switch.
                BoostScanActivity_Revolution.startScreen(this, null, null);
                finish();
                StatsTracker.INSTANCE.log("btn_click_boost");
                Analytics.logEvent("boost_category", "btn_click_boost");
                break;
            case R.id.open_func_cooler:
                // RepeatGuard is keyed by the view id; when it reports a repeat, nothing is
                // launched and this screen stays open.
                if (!RepeatGuard.isRepeatedCall(view.getId())) {
                    CpuActivity.launch(this);
                    finish();
                    break;
                }
                break;
            case R.id.open_func_battery:
                startActivity(new Intent(this, BatteryActivity.class));
                finish();
                break;
            case R.id.open_func_junk_clean:
                intent = new Intent(this, JunkFilesScanActivity_Rx_Test.class);
                StatsTracker.INSTANCE.log("btn_click_clean");
                Analytics.logEvent("junk_category", "btn_click_clean");
                break;
        }
        // Only the junk clean case sets the Intent, so ids outside the switch do nothing here.
        if (intent != null) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews and initAd, because both look up views by
        // id.
        setContentView(R.layout.activity_wifi_result);
        initViews();
        initAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.subscription != null && !this.subscription.isDisposed())
            this.subscription.dispose();
        // Removing the ad views and clearing the map lets the holder be released along with the
        // activity.
        if (this.adWrapper != null)
            this.adWrapper.removeAllViews();
        if (this.adCache != null)
            this.adCache.clear();
        this.adHolder = null;
    }

    /**
     * Has the public void (View) signature that a layout's onClick attribute needs; it swaps this
     * screen for the speed screen.
     */
    public void speedClick(View view) {
        startActivity(new Intent(this, WifiSpeedActivity.class));
        finish();
    }
}
