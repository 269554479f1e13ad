/*
 * Runs the screen shown after a CPU cooling pass. initViews wires the views, then handleAnimAction
 * reads the "animAction" intent extra, fills up to four app icons from the "appName" list and
 * starts the main snow animation. When that animation starts, icons and small snowflakes fall one
 * after another. When it ends, the result layout appears and ResultHandler counts secondsLeft down
 * once a second before starting the result snow and temperature display. The screen also shows CPU
 * details, an ad slot, an optional feedback card and buttons that open other features, and
 * onDestroy stops animators, subscriptions and queued messages.
 */
package com.lorvono.cpu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvono.battery.BatteryActivity;
import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.cpu.view.SnowOuterCircleView;
import com.lorvono.cpu.view.SnowViewOne;
import com.lorvono.deviceinfo.view.ItemLinearLayout;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.notification.NotificationCleanerActivity;
import com.lorvono.ui.activity.BaseLayoutActivity;
import com.xingqi.qlxzs.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.AdData;
import unnamed.AdUnitIds;
import unnamed.Analytics;
import unnamed.AppInfoUtils;
import unnamed.AppPreferences;
import unnamed.CpuUtils;
import unnamed.RateDialog;
import unnamed.RepeatGuard;
import unnamed.StatsTracker;
import unnamed.StatusBarUtils;

/**
 * 展示散热后的结果页面
 */
public class CoolResultActivity_New extends BaseLayoutActivity implements View.OnClickListener {
    /**
     * Number of icons filled by showAppIcons, from 0 to 4; both flights repeat this many times,
     * which keeps their step index inside the four icons and four snowflakes.
     */
    private int appCount;
    private ResultHandler resultHandler;
    /**
     * Countdown shown by ResultHandler; 25 unless action 99 subtracts the seconds elapsed since
     * "cool_start".
     */
    private long secondsLeft = 25;
    private CoolResultLayout resultLayout;
    private ImageView appIcon1;
    private ImageView appIcon2;
    private ImageView appIcon3;
    private ImageView appIcon4;
    private Disposable iconAnimSubscription;
    private Disposable snowAnimSubscription;
    /**
     * Index i in appIcons and smallSnows is the i-th step of the icon and snow flights, so the add
     * order in initViews matters.
     */
    private ArrayList<ImageView> appIcons = new ArrayList<>();
    private ArrayList<SnowViewOne> smallSnows = new ArrayList<>();
    /**
     * Collects the main AnimatorSet so onDestroy can cancel it.
     */
    private ArrayList<AnimatorSet> animators = new ArrayList<>();
    private SnowViewOne smallSnowOne;
    private SnowViewOne smallSnowTwo;
    private SnowViewOne smallSnowThree;
    private SnowViewOne smallSnowFour;
    private SnowViewOne mainSnow;
    private TextView cpuConsumerText;
    private SnowOuterCircleView outerCircle;
    private FrameLayout snowContainer;


    private FrameLayout adWrapper;
    private AdData adHolder;
    private WeakHashMap adViews;    // 广告view

    private ItemLinearLayout modelItem;
    private ItemLinearLayout coresItem;
    private ItemLinearLayout clockRangeItem;

    /**
     * Filled by the ResultHandler constructor with this activity and cleared in onDestroy, after
     * which handleMessage returns without touching views.
     */
    private WeakReference<Context> contextRef;


    @Override
    public int getLayoutId() {
        return R.layout.activity_cool_result_new;
    }

