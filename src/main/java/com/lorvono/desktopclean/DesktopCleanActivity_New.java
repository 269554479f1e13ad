package com.lorvono.desktopclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvono.cpu.AppProcessInfo;
import com.lorvono.cpu.AppProcessScanner;
import com.lorvono.desktopclean.view.SpiralBackGroundView;
import com.lorvono.desktopclean.view.SpiralView;
import com.lorvono.ui.activity.BaseLayoutActivity;
import com.xingqi.qlxzs.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.AdData;
import unnamed.AdUnitIds;
import unnamed.AppInfoUtils;
import unnamed.DensityUtils;
import unnamed.DisplayUtils;
import unnamed.FileUtils;
import unnamed.PrefsUtils;
import unnamed.ViewUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Runs the spiral animation and, with access, scans processes and flies their app icons to the
 * centre. It then shows a result panel with a score.
 */
public class DesktopCleanActivity_New extends BaseLayoutActivity {

    private TextView scoreText;
    private View extendedView;
    private View bestStateView;

    private float cleanScore;
    private Random random;

    private View cleanDoneView;
    @BindView(R.id.ad_wrapper)
    LinearLayout mAdWrapper;

    private FrameLayout rootView;

    private boolean hasUsageAccess;

    private int[] edgeLeftPos = new int[2];
    private int[] innerLeftPos = new int[2];
    private int[] innerRightPos = new int[2];
    private int[] edgeRightPos = new int[2];

    private Handler handler = new Handler();

    private boolean iconsStarted;
    private boolean scanStarted;

    private int iconSize;

    private ArrayList<AppProcessInfo> processes = new ArrayList<AppProcessInfo>();
    private ArrayList<SpiralView> spiralViews = new ArrayList<SpiralView>();
    private SpiralView spiralView1;
    private SpiralView spiralView2;
    private SpiralView spiralView3;
    private SpiralView spiralView4;
    private SpiralView spiralView5;
    private SpiralView spiralView6;
    private SpiralBackGroundView backgroundView;

