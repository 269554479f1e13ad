/*
 * Runs a battery-saving screen that either replays a finished result or scans apps and then plays
 * an optimisation sequence. onResume picks the path. After a recent battery clean, according to
 * CleanTimeChecker, it goes straight to the result animation. Otherwise it shows the remaining
 * time, starts a background scan and loops a pulse animation until scanFinished is set. The scan
 * fills processList on an io thread, and the main thread sorts that list and hands it to the
 * adapter. Tapping freeText empties the list and chains the center, ring and return animations,
 * ending with resultView.show.
 */
package com.lorvono.battery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.CustomApplication;
import com.lorvono.battery.view.BatteryOuterCircleView;
import com.lorvono.battery.view.BatteryResultView;
import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.cpu.CpuActivity;
import com.lorvono.cpu.DividerItemDecoration;
import com.lorvono.cpu.view.CpuCoolerHeadRecyclerView;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.service.ControlService;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.lorvono.widget.MaterialRippleLayoutNowShrink;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.xingqi.qlxzs.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.AdData;
import unnamed.AppEntry;
import unnamed.AppPreferences;
import unnamed.Analytics;
import unnamed.BatteryHelper;
import unnamed.BatteryScanner;
import unnamed.CleanTimeChecker;
import unnamed.CustomItemAnimator;
import unnamed.DensityUtils;
import unnamed.DensityUtils2;
import unnamed.DisplayUtils;
import unnamed.NavigationBarUtils;
import unnamed.ProcessProvider;
import unnamed.ProcessRefresher;
import unnamed.RepeatGuard;
import unnamed.StatsTracker;
import unnamed.StatusBarUtils;

/**
 * The activity is passed both to resultView.setStartExtraListener and to the list's
 * CustomItemAnimator, so it serves as their callback target.
 */
public class BatteryActivity extends AppCompatActivity implements View.OnClickListener, CustomItemAnimator.AnimationsFinishedListener {

    private ImageView batteryImage;
    private View block1, block2, block3, block4, block5;
    private TextView contentText, timeText, timeDownText, contentDownText, freeText;
    private LinearLayout timeLayout, timeDownLayout;
    private FrameLayout moveLayout, outerLayout, batteryBigLayout, headerLayout, adWrapper;
    private BatteryOuterCircleView outerCircleView;
    private MaterialRippleLayoutNowShrink buttonLayout;


    /**
     * This list is shared by the scan threads and the main thread. loadBatteryData replaces it
     * with the scanner's result, loadInstalledApps and loadRunningProcesses append to it off the
     * main thread, and the clean button empties it.
     */
    private ArrayList<AppEntry> processList = new ArrayList<>();
    private com.lorvono.battery.BatteryAppAdapter adapter;
    private CpuCoolerHeadRecyclerView headRecyclerView;
    private WeakHashMap cacheMap;
    /**
     * Counts how many times the pulse animation has restarted itself; nothing resets it, so its
     * 15-restart limit covers the whole life of the activity.
     */
    private int animationCount = 0;
    private BatteryResultView resultView;
    private AdData adHelper;
    /**
     * Set to true by whichever scan consumer finishes; the pulse loop reads it at the end of each
     * pass to decide whether to stop.
     */
    private boolean scanFinished = false;