    @Override
    public void initViews() {
        try {
            // Status bar colouring is best effort; any exception is ignored and the screen carries
            // on.
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tab));
        } catch (Exception e) {
        }
        mainSnow = findViewById(R.id.sv_main);
        cpuConsumerText = findViewById(R.id.tv_cpu_consumer);
        outerCircle = findViewById(R.id.sov_main);
        snowContainer = findViewById(R.id.fl_snow);
        // Must run before handleAnimAction, because actions 98 and 100 use mDownSnowIv, which the
        // binding sets.
        ButterKnife.bind(this);
        // Created before handleAnimAction so the animation end can post to it.
        resultHandler = new ResultHandler(this);
        resultLayout = findViewById(R.id.cool_down_result);
        smallSnowOne = findViewById(R.id.sv_small_1);
        smallSnowTwo = findViewById(R.id.sv_small_2);
        smallSnowThree = findViewById(R.id.sv_small_3);
        smallSnowFour = findViewById(R.id.sv_small_4);
        smallSnows.add(smallSnowOne);
        smallSnows.add(smallSnowTwo);
        smallSnows.add(smallSnowThree);
        smallSnows.add(smallSnowFour);
        appIcon1 = findViewById(R.id.iv_app_icon_1);
        appIcon2 = findViewById(R.id.iv_app_icon_2);
        appIcon3 = findViewById(R.id.iv_app_icon_3);
        appIcon4 = findViewById(R.id.iv_app_icon_4);
        appIcons.add(appIcon1);
        appIcons.add(appIcon2);
        appIcons.add(appIcon3);
        appIcons.add(appIcon4);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notifyMessageLayout = findViewById(R.id.guide_notify_message);
        findViewById(R.id.open_func_boost).setOnClickListener(this);
        findViewById(R.id.open_func_junk_clean).setOnClickListener(this);
        findViewById(R.id.open_func_notification).setOnClickListener(this);

        // Needs the snow views, icon lists and resultHandler set above, since it starts the
        // animation at once.
        handleAnimAction();

        // The feedback card stays on until action_feedback stores "red_point_twice" as true.
        if (!AppPreferences.getInstance().getBoolean("red_point_twice", false)) {
            feedbackLayout = (FrameLayout) findViewById(R.id.layout_app_feedback);
            feedbackLayout.setVisibility(View.VISIBLE);
            ImageView closeView = (ImageView) feedbackLayout.findViewById(R.id.action_close);
            Button rateButton = (Button) feedbackLayout.findViewById(R.id.action_rate);
            Button feedbackButton = (Button) feedbackLayout.findViewById(R.id.action_feedback);
            closeView.setOnClickListener(this);
            rateButton.setOnClickListener(this);
            feedbackButton.setOnClickListener(this);
        }

        adWrapper = findViewById(R.id.ad_wrapper);
        setupAd();

        modelItem = (ItemLinearLayout) findViewById(R.id.il_modle);
        coresItem = (ItemLinearLayout) findViewById(R.id.il_cores);
        clockRangeItem = (ItemLinearLayout) findViewById(R.id.il_clockrange);

        bindDeviceInfo();
    }

    private void bindDeviceInfo() {
        modelItem.setNameS(getResources().getString(R.string.device_info_model));
        modelItem.setDescribe(CpuUtils.readCpuInfoField());
        coresItem.setNameS(getResources().getString(R.string.device_info_cores));
        coresItem.setDescribe(CpuUtils.getCpuCoreCount() + "");
        clockRangeItem.setNameS(getResources().getString(R.string.device_info_clock_range));
        // Joins the two frequencies into one range, for example min 300 and max 2000 give
        // "300MHz-2000MHz".
        clockRangeItem.setDescribe(CpuUtils.getMinCpuFreq() + "MHz" + "-" + CpuUtils.getMaxCpuFreq() + "MHz");
    }

    private void setupAd() {
        // Clears the slot, then registers an empty AdData under "ad_cool_new_result" and binds it
        // with the placement id looked up by the same key.
        adWrapper.removeAllViews();
        adHolder = new AdData() {

        };
        // 绑定广告
        adViews = new WeakHashMap();
        adViews.put("ad_cool_new_result", adHolder);
        AdUnitIds.bindAdView(adViews, AdUnitIds.getPlacementId("ad_cool_new_result"));
    }

    /**
     * Reads package names from the "appName" extra and shows icons for at most the first four.
     * With 6 names, 4 icons are set and appCount becomes 4; with 2 names, 2 are set and appCount
     * becomes 2.
     */
    private void showAppIcons() {
        ArrayList<String> appPkgList = getIntent().getStringArrayListExtra("appName");
        if (appPkgList.size() > 4) {
            for (int i = 0; i < 4; i++) {
                Drawable appIcon = AppInfoUtils.getAppIcon(appPkgList.get(i));
                appIcons.get(i).setImageDrawable(appIcon);
                appCount++;
            }
        } else {
            for (int i = 0; i < appPkgList.size(); i++) {
                Drawable appIcon = AppInfoUtils.getAppIcon(appPkgList.get(i));
                appIcons.get(i).setImageDrawable(appIcon);
                appCount++;
            }
        }
    }

    //区分页面进来的时候是哪种情况动画（各个场景下的动画逻辑不一样）
    private void handleAnimAction() {
        // A missing extra counts as action 0.
        int actionTag = getIntent().getIntExtra("animAction", 0x00);
        // Action 100 skips the icons, so appCount stays 0 and both flights emit nothing.
        if (actionTag != 100) {
            showAppIcons();
        }
        switch (actionTag) {
            case 0:
                startCoolAnimation(0);
                break;
            case 97:
                startCoolAnimation(97);
                break;
            case 98:
                mDownSnowIv.setVisibility(View.GONE);
                startCoolAnimation(98);
                break;
            case 99:
                // Resumes an earlier countdown: if "cool_start" was stored 10 s ago, secondsLeft
                // becomes 25 - 10 = 15.
                long lastTime = AppPreferences.getInstance().getLong("cool_start", 0);
                long hasCoolTime = (System.currentTimeMillis() - lastTime) / 1000;
                secondsLeft = 25 - hasCoolTime;
                startCoolAnimation(99);
                break;
            case 100:
                //不显示图标
                mDownSnowIv.setVisibility(View.GONE);
                // Reuses the type 98 animation and only changes the caption text.
                startCoolAnimation(98);
                cpuConsumerText.setText(getResources().getString(R.string.cool_optimize_text));
                break;
        }
    }

    /**
     * Set by CoolResultActivity_New_ViewBinding when ButterKnife.bind runs.
     */
    @BindView(R.id.lv_down_snow)
    ImageView mDownSnowIv;

    @BindView(R.id.tv_rest_des)
    TextView mDesRestTx;


    /**
     * Flowable.timer emits once after 800 ms, and repeat(appCount) resubscribes so one icon falls
     * every 800 ms. With appCount 3, icons 0, 1 and 2 start at about 800, 1600 and 2400 ms. The
     * step lives in a one-element array so the callback can change it, and observeOn moves each
     * step to the main thread because it animates views.
     */
    public void startIconFlight() {
        final int[] iconStep = {0};
        iconAnimSubscription = Flowable.timer(800, TimeUnit.MILLISECONDS)
                .onBackpressureLatest()
                .repeat(appCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        animateIcon(appIcons.get(iconStep[0]));
                        iconStep[0]++;
                    }
                });
    }

    /**
     * Same scheme as startIconFlight, with a 900 ms gap and the small snowflakes, so each flake
     * trails its icon by about 100 ms.
     */
    public void startSnowFlight() {
        final int[] snowStep = {0};
        snowAnimSubscription = Flowable.timer(900, TimeUnit.MILLISECONDS)
                .onBackpressureLatest()
                .repeat(appCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        animateSnow(smallSnows.get(snowStep[0]));
                        snowStep[0]++;
                    }
                });
    }

    /**
     * Over 1100 ms the icon drops 500 px, turns half a turn and fades from 0.6 to 0, so it ends
     * invisible while its visibility stays VISIBLE.
     */
    private void animateIcon(final ImageView icon) {
        AnimatorSet animSet;
        animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(icon, "translationY", 0, 500),
                ObjectAnimator.ofFloat(icon, "rotation", 0, 180),
                ObjectAnimator.ofFloat(icon, "alpha", 0.6f, 0.0f));
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.setDuration(1100);
        animSet.start();
    }

    //雪花动画
    private void animateSnow(final SnowViewOne smallSnow) {
        AnimatorSet animSet;
        animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(smallSnow, "translationY", 0, 300),
                ObjectAnimator.ofFloat(smallSnow, "rotation", 0, 180),
                ObjectAnimator.ofFloat(smallSnow, "alpha", 0.6f, 0.0f));
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                smallSnow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.setDuration(1100);
        animSet.start();
    }

    /**
     * Drives the countdown with message 2, which startCoolAnimation posts when its animation ends.
     */
    private class ResultHandler extends Handler {

        public ResultHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    // Shows the value and then decrements it. From 3 the screen shows "3 s", "2 s"
                    // and "1 s" a second apart, then secondsLeft hits 0 and the result animations
                    // start. A start value of 0 or below shows one value and finishes at once.
                    resultLayout.setSecond(String.valueOf(secondsLeft) + " s");
                    secondsLeft--;
                    if (secondsLeft > 0) {
                        resultHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        resultLayout.startSnowAnimation();
                        resultLayout.showTemperature();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Spins mainSnow a full turn and animates outerCircle's "rediuO" property from 0 to 360, both
     * over SnowOuterCircleView.duration. ObjectAnimator drives "rediuO" through the view's
     * matching setter.
     */
    private void startCoolAnimation(final int type) {
        AnimatorSet animSet;
        animSet = new AnimatorSet();
        animSet.playTogether(
                ObjectAnimator.ofFloat(mainSnow, "rotation", 0, 360).setDuration(SnowOuterCircleView.duration),
                ObjectAnimator.ofFloat(outerCircle, "rediuO", 0, 360).setDuration(SnowOuterCircleView.duration)
        );
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (type != 100) {
                    startIconFlight();
                    startSnowFlight();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                snowContainer.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.showResult(type);
                // Only a fresh cool (type 0) stores the start time that action 99 later reads.
                if (type == 0) {
                    long currTime =System.currentTimeMillis();
                    AppPreferences.getInstance().putLong("cool_start",currTime);
                }

                // The "60" is replaced almost at once, because message 2 sets the text from
                // secondsLeft on its first run.
                resultLayout.setSecond(String.valueOf(60L));
                resultHandler.sendEmptyMessage(2);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Stored so onDestroy can cancel it if the activity goes away mid-animation.
        animators.add(animSet);
        animSet.start();
    }


    FrameLayout feedbackLayout;
    LinearLayout notifyMessageLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_close:
                feedbackLayout.setVisibility(View.GONE);
                break;
            case R.id.action_feedback:
                // Storing the flag hides the feedback card on later visits; closing it alone does
                // not.
                AppPreferences.getInstance().putBoolean("red_point_twice", true);
                AppInfoUtils.sendFeedback(this);
                feedbackLayout.setVisibility(View.GONE);
                break;
            case R.id.action_rate:
                StatsTracker.INSTANCE.log("btn_click_rate_us");
                Analytics.logEvent("rate_us_category", "btn_click_rate_us");
                // Failures while showing the rating dialog are ignored after both click events are
                // logged.
                try {
                    RateDialog rateDialog = new RateDialog(this);
                    rateDialog.show();
                } catch (Exception e) {

                }
                break;
            case R.id.open_func_cooler:
                //增加预防多次快速点击的处理
                if(RepeatGuard.isRepeatedCall(v.getId())){
                    return;
                }
                // Each navigation case starts the next screen and then finishes this one.
                CpuActivity.launch(this);
                finish();
                break;
            case R.id.open_func_boost:
                BoostScanActivity_Revolution.startScreen(this, null, null);
                StatsTracker.INSTANCE.log("btn_click_boost");
                Analytics.logEvent("boost_category", "btn_click_boost");
                finish();
                break;
            case R.id.open_func_junk_clean:
                JunkFilesScanActivity_Rx_Test.launch(this);
                StatsTracker.INSTANCE.log("btn_click_clean");
                Analytics.logEvent("junk_category", "btn_click_clean");
                finish();
                break;
            case R.id.open_func_battery:
                Intent batteryIntent = new Intent(this, BatteryActivity.class);
                startActivity(batteryIntent);
                finish();
                break;
            case R.id.open_func_notification:
                startActivity(new Intent(this, NotificationCleanerActivity.class));
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Cancelling a running set also calls its onAnimationEnd, which posts message 2. The
            // handler is cleared further down, so that late message is discarded.
            if (animators != null && animators.size() > 0) {
                for (AnimatorSet animSet : animators) {
                    animSet.cancel();
                    animSet.removeAllListeners();
                }
                animators = null;
            }
        } catch (Exception e) {

        }
        if (adViews != null) {
            adViews.clear();
        }
        if (adWrapper != null) {
            adWrapper.removeAllViews();
        }
        if (resultLayout != null) {
            resultLayout.cancelAnimations();
        }

        if (iconAnimSubscription != null && !iconAnimSubscription.isDisposed()) {
            iconAnimSubscription.dispose();
        }
        if (snowAnimSubscription != null && !snowAnimSubscription.isDisposed()) {
            snowAnimSubscription.dispose();
        }

        // Drops any pending countdown step so no view is updated after destroy.
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }

        if (contextRef != null) {
            contextRef.clear();
        }

        if (adWrapper != null) {
            adWrapper.removeAllViews();
        }
        adHolder = null;
        super.onDestroy();
    }

}