    private Disposable spiralTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_desktop_layout_new;
    }

    private WeakHashMap adExtras;

    @Override
    public void initViews() {
        ButterKnife.bind(this);

        rootView = (FrameLayout) findViewById(R.id.root_view);
        cleanDoneView = findViewById(R.id.clean_done_layout);
        scoreText = (TextView) findViewById(R.id.extended_mins_value);
        extendedView = findViewById(R.id.extended_container);
        bestStateView = findViewById(R.id.reach_best_state);

        findViewById(R.id.close_dialog).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }

                });

        iconSize = (int) getResources().getDimension(R.dimen.app_size);

        registerBatteryReceiver();

        // When this is false, no scan runs and onResume shows the result at once.
        hasUsageAccess = FileUtils.shouldRefresh(getApplicationContext());

        loadAd();

        spiralView1 = (SpiralView) findViewById(R.id.sv_1);
        spiralView2 = (SpiralView) findViewById(R.id.sv_2);
        spiralView3 = (SpiralView) findViewById(R.id.sv_3);
        spiralView4 = (SpiralView) findViewById(R.id.sv_4);
        spiralView5 = (SpiralView) findViewById(R.id.sv_5);
        spiralView6 = (SpiralView) findViewById(R.id.sv_6);
        backgroundView = (SpiralBackGroundView) findViewById(R.id.sbv_mian);


        spiralViews.add(spiralView1);
        spiralViews.add(spiralView2);
        spiralViews.add(spiralView3);
        spiralViews.add(spiralView4);
        spiralViews.add(spiralView5);
        spiralViews.add(spiralView6);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. scanStarted limits the scan, and iconsStarted the icons or the
        // result, to one round.
        if (hasUsageAccess) {
            startSpirals();
            scanProcesses();
        } else {
            startSpirals();
            if (iconsStarted == false) {
                iconsStarted = true;
                showResult();
            }
        }

    }

    /**
     * Adds one icon at a bottom slot and animates it for 900ms toward its slot's offset. It spins
     * 270 to 449 degrees, fades out and shrinks to 60%.
     */
    private void animateIcon(final int edge, final int processIndex) {
        final ImageView appView = new ImageView(getApplicationContext());
        appView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        appView.setImageDrawable(AppInfoUtils.getAppIcon(processes.get(processIndex).packageName));

        placeIcon(appView, edge);

        PropertyValuesHolder r = PropertyValuesHolder.ofFloat(View.ROTATION, 0, 270f + random.nextInt(180));
        PropertyValuesHolder a = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.6f);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.6f);
        PropertyValuesHolder tx = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, getTargetX(edge));
        PropertyValuesHolder ty = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, getTargetY(edge));

        ObjectAnimator iconAnimator = ObjectAnimator.ofPropertyValuesHolder(appView, r, a, sx, sy, tx, ty);
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                rootView.removeView(appView);

                // Only the last process's icon opens the result. Icons start 400ms apart and all
                // last 900ms, so that icon finishes last.
                if (processIndex == processes.size() - 1) {
                    showResult();
                }
            }
        });
        iconAnimator.setDuration(900);
        iconAnimator.setInterpolator(new LinearInterpolator());
        iconAnimator.start();
    }

    /**
     * Slots 0 to 3 sit 40dp above the bottom, at these left margins: 40dp, centre minus 40dp,
     * centre plus 40dp, and width minus 40dp. Any other value adds no view.
     */
    private void placeIcon(ImageView appView, int pos) {
        switch (pos) {
            case 0:
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = DensityUtils.dpToPx(40);
                lp.leftMargin = DensityUtils.dpToPx(40);

                appView.setLayoutParams(lp);
                rootView.addView(appView);

                // The measured location is overwritten at once. These arrays hold translation
                // offsets, not screen positions.
                appView.getLocationOnScreen(edgeLeftPos);
                // Every slot's offset brings the icon's left edge to mid-screen. With width 1080
                // and density 3, 40dp is 120: the margin of 120 plus an offset of 420 ends at 540.
                edgeLeftPos[0] = DisplayUtils.getScreenWidth(this) / 2 - DensityUtils.dpToPx(40);
                // The bottom edge moves from 40dp above the screen bottom to 30dp below the
                // middle.
                edgeLeftPos[1] = -DisplayUtils.getScreenHeight(this) / 2 + DensityUtils.dpToPx(70);
                break;

            case 1:
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp2.gravity = Gravity.BOTTOM;
                lp2.bottomMargin = DensityUtils.dpToPx(40);
                lp2.leftMargin = DisplayUtils.getScreenWidth(this) / 2 - DensityUtils.dpToPx(40);

                appView.setLayoutParams(lp2);

                rootView.addView(appView);

                appView.getLocationOnScreen(innerLeftPos);
                innerLeftPos[0] = DensityUtils.dpToPx(40);
                innerLeftPos[1] = -DisplayUtils.getScreenHeight(this) / 2 + DensityUtils.dpToPx(70);
                break;

            case 2:
                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp3.gravity = Gravity.BOTTOM;
                lp3.bottomMargin = DensityUtils.dpToPx(40);
                lp3.leftMargin = DisplayUtils.getScreenWidth(this) / 2 + DensityUtils.dpToPx(40);

                appView.setLayoutParams(lp3);

                rootView.addView(appView);

                appView.getLocationOnScreen(innerRightPos);
                innerRightPos[0] = -DensityUtils.dpToPx(40);
                innerRightPos[1] = -DisplayUtils.getScreenHeight(this) / 2 + DensityUtils.dpToPx(70);
                break;

            case 3:
                FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp4.gravity = Gravity.BOTTOM;
                lp4.bottomMargin = DensityUtils.dpToPx(40);
                lp4.leftMargin = DisplayUtils.getScreenWidth(this) - DensityUtils.dpToPx(40);

                appView.setLayoutParams(lp4);

                rootView.addView(appView);

                appView.getLocationOnScreen(edgeRightPos);
                edgeRightPos[0] = DensityUtils.dpToPx(40) - DisplayUtils.getScreenWidth(this) / 2;
                edgeRightPos[1] = -DisplayUtils.getScreenHeight(this) / 2 + DensityUtils.dpToPx(70);
                break;
        }
    }

    /**
     * Edges outside 0 to 3 give an offset of 0.
     */
    private float getTargetX(int edge) {
        int result = 0;
        switch (edge) {
            case 0:
                result = edgeLeftPos[0];
                break;

            case 1:
                result = innerLeftPos[0];
                break;

            case 2:
                result = innerRightPos[0];
                break;

            case 3:
                result = edgeRightPos[0];
                break;
        }
        return result;
    }

    private float getTargetY(int edge) {
        int result = 0;
        switch (edge) {
            case 0:
                result = edgeLeftPos[1];
                break;

            case 1:
                result = innerLeftPos[1];
                break;

            case 2:
                result = innerRightPos[1];
                break;

            case 3:
                result = edgeRightPos[1];
                break;
        }
        return result;
    }

    /**
     * Icons launch 400ms apart in list order, each in a random slot. With 30 processes, the last
     * starts at 11.6s and ends at 12.5s.
     */
    private void scheduleIconAnimations() {
        if (processes.size() == 0) {
            showResult();
            return;
        }

        if (random == null) {
            random = new Random();
        }

        for (int i = 0; i < processes.size(); i++) {
            final int processIndex = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    animateIcon(random.nextInt(4), processIndex);

                }
            }, i * 400);
        }
    }

    private void showResult() {

        hideSpiralViews();

        // The best-state view replaces the score when there is no access, nothing was scanned, or
        // the score is 0. Otherwise the score is truncated to an int.
        if (hasUsageAccess == false || processes.size() == 0 || cleanScore == 0) {
            extendedView.setVisibility(View.GONE);
            bestStateView.setVisibility(View.VISIBLE);
        } else {
            bestStateView.setVisibility(View.GONE);
            scoreText.setText((int) cleanScore + "");
        }

        // The start values are also set in onAnimationStart, so the panel does not show at full
        // size and opacity before the first frame.
        ObjectAnimator resultAppear = ObjectAnimator.ofPropertyValuesHolder(cleanDoneView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1.0f));
        resultAppear.setDuration(200);
        resultAppear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cleanDoneView.setScaleX(0.8f);
                cleanDoneView.setScaleY(0.8f);
                cleanDoneView.setAlpha(0f);
                cleanDoneView.setVisibility(View.VISIBLE);
            }
        });
        resultAppear.start();
    }

    private void startSpirals() {

        for (int i = 0; i < spiralViews.size(); i++) {
            spiralViews.get(i).startAnimation();
        }

        startSpiralAnimation();
    }

    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
    }

    private int batteryLevel;
    private BatteryReceiver batteryReceiver;

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to 0 when absent.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            batteryLevel = ViewUtils.getPercent(level, scale);

        }
    }

    /**
     * processes and cleanScore are written from this worker thread and read on the main thread
     * after the post below.
     */
    private void scanProcesses() {
        if (scanStarted) return;
        scanStarted = true;
        processes.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppProcessScanner.scan(getApplicationContext(), new AppProcessScanner.ProcessListener() {
                    @Override
                    public void onProcess(AppProcessInfo process) {
                        // Caps the list at 30 processes. Later callbacks are ignored.
                        if (processes.size() >= 30) return;

                        if (hasUsageAccess) {
                            if (process.isSystemApp) {
                                // A system process adds 2% of the battery percentage and any other
                                // process adds 3%. At 80%, that is 1.6 and 2.4. batteryLevel stays
                                // 0 until the receiver's first delivery.
                                cleanScore += batteryLevel * 2 / 100.0f;
                            } else {
                                cleanScore += batteryLevel * 3 / 100.0f;
                            }

                            processes.add(process);
                        }
                    }
                });

                // Icons are scheduled on the main thread after the scan returns. iconsStarted
                // stops a later resume from starting a second round.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iconsStarted == false) {
                            iconsStarted = true;
                            scheduleIconAnimations();
                        }
                    }
                });

                // Packages are stopped after the post, so stopping overlaps with the icon
                // animations.
                for (AppProcessInfo process : processes) {

                    forceStopApp(process.packageName);

                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spiralTimer != null && !spiralTimer.isDisposed())
        {
            spiralTimer.dispose();
        }
        if (mAdWrapper != null) {
            mAdWrapper.removeAllViews();
        }
        // Clearing pending callbacks keeps queued icon launches from running after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

        }
        // Pairs with the registration made in initViews. It must run exactly once per
        // registration.
        unregisterReceiver(batteryReceiver);
    }

    private void startSpiralAnimation() {
        // Tick n maps to 1 - (n+1)/30. Tick 0 gives about 0.967, tick 14 gives 0.5, and tick 29
        // gives 0.
        spiralTimer = Flowable.intervalRange(0, 30, 0, 50, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(new Function<Long, Double>() {
                    @Override
                    public Double apply(Long aLong) {
                        return 1.0 - (aLong + 1) * (1.0 / 30.0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double value) {
                        // A return of 0 skips the tick. Otherwise the value is compared with half
                        // of 75, 110 and so on up to 250dp, in 35dp steps. Smaller values recolour
                        // inner spirals, one spiral per tick, and nothing here clears the flag.
                        int holeRadius = backgroundView.setShrinkRate(value);
                        if (holeRadius == 0) {
                            return;
                        }
                        if (holeRadius < DensityUtils.dpToPx(75) / 2) {
                            spiralView6.setUseSecondColor(true);
                        } else if (holeRadius < DensityUtils.dpToPx(110) / 2) {
                            spiralView5.setUseSecondColor(true);
                        } else if (holeRadius < DensityUtils.dpToPx(145) / 2) {
                            spiralView4.setUseSecondColor(true);
                        } else if (holeRadius < DensityUtils.dpToPx(180) / 2) {
                            spiralView3.setUseSecondColor(true);
                        } else if (holeRadius < DensityUtils.dpToPx(215) / 2) {
                            spiralView2.setUseSecondColor(true);
                        } else if (holeRadius < DensityUtils.dpToPx(250) / 2) {
                            spiralView1.setUseSecondColor(true);
                        }

                    }
                });
    }

    /**
     * Calls killBackgroundProcesses, then forceStopPackage through reflection. Any exception is
     * swallowed, so a package that cannot be stopped is skipped silently.
     */
    public void forceStopApp(String packageName) {
        if (packageName == null)
            return;
        try {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);


            mActivityManager.killBackgroundProcesses(packageName);
            Method forceStopPackageMethod
                    = mActivityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);

            forceStopPackageMethod.setAccessible(true);
            {
                forceStopPackageMethod.invoke(mActivityManager, new Object[]{packageName});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shrinks all six spirals to zero together over 300ms, then hides the background view when the
     * set ends.
     */
    public void hideSpiralViews() {
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(spiralView1, "ScaleX", 1f, 0f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(spiralView2, "ScaleX", 1f, 0f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(spiralView3, "ScaleX", 1f, 0f);
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(spiralView4, "ScaleX", 1f, 0f);
        ObjectAnimator oa5 = ObjectAnimator.ofFloat(spiralView5, "ScaleX", 1f, 0f);
        ObjectAnimator oa6 = ObjectAnimator.ofFloat(spiralView6, "ScaleX", 1f, 0f);

        ObjectAnimator ob1 = ObjectAnimator.ofFloat(spiralView1, "ScaleY", 1f, 0f);
        ObjectAnimator ob2 = ObjectAnimator.ofFloat(spiralView2, "ScaleY", 1f, 0f);
        ObjectAnimator ob3 = ObjectAnimator.ofFloat(spiralView3, "ScaleY", 1f, 0f);
        ObjectAnimator ob4 = ObjectAnimator.ofFloat(spiralView4, "ScaleY", 1f, 0f);
        ObjectAnimator ob5 = ObjectAnimator.ofFloat(spiralView5, "ScaleY", 1f, 0f);
        ObjectAnimator ob6 = ObjectAnimator.ofFloat(spiralView6, "ScaleY", 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(oa1, oa2, oa3, oa4, oa5, oa6, ob1, ob2, ob3, ob4, ob5, ob6);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backgroundView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Asks the launcher, once per install, for the home-screen shortcut that opens this screen.
     */
    public static void createShortcut(Context context) {
        if (PrefsUtils.isShortcutCreated(context)) return;
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "desktop_clean")
                .setShortLabel(context.getString(R.string.desktop_clean_shortcut))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_desktop_clean))
                .setIntent(new Intent(context, DesktopCleanActivity_New.class).setAction(Intent.ACTION_MAIN))
                .build();
        PrefsUtils.setShortcutCreated(context, ShortcutManagerCompat.requestPinShortcut(context, info, null));
    }

    /**
     * The ad view is bound under the placement for the "ad_shortcut_result" key.
     */
    private void loadAd() {
        mAdWrapper.removeAllViews();
        AdData adData = new AdData() {
        };
        adExtras = new WeakHashMap();
        adExtras.put("ad_shortcut_result", adData);
        AdUnitIds.bindAdView(adExtras, AdUnitIds.getPlacementId("ad_shortcut_result"));
    }
}