    /**
     * These are kept so onDestroy can dispose the scan, timer and fallback-scan streams.
     */
    private Disposable scanSubscription, delaySubscription, processSubscription;
    private PackageManager packageManager;
    private BatteryScanner scanner;
    private int scanCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cacheMap != null) {
            cacheMap.clear();
        }
        adWrapper.removeAllViews();
        adHelper = null;
        // Disposing each live subscription stops a pending io result from reaching a consumer that
        // would update views of a destroyed activity.
        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
        }
        if (delaySubscription != null && !delaySubscription.isDisposed()) {
            delaySubscription.dispose();
        }
        if (processSubscription != null && !processSubscription.isDisposed()) {
            processSubscription.dispose();
        }
        resultView.release();
        adHelper = null;
    }


    /**
     * Binds every view once from onCreate and wires the recycler with the adapter, two item
     * decorations, a linear layout manager and the custom item animator.
     */
    private void initViews() {
        try {
            // Status bar tinting is optional here: any exception from it is swallowed, so view
            // setup still continues.
            StatusBarUtils.setStatusBarColor(BatteryActivity.this, getResources().getColor(R.color.tab));
        } catch (Exception t) {
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        outerLayout = (FrameLayout) findViewById(R.id.fl_outer);
        batteryBigLayout = (FrameLayout) findViewById(R.id.fl_battery_big);
        freeText = (TextView) findViewById(R.id.tv_battery_free);
        batteryImage = (ImageView) findViewById(R.id.iv_battery);
        buttonLayout = (MaterialRippleLayoutNowShrink) findViewById(R.id.ms_button);
        timeText = (TextView) findViewById(R.id.tv_time);
        contentText = (TextView) findViewById(R.id.tv_content);
        timeDownText = (TextView) findViewById(R.id.tv_time_down);
        contentDownText = (TextView) findViewById(R.id.tv_content_down);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeDownLayout = (LinearLayout) findViewById(R.id.ll_time_down);
        block1 = findViewById(R.id.v_block_1);
        block2 = findViewById(R.id.v_block_2);
        block3 = findViewById(R.id.v_block_3);
        block4 = findViewById(R.id.v_block_4);
        block5 = findViewById(R.id.v_block_5);
        moveLayout = (FrameLayout) findViewById(R.id.fl_move);
        outerCircleView = (BatteryOuterCircleView) findViewById(R.id.bv_main);
        headRecyclerView = (CpuCoolerHeadRecyclerView) findViewById(R.id.recyclerView);
        adapter = new com.lorvono.battery.BatteryAppAdapter(BatteryActivity.this, processList);
        headRecyclerView.setAdapter(adapter);
        headRecyclerView.addItemDecoration(new DividerItemDecoration(getResources(), R.color.rank_activity_divider_color, R.dimen.rank_activity_divider_height, 1));
        headRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        headRecyclerView.setItemAnimator(new CustomItemAnimator(this));
        // The gap is read once, in pixels, from the appicon_grid_padding_left_right dimension, and
        // ItemSpacingDecoration applies it above each row except the first.
        headRecyclerView.addItemDecoration(new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.appicon_grid_padding_left_right)));

        headerLayout = (FrameLayout) findViewById(R.id.fl_header);
        headRecyclerView.setDynamicView(headerLayout);

        // Result View Layout
        resultView = (BatteryResultView) findViewById(R.id.clean_result_admobie);

        adWrapper = (FrameLayout) findViewById(R.id.ad_wrapper);
        resultView.setStartExtraListener(this);
    }

    /**
     * Adds a fixed top gap to each row except the one at position 0, so the list starts flush with
     * its top edge.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: with spacing 24 px, rows 1, 2 and 3 each get outRect.top = 24, while row 0
            // keeps 0.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = spacing;
            }
        }
    }

    /**
     * Runs one pulse pass. The five blocks are dimmed to 0.1 alpha and moveLayout grows and
     * shrinks. At the end of each pass, onAnimationEnd either calls this method again or hides
     * batteryBigLayout.
     */
    private void startPulseAnimation() {
        block1.setAlpha(0.1f);
        block2.setAlpha(0.1f);
        block3.setAlpha(0.1f);
        block4.setAlpha(0.1f);
        block5.setAlpha(0.1f);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(block1, "Alpha", 0.1f, 0.9f).setDuration(200);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(block2, "Alpha", 0.1f, 0.9f).setDuration(200);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(block3, "Alpha", 0.1f, 0.9f).setDuration(200);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(block4, "Alpha", 0.1f, 0.9f).setDuration(200);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(block5, "Alpha", 0.1f, 0.9f).setDuration(400);

        final ValueAnimator moveAnimator = new ValueAnimator();
        // The height goes from 0 to 800 dp and back to 0 across the 2000 ms, so moveLayout sweeps
        // open and closed once per pass; each update writes the value into its layout params.
        moveAnimator.setFloatValues(0, DensityUtils2.dpToPx(800f), 0);
        moveAnimator.setDuration(2000);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moveLayout.getLayoutParams();
                lp.height = (int) value;
                moveLayout.setLayoutParams(lp);
            }
        });
        // AccelerateInterpolator computes t raised to twice its factor, so a factor of 0.5 gives t
        // itself, and the sweep advances at a constant rate.
        moveAnimator.setInterpolator(new AccelerateInterpolator(0.5f));
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                moveLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The loop stops only after at least one restart, and then only once the scan has
                // finished or 15 restarts have run. Trace: pass 1 ends with count 0 and restarts
                // (count becomes 1). If scanFinished is already true, pass 2 ends by hiding the
                // layout. If the scan never finishes, the 16th pass ends with count 15 and hides
                // it, about 32 s in all.
                if (animationCount >= 1 && (scanFinished || animationCount >= 15)) {
                    batteryBigLayout.setVisibility(View.GONE);
                } else {
                    // The new pass starts before the increment, but the count is only read when
                    // that pass ends 2000 ms later, so this order gives the same result.
                    startPulseAnimation();
                    animationCount++;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        moveAnimator.start();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim5, moveAnimator);
        set.playSequentially(anim5, anim4, anim3, anim2, anim1);
    }

    /**
     * Wires freeText as the clean trigger. It is called on each non-recent onResume, and
     * setOnClickListener replaces the earlier listener rather than adding another one.
     */
    private void setupCleanButton() {
        freeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When RepeatGuard reports a repeated call for this view id, the tap is ignored
                // and none of the steps below run.
                if (RepeatGuard.isRepeatedCall(v.getId())) {
                    return;
                }
                AppPreferences.getInstance().putLong("last_battery_time", System.currentTimeMillis());
                // Empties processList from the head one element at a time, then sends a single
                // range-removed notice for positions 0 to count-1, so the item animator can
                // animate the rows out. Example: with 4 rows, remove(0) runs 4 times and
                // notifyItemRangeRemoved(0, 4) follows.
                int count = processList.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        processList.remove(0);
                    }
                    adapter.notifyItemRangeRemoved(0, count);
                }

                new ProcessRefresher().refresh();
                delaySubscription = Flowable.timer(200, TimeUnit.MILLISECONDS)
                        .onBackpressureLatest()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {

                            }
                        });

                // Starts the animation chain: centering (700 ms), then the ring through
                // resetBatteryView(true) and playResultAnimation (1000 ms), then the return (700
                // ms), and finally resultView.show.
                animateBatteryToCenter();

                resetScanState();

                // This runs after animateBatteryToCenter has made timeLayout visible in the same
                // call, so timeLayout stays hidden while the battery moves. animateBatteryBack
                // shows it again at the end.
                timeLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Shows the estimated remaining battery time, then scans on an io thread. Back on the main
     * thread, it either sorts and shows the result or, when the result is empty, falls back to
     * loadInstalledApps.
     */
    private void loadBatteryData() {
        scanner = new BatteryScanner(this);
        long remainTime = BatteryHelper.getRemainingMillis(getApplicationContext(), ControlService.batteryLevel);
        String timeString = BatteryHelper.getHours(remainTime) + " H " + BatteryHelper.getMinutes(remainTime) + " M";
        SpannableString sb = new SpannableString(timeString);
        // Example: if getHours returns 2 and getMinutes returns 35, the text is "2 H 35 M".
        // indexOf finds H at 2 and M at 7, and each span covers just that one letter, setting it
        // to 15 dp.
        sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(15f)), timeString.indexOf("H"), timeString.indexOf("H") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(15f)), timeString.indexOf("M"), timeString.indexOf("M") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeText.setText(sb);
        contentText.setText(getResources().getString(R.string.battery_battery_lift));

        scanSubscription = Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> e) {
                // Any exception in reset or scan is swallowed and onNext still fires, so the
                // main-thread consumer always runs. If scan threw, processList stays as the empty
                // list assigned just above, and the consumer takes the fallback branch.
                try {
                    processList = new ArrayList<>();
                    scanner.reset();
                    // The field is reassigned, not filled in, so the list the adapter shows is
                    // left alone here. The adapter receives the new list only through setData on
                    // the main thread.
                    processList = (ArrayList<AppEntry>) scanner.scan(getApplicationContext(), false);
                    scanCount = scanner.count;
                } catch (Exception e1) {
                }
                // One value is emitted and onComplete is never called, so the subscription stays
                // open until onDestroy disposes it.
                e.onNext(1);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // An empty result, whether the scanner found nothing or threw, switches to
                        // loadInstalledApps, which sets scanFinished itself when its own scan
                        // ends. The pulse loop keeps running in the meantime.
                        if (processList.size() == 0) {
                            loadInstalledApps();
                        } else {
                            // Sorts by priority, highest first: the comparator returns -1 when lhs
                            // is larger. Example: priorities 3, 7, 5 come out as 7, 5, 3. Equal
                            // priorities keep their scan order, because Collections.sort is
                            // stable.
                            Collections.sort(processList, new Comparator<AppEntry>() {
                                @Override
                                public int compare(AppEntry lhs, AppEntry rhs) {
                                    return compareByPriority(lhs, rhs);
                                }

                                public int compareByPriority(AppEntry lhs, AppEntry rhs) {
                                    if (lhs.priority > rhs.priority) return -1;
                                    else if (lhs.priority == rhs.priority) return 0;
                                    else return 1;
                                }
                            });
                            scanFinished = true;
                            // Cached row views are discarded before setData, so no recycled holder
                            // from the previous list is reused for the new one.
                            headRecyclerView.getRecycledViewPool().clear();
                            adapter.setData(processList);
                        }

                    }
                });
    }

    /**
     * Builds the fallback list. On an io thread it collects running non-system apps, then adds
     * installed non-system packages other than this app, merging by package name. The main thread
     * then sorts the result and shows it.
     */
    private void loadInstalledApps() {
        packageManager = getApplicationContext().getPackageManager();
        processSubscription = Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> emitter) {
                try {
                    loadRunningProcesses();
                    List<PackageInfo> packages = packageManager.getInstalledPackages(0);
                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo packageInfo = packages.get(i);
                        // Keeps only packages without FLAG_SYSTEM, and skips this app by exact
                        // package-name match, while loadRunningProcesses uses a contains test.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                                && !packageInfo.packageName.equals(CustomApplication.getInstance().getPackageName())) {
                            AppEntry entry = new AppEntry();
                            entry.label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                            entry.packageName = packageInfo.packageName;
                            // apkSize is the byte length of the file at publicSourceDir;
                            // File.length returns 0 when that file cannot be read.
                            entry.apkSize = new File(packageInfo.applicationInfo.publicSourceDir).length();
                            boolean listed = false;
                            // Merges with the entries from loadRunningProcesses by package name:
                            // each matching entry takes the size, and no new entry is added for
                            // that package. Example: a running list [A] plus installed packages A
                            // and B gives [A with its size, B].
                            for (int j = 0; j < processList.size(); j++) {
                                if (processList.get(j).packageName.equals(packageInfo.packageName)) {
                                    processList.get(j).apkSize = entry.apkSize;
                                    listed = true;
                                }
                            }
                            if (!listed) processList.add(entry);
                        }
                    }
                } catch (Exception e) {
                }
                // A failure anywhere in the loop ends it early but keeps the entries gathered so
                // far. The value is still emitted once, so the consumer always runs.
                emitter.onNext(1);

            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object o) {
                        // scanFinished is set here as well, so the pulse loop can stop after the
                        // fallback path, because the first consumer never sets it on that branch.
                        scanFinished = true;
                        Collections.sort(processList, new Comparator<AppEntry>() {
                            @Override
                            public int compare(AppEntry lhs, AppEntry rhs) {
                                return compareByPriority(lhs, rhs);
                            }

                            public int compareByPriority(AppEntry lhs, AppEntry rhs) {
                                if (lhs.priority > rhs.priority) return -1;
                                else if (lhs.priority == rhs.priority) return 0;
                                else return 1;
                            }
                        });
                        headRecyclerView.getRecycledViewPool().clear();
                        adapter.setData(processList);
                    }
                });
    }

    /**
     * Appends running non-system apps to processList while it holds fewer than 15 entries, using
     * the process query each API level offers. A lookup failure skips only that one package.
     */
    private void loadRunningProcesses() {
        if (processList == null) {
            processList = new ArrayList<>();
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {// 7.0以上
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The query lists services, not apps, so an app with several running services passes
            // through the filters, and can be added, once per service.
            List<ActivityManager.RunningServiceInfo> runningServices = mActivityManager.getRunningServices(Integer.MAX_VALUE);
            // With no services the method returns early, and loadInstalledApps still goes on to
            // add the installed packages.
            if (null == runningServices || runningServices.size() == 0) {
                return;
            }
            Iterator<ActivityManager.RunningServiceInfo> itServices = runningServices.iterator();
            while (itServices.hasNext()) {
                AppEntry entry = new AppEntry();
                try {
                    ActivityManager.RunningServiceInfo rsi = itServices.next();
                    // The service's process name is used as the package name. When it does not
                    // name a package, getApplicationInfo throws and the catch skips it.
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(rsi.process, 0);
                    //过滤当前应用过程
                    if (appInfo.packageName.contains(getPackageName())) {
                        // Because this uses contains, any package whose name includes this app's
                        // package name is skipped as well.
                        continue;
                    }
                    entry.label = (String) appInfo.loadLabel(getPackageManager());
                    entry.packageName = rsi.process;
                    //过滤系统应用
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    //运行中的服务数量
                    if (processList.size() < 15) {
                        // The size test counts entries already in the list, so once it holds 15,
                        // later matches are ignored while the loop still runs to the end.
                        processList.add(entry);
                    }

                } catch (Exception ignored) {
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上
            // API 21 to 23 uses ProcessProvider. The package name serves as the lookup key
            // and the entry's package name.
            List<AndroidAppProcess> list = ProcessProvider.getRunningProcesses();
            // Each AndroidAppProcess contributes one package, and the same own-app filter, system
            // filter and 15-entry cap apply as in the service branch.
            for (int i = 0; i < list.size(); i++) {
                AppEntry entry = new AppEntry();
                try {
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(list.get(i).getPackageName(), 0);
                    //过滤当前应用过程
                    if (appInfo.packageName.contains(getPackageName())) {
                        continue;
                    }
                    entry.label = (String) appInfo.loadLabel(getPackageManager());
                    entry.packageName = list.get(i).getPackageName();
                    //过滤系统应用
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    //运行中的服务数量
                    if (processList.size() < 15) {
                        processList.add(entry);
                    }

                } catch (Exception ignored) {
                }
            }

        } else {// 5.0以下
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Below API 21, each running process is read, and every package in its pkgList is
            // checked separately, so a process that hosts several packages can add several
            // entries.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> itRunningApps = runningAppProcesses.iterator();
            while (itRunningApps.hasNext()) {
                String[] pkgNameList = itRunningApps.next().pkgList;
                for (String pkgName : pkgNameList) {
                    AppEntry entry = new AppEntry();
                    try {
                        ApplicationInfo appInfo = getPackageManager().getApplicationInfo(pkgName, 0);
                        if (appInfo.packageName.contains(getPackageName())) {
                            continue;
                        }
                        entry.label = (String) appInfo.loadLabel(getPackageManager());
                        entry.packageName = pkgName;
                        //过滤系统应用
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            continue;
                        }
                        //运行中的服务数量
                        if (processList.size() < 15) {
                            processList.add(entry);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private void resetScanState() {
    }

    /**
     * Puts the screen into the result state by hiding the time, button, list and pulse layouts,
     * then starts the ring animation. When withAnimation is false, on a recent-clean resume, the
     * battery image is placed straight at the centered 1.5x pose that animateBatteryToCenter would
     * end on.
     */
    private void resetBatteryView(boolean withAnimation) {
        timeLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        headRecyclerView.setVisibility(View.GONE);
        batteryBigLayout.setVisibility(View.GONE);
        if (!withAnimation) {
            // The height here comes from the screen height minus 56 dp and the navigation bar, not
            // from outerLayout. Example: at 3x density on a 1920 px screen with a 144 px bar, 1920
            // - 168 - 144 = 1608, so translationY = 804 - 300 = 504 and translationX = 300.
            int height = DisplayUtils.getScreenHeight(BatteryActivity.this) - DensityUtils2.dpToPx(56f) - NavigationBarUtils.getHeight(getApplicationContext());
            batteryImage.setTranslationX(DensityUtils2.dpToPx(100f));
            batteryImage.setTranslationY(height / 2 - DensityUtils2.dpToPx(100f));
            batteryImage.setScaleX(1.5f);
            batteryImage.setScaleY(1.5f);
        }
        playResultAnimation(withAnimation);
    }

    /**
     * Grows the outer ring by animating the "rediuO" property from 0 to 420 over 1000 ms;
     * ObjectAnimator reaches it through the view's setter for that property name. The ring's start
     * fills in or hides the time texts, and its end hides the ring and calls animateBatteryBack.
     */
    public void playResultAnimation(final boolean canAnim) {
        ObjectAnimator ringAnimator = ObjectAnimator.ofFloat(outerCircleView, "rediuO", 0, 420).setDuration(1000);
        ringAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                outerCircleView.setVisibility(View.VISIBLE);
                timeDownLayout.setVisibility(View.VISIBLE);
                if (canAnim) {
                    Random random = new Random();
                    // nextInt(10) yields 0 to 9, so the displayed extension is 10 to 19 hours; a
                    // draw of 4 shows 14. The upper and lower time texts both get the same value.
                    int baseHour = random.nextInt(10);
                    int saveHour = baseHour + 10;
                    timeText.setText(getResources().getString(R.string.battery_extended, saveHour));
                    timeDownText.setText(getResources().getString(R.string.battery_extended, saveHour));
                    contentText.setText(getResources().getString(R.string.battery_optimized));
                    contentDownText.setText(getResources().getString(R.string.battery_optimized));
                } else {
                    // On the recent-clean path the hour texts are hidden, and the content texts
                    // keep whatever text they already had.
                    timeText.setVisibility(View.GONE);
                    timeDownText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                outerCircleView.setVisibility(View.GONE);
                timeDownLayout.setVisibility(View.GONE);

                animateBatteryBack();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ringAnimator.start();
    }

    /**
     * Hides the button and list, then over 700 ms moves the battery image 100 dp to the right and
     * down to the vertical middle of outerLayout while scaling it to 1.5x. Its end calls
     * resetBatteryView(true). Example: a 1200 px tall outerLayout at 3x density gives translationY
     * 0 → 600 - 300 = 300 and translationX 0 → 300.
     */
    public void animateBatteryToCenter() {
        buttonLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        headRecyclerView.setVisibility(View.GONE);
        int height = outerLayout.getHeight();

        ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(batteryImage, "translationY", 0, height / 2 - DensityUtils2.dpToPx(100f));

        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(batteryImage, "translationX", 0, DensityUtils2.dpToPx(100f));
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(batteryImage, "ScaleX", 1f, 1.5f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(batteryImage, "ScaleY", 1f, 1.5f);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(moveYAnimator, moveXAnimator, scaleXAnimator, scaleYAnimator);
        set.setDuration(700);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetBatteryView(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Mirrors animateBatteryToCenter, returning the image from the centered 1.5x pose to its
     * origin over 700 ms. It reads outerLayout's height again to compute the starting vertical
     * offset.
     */
    public void animateBatteryBack() {
        int height = outerLayout.getHeight();
        ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(batteryImage, "translationY", height / 2 - DensityUtils2.dpToPx(100f), 0);
        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(batteryImage, "translationX", DensityUtils2.dpToPx(100f), 0);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(batteryImage, "ScaleX", 1.5f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(batteryImage, "ScaleY", 1.5f, 1f);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(moveYAnimator, moveXAnimator, scaleXAnimator, scaleYAnimator);
        set.setDuration(700);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only once the battery is back in place does the result view appear and the time
                // row return.
                resultView.show();
                timeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. After a recent battery clean it skips scanning and replays the
        // result without the centering animation. Otherwise it wires the clean button, starts a
        // new scan and begins the pulse loop.
        if (CleanTimeChecker.isBatteryRecent(this)) {
            resetScanState();
            resetBatteryView(false);
        } else {
            setupCleanButton();
            loadBatteryData();

            startPulseAnimation();
        }
    }

    /**
     * Handles the feature buttons by id: each case ignores a repeated tap for its id, opens its
     * screen and closes this one. Boost and junk clean also log a StatsTracker event and, after
     * the switch, an Analytics category and action. The cooler case and any other id return before
     * any Analytics call.
     */
    @Override
    public void onClick(View v) {
        String category;
        String action;
        switch (v.getId()) {
            case R.id.open_func_boost:
                if (RepeatGuard.isRepeatedCall(v.getId())) {
                    return;
                }
                BoostScanActivity_Revolution.startScreen(this, null, null);
                finish();
                StatsTracker.INSTANCE.log("btn_click_boost");
                category = "boost_category";
                action = "btn_click_boost";
                break;
            case R.id.open_func_cooler:
                if (RepeatGuard.isRepeatedCall(v.getId())) {
                    return;
                }
                CpuActivity.launch(this);
                finish();
                return;
            case R.id.open_func_junk_clean:
                if (RepeatGuard.isRepeatedCall(v.getId())) {
                    return;
                }
                JunkFilesScanActivity_Rx_Test.launch(this);
                finish();
                StatsTracker.INSTANCE.log("btn_click_clean");
                category = "junk_category";
                action = "btn_click_clean";
                break;
            default:
                return;
        }
        Analytics.logEvent(category, action);
    }

    @Override
    public void onAnimationsFinished() {
    }

}
