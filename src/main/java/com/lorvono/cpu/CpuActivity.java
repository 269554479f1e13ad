/*
 * Shows a CPU cooling screen that scans running apps, lists up to 15 non-system ones sorted by
 * importance from high to low, and stops the checked ones when the cool-down button is pressed.
 * initView sets up the list and posts loadProcesses to the main-thread handler. That load tries
 * the process-stat parse first. If that yields nothing, it falls back to loadRunningProcesses, a
 * scan chosen by SDK level that sends MSG_LOAD_DATA_FINISHED after one second. That message feeds
 * processes into displayProcesses, which either fills the adapter or finishes and opens the result
 * screen when nothing remains. onResume restarts the scanner flicker and the twinkle and
 * thermometer animations, and the twinkle keeps starting new passes until the list is shown.
 * clearApps stops checked apps and empties the adapter, and onAnimationsFinished schedules the
 * single MSG_ANIM_FINISHED that opens the result screen.
 */
package com.lorvono.cpu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvono.cpu.view.CpuCoolerHeadRecyclerView;
import com.lorvono.cpu.view.MyCpuScanView;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.xingqi.qlxzs.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.CleanTimeChecker;
import unnamed.CustomItemAnimator;
import unnamed.DensityUtils2;
import unnamed.Logger;
import unnamed.ProcessProvider;
import unnamed.RepeatGuard;
import unnamed.StatusBarUtils;

public class CpuActivity extends BaseActivity implements CpuAppAdapter.SelectionListener, CustomItemAnimator.AnimationsFinishedListener {

    @BindView(R.id.recyclerView)
    CpuCoolerHeadRecyclerView mRecyclerView;

    private CpuAppAdapter adapter;

    private MyCpuScanView cpuScanView;
    /**
     * Set once the result screen has been scheduled; onAnimationsFinished reads it so
     * MSG_ANIM_FINISHED is sent at most once.
     */
    private boolean resultShown = false;

    private FrameLayout twinkleLayout;
    private ImageView tempImage;

    private Disposable scanDisposable;

    private FrameLayout twinkleMainLayout, headerLayout;
    private TextView coolDownButton;
    private ValueAnimator twinkleAnimator, tempAnimator;

    /**
     * Shared by the posted load in loadProcesses and the twinkle repeat callback, so
     * loadRunningProcesses is started by at most one of them.
     */
    private boolean loadStarted;
    /**
     * Set when displayProcesses fills the adapter; the twinkle end callback checks it to stop
     * starting new passes and hide the twinkle overlay.
     */
    private boolean processesShown;

    /**
     * Raw scan result, either the process-stat list or the fallback list of at most 15 non-system
     * apps; MSG_UI_CLEAR walks it by clearIndex.
     */
    private List<AppProcessInfo> processes;

    /**
     * Filtered, capped and sorted copy of processes that the adapter shows and clearApps walks for
     * checked entries.
     */
    List<AppProcessInfo> displayedProcesses = new ArrayList<>();

    /**
     * Names collected while scanning and passed to the result screen as the appName extra.
     */
    ArrayList<String> processNames = new ArrayList<>();
    PackageManager packageManager = null;

    ActivityManager activityManager = null;

    /**
     * If CleanTimeChecker reports a recent cool-down, goes straight to the result screen with
     * animAction 100 and no transition; otherwise opens this activity.
     */
    public static void launch(Activity activity) {
        if (CleanTimeChecker.isCoolRecent()) {
            Intent coolResultAc = new Intent(activity, CoolResultActivity_New.class);
            coolResultAc.putExtra("animAction", 100);
            activity.startActivity(coolResultAc);
            activity.overridePendingTransition(0, 0);
        } else {
            activity.startActivity(new Intent(activity, CpuActivity.class));
        }
    }

    /**
     * Opens the system app-details settings page for pkg, addressed by a package: URI.
     */
    private void openPackageDetail(String pkg) {
        Logger.log("CpuActivity", "showPackageDetail: ");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", pkg, null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Fallback scan chosen by SDK level: running services above M, ProcessProvider's process list
     * from Lollipop through M, and running app processes below that. Each branch skips this app's
     * own package, marks system apps without listing them and lists at most 15 others. Any entry
     * whose lookup or parsing throws is dropped.
     */
    private void loadRunningProcesses() {
        if (processes == null) processes = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ArrayList<String> running = new ArrayList<>();
            ActivityManager localActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceInfos = localActivityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceInfos != null && serviceInfos.size() != 0) {
                Iterator<ActivityManager.RunningServiceInfo> serviceIterator = serviceInfos.iterator();
                Random random = new Random();
                while (serviceIterator.hasNext()) {
                    AppProcessInfo ao = new AppProcessInfo();
                    try {
                        ActivityManager.RunningServiceInfo serviceInfo = serviceIterator.next();
                        PackageManager pm = getPackageManager();
                        ApplicationInfo appinfo = pm.getApplicationInfo(serviceInfo.process, 0);
                        // A package running several services is listed once; running holds the
                        // packages already added.
                        if ((appinfo.packageName.contains(getPackageName())) || (running.contains(appinfo.packageName)))
                            continue;
                        ao.appName = (String) appinfo.loadLabel(pm);
                        ao.processName = serviceInfo.process;
                        // Importance here is a random value from 0 to 14, and it decides the sort
                        // order in displayProcesses.
                        ao.importance = random.nextInt(15);
                        // Added before the system check and the 15 cap, so processNames can hold
                        // more names than are listed.
                        processNames.add(ao.processName);
                        if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            ao.isSystemApp = true;
                        } else {
                            if (processes.size() < 15) {
                                running.add(appinfo.packageName);
                                processes.add(ao);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<AndroidAppProcess> appProcesses = ProcessProvider.getRunningProcesses();
            for (int i = 0; i < appProcesses.size(); i++) {
                AppProcessInfo ao = new AppProcessInfo();
                try {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo appinfo = pm.getApplicationInfo(appProcesses.get(i).getPackageName(), 0);
                    if (!appinfo.packageName.contains(getPackageName())) {
                        ao.appName = (String) appinfo.loadLabel(pm);
                        ao.processName = appProcesses.get(i).getPackageName();
                        // The text before the first colon of the cpu cgroup entry must parse as an
                        // integer, so text starting "7:" gives 7; otherwise the exception skips
                        // this process.
                        String status = appProcesses.get(i).cgroup().getGroup("cpu").toString();
                        String cpuUsage = status.split(":")[0];
                        int cpu = Integer.parseInt(cpuUsage);
                        ao.importance = cpu;
                        if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            ao.isSystemApp = true;
                        } else {
                            if (processes.size() < 15) processes.add(ao);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } else {
            ActivityManager localActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = localActivityManager.getRunningAppProcesses();
            Random random = new Random();
            for (ActivityManager.RunningAppProcessInfo next : appProcessInfos) {
                // Each package sharing a process becomes its own entry.
                for (String pkgName : next.pkgList) {
                    AppProcessInfo ao = new AppProcessInfo();
                    try {
                        PackageManager pm = getPackageManager();
                        ApplicationInfo appinfo = pm.getApplicationInfo(pkgName, 0);
                        if (!appinfo.packageName.contains(getPackageName())) {
                            ao.appName = (String) appinfo.loadLabel(pm);
                            ao.processName = pkgName;
                            ao.importance = random.nextInt(15);
                            if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                ao.isSystemApp = true;
                            } else {
                                if (processes.size() < 15) processes.add(ao);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Hands the list to displayProcesses through the handler one second after the scan ends.
        handler.sendEmptyMessageDelayed(MSG_LOAD_DATA_FINISHED, 1000);
    }

    /**
     * Builds a fresh list from parsed process-stat rows whose user column (index 8) isn't root,
     * radio, system or shell and whose package column (index 9) resolves. Column 0 is the pid, 2
     * the CPU percent with a trailing %, 3 the state and 4 the thread count. Also replaces
     * rootProcesses and processStats with the latest results.
     */
    private List<AppProcessInfo> loadProcessesFromRoot() {

        rootProcesses = new ArrayList<>();
        processStats = AppProcessScanner.parseProcessStats(AppProcessScanner.readProcessStats());
        int size = processStats.size();
        for (int i = 0; i < size; i++) {
            String[] strings = processStats.get(i);
            if (!(strings[0] == null)) {
                String user = strings[8];
                if (!user.equals("root") && !user.equals("radio") && !user.equals("system") && !user.equals("shell")) {
                    String packageName = strings[9];
                    ApplicationInfo applicationInfo;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        if (applicationInfo == null)
                            continue;
                    } catch (PackageManager.NameNotFoundException ex) {
                        // Unknown package: add its usage to an already listed process of the same user or name
                        for (int j = 0; j < rootProcesses.size(); j++) {
                            // Only the first listed entry with the same user or name gets the
                            // row's usage: a "0%" row adds 2, and any other adds its number, so
                            // "7%" adds 7. If nothing matches, the row is dropped.
                            if (rootProcesses.get(j).uid.equals(strings[8]) || rootProcesses.get(j).processName.equals(strings[9])) {
                                if (strings[2].replace("%", "").equals("0")) {
                                    rootProcesses.get(j).importance = rootProcesses.get(j).importance + 2;
                                } else {
                                    rootProcesses.get(j).importance = rootProcesses.get(j).importance + Integer.valueOf(strings[2].replace("%", ""));
                                }
                                break;
                            }
                        }
                        continue;
                    }
                    AppProcessInfo ao = new AppProcessInfo();
                    // System apps get an entry object that is never added.
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        ao.isSystemApp = true;
                    } else {
                        ao.processName = strings[9];
                        // Names containing the fixed marker are skipped; kept entries take their
                        // fields from the row, so "12%" becomes importance 12.
                        if (!applicationInfo.processName.contains("com.example.")) {
                            ao.pid = Integer.parseInt(strings[0]);
                            ao.importance = Integer.valueOf(strings[2].replace("%", ""));
                            ao.state = strings[3];
                            ao.threadCount = strings[4];
                            ao.uid = strings[8];
                            ao.appName = applicationInfo.loadLabel(packageManager).toString();
                            // processNames gets the application's process name, while the entry's
                            // processName is the row's column 9.
                            processNames.add(applicationInfo.processName);
                            rootProcesses.add(ao);
                        }
                    }
                }
            }
        }
        return rootProcesses;
    }

    //关闭应用
    public void forceStopApp(String pkgName) {
        if (pkgName.indexOf(":") != -1) {
            String[] apps = pkgName.split(":");
            pkgName = apps[0];
        }
        try {
            activityManager.killBackgroundProcesses(pkgName);
            Runtime.getRuntime().exec("am force-stop " + pkgName);
            Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, pkgName);
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies, in list order, up to 15 entries whose name lacks the fixed marker; later entries are
     * skipped rather than ending the loop. With none left, it finishes and opens the result screen
     * with animAction 97 instead of listing anything. Otherwise it sets processesShown, sorts by
     * importance from high to low and hands the list to the adapter.
     */
    public void displayProcesses(List<AppProcessInfo> list) {
        displayedProcesses.clear();
        for (AppProcessInfo info : list) {

            if (info.processName.contains("com.sample.")) continue;

            if (this.displayedProcesses.size() >= 15) continue;
            this.displayedProcesses.add(info);
        }

        if (this.displayedProcesses.size() == 0) {
            finish();

            Intent resultIntent = new Intent(CpuActivity.this, CoolResultActivity_New.class);
            resultIntent.putExtra("appName", processNames);
            resultIntent.putExtra("animAction", 97);
            startActivity(new Intent(resultIntent));

            overridePendingTransition(0, 0);
            return;

        }
        processesShown = true;
        Collections.sort(displayedProcesses, new CpuUsageComparator());
        adapter.addItems(displayedProcesses);
    }

    /**
     * Sorts in descending order of importance, so 12 comes before 5 and equal values keep a 0
     * result.
     */
    private class CpuUsageComparator implements Comparator {

        CpuUsageComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            AppProcessInfo ao1 = (AppProcessInfo) o1;
            AppProcessInfo ao2 = (AppProcessInfo) o2;

            if (ao1.importance < ao2.importance) {
                return 1;
            } else if (ao1.importance == ao2.importance) {
                return 0;
            }
            return -1;
        }
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        coolDownButton.setEnabled(selected);
    }

    /**
     * Both are rebuilt on every loadProcessesFromRoot call.
     */
    List<AppProcessInfo> rootProcesses = null;

    List<String[]> processStats = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clean;
    }


    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        // Status bar tinting failures are ignored so the screen still opens.
        try {
            StatusBarUtils.setStatusBarColor(CpuActivity.this,CpuActivity.this.getResources().getColor(R.color.tab));
        } catch (Exception ignored) {
        }
        // Binding fills mRecyclerView, which the lines below use.
        ButterKnife.bind(this);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getApplicationContext().getPackageManager();
        adapter = new CpuAppAdapter(new ArrayList<AppProcessInfo>(), this, this);
        this.mRecyclerView.setAdapter(adapter);
        this.mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources(), R.color.rank_activity_divider_color, R.dimen.rank_activity_divider_height, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        this.mRecyclerView.setItemAnimator(new CustomItemAnimator(this));

        this.mRecyclerView.addItemDecoration(new TopSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.appicon_grid_padding_left_right)));


        coolDownButton = (TextView) findViewById(R.id.tv_cooldown);

        headerLayout = (FrameLayout) findViewById(R.id.fl_header);
        mRecyclerView.setDynamicView(headerLayout);

        // Cleared before the posted load so that load may still run the fallback scan.
        loadStarted = false;
        // The load is posted to the handler, so it runs after initView returns.
        loadProcesses();
        coolDownButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // RepeatGuard drops repeated presses by view id before the cool time is stored.
                if (RepeatGuard.isRepeatedCall(v.getId())) return;
                AppPreferences.getInstance().putLong("last_cool_time", System.currentTimeMillis());
                clearApps();
            }
        });
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // startScanner and startAnimations use these views from onResume, so they must be assigned
        // before then.
        cpuScanView = (MyCpuScanView) findViewById(R.id.csv_main);
        twinkleLayout = (FrameLayout) this.findViewById(R.id.fl_twinkle);
        tempImage = (ImageView) this.findViewById(R.id.iv_temp);

        twinkleMainLayout = (FrameLayout) findViewById(R.id.fl_twinkle_main);
    }

    /**
     * Created while the activity is constructed on the main thread, so every message and posted
     * runnable, the process scans included, runs on the UI thread. handleMessage returns false in
     * every case.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA_FINISHED:
                    displayProcesses(processes);
                    break;
                // Finishes this activity and opens the result screen without an animAction extra.
                case MSG_ANIM_FINISHED:
                    finish();
                    Intent resultIntent = new Intent(CpuActivity.this, CoolResultActivity_New.class);
                    resultIntent.putExtra("appName", processNames);
                    startActivity(new Intent(resultIntent));

                    overridePendingTransition(0, 0);
                    break;
                // Walks processes one entry per message using clearIndex. System apps and names
                // matching the fixed prefixes are passed over after 10 ms; for any other entry its
                // settings page is opened and the next step waits 2 seconds. Once past the end,
                // clearApps runs. The case has no break and falls into default, which only breaks.
                case MSG_UI_CLEAR:
                    if (clearIndex < processes.size()) {
                        if (processes.get(clearIndex).processName.contains("com.google.") || processes.get(clearIndex).processName.contains("com.facebook.") || processes.get(clearIndex).isSystemApp || processes.get(clearIndex).processName.contains("com.lorvono")) {
                            handler.sendEmptyMessageDelayed(MSG_UI_CLEAR, 10);
                        } else {
                            openPackageDetail(processes.get(clearIndex).processName);
                            handler.sendEmptyMessageDelayed(MSG_UI_CLEAR, 2000L);
                        }
                        clearIndex++;
                    } else {
                        clearApps();
                    }
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onAnimationsFinished() {
        // Guard so the result screen is scheduled only once, whether this is called by the item
        // animator or by clearApps, and not at all once onDestroy has dropped the handler.
        if (resultShown || handler == null) return;
        resultShown = true;
        handler.sendEmptyMessageDelayed(MSG_ANIM_FINISHED, 300);
    }

    /**
     * The what codes for handler messages.
     */
    private final static int MSG_LOAD_DATA_FINISHED = 1;
    private final static int MSG_ANIM_FINISHED = 2;
    private final static int MSG_UI_CLEAR = 3;

    /**
     * The root-stat list is tried first. Only when it is null or empty and no load has started
     * does the fallback scan run, and that scan sends the finish message itself.
     */
    public void loadProcesses() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                processes = loadProcessesFromRoot();
                if (!loadStarted) {
                    loadStarted = true;
                    if (processes == null || processes.size() == 0) {
                        loadRunningProcesses();
                    } else {
                        handler.sendEmptyMessage(MSG_LOAD_DATA_FINISHED);
                    }
                }
            }
        });
    }

    /**
     * repeatCount counts twinkle repeats starting from 1; clearIndex is the next processes entry
     * for MSG_UI_CLEAR.
     */
    int repeatCount = 1;
    int clearIndex = 0;

    /**
     * Records clear_time, then walks the displayed list backwards and stops every checked app on
     * SDK M (23) and below, before emptying the adapter. On newer SDKs the checked apps are only
     * removed from the list.
     */
    void clearApps() {
        Logger.log("CpuActivity", "clearApp: ");
        AppPreferences.getInstance().putLong("clear_time", System.currentTimeMillis());
        // With nothing displayed, the result screen is scheduled here directly; the guard in
        // onAnimationsFinished keeps a later call from scheduling it twice.
        if (displayedProcesses.size() == 0) {
            onAnimationsFinished();
        }
        for (int i = displayedProcesses.size() - 1; i >= 0; i--) {
            if (displayedProcesses.get(i).isChecked) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    forceStopApp(displayedProcesses.get(i).processName);
                }
            }
        }
        adapter.clearItems();
    }

    /**
     * Adds topSpacing pixels above every item except the one at adapter position 0.
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing;

        public TopSpacingDecoration(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildPosition(view) != 0) { // item position
                outRect.top = topSpacing;
            }
        }
    }

    /**
     * Called on every onResume; each call cancels the running twinkle animator, builds new
     * animators and replaces the previous references.
     */
    public void startAnimations() {
        // Listeners go first because cancelling a running animator fires onAnimationEnd, which
        // would otherwise call startAnimations again.
        if (twinkleAnimator != null) {
            twinkleAnimator.removeAllListeners();
            twinkleAnimator.cancel();
        }

        twinkleAnimator = new ValueAnimator();
        // Height rises from 0 to 660 dp and falls back to 0 over 3 seconds.
        twinkleAnimator.setFloatValues(0, DensityUtils2.dpToPx(660f), 0);
        twinkleAnimator.setDuration(3000);
        twinkleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) twinkleLayout.getLayoutParams();
                params.height = (int) value;
                twinkleLayout.setLayoutParams(params);
            }
        });
        twinkleAnimator.setInterpolator(new AccelerateInterpolator(0.5f));

        twinkleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                twinkleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Until the list is shown, each finished pass starts a whole new pass and a new
                // temperature animator; after that the twinkle overlay is hidden.
                if (!processesShown) {
                    startAnimations();
                } else {
                    twinkleMainLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // At a count of 12 this finishes and opens the result screen with animAction 97;
                // at 6 it starts the fallback scan if no load has begun. The count rises on each
                // call.
                if (repeatCount == 12) {
                    finish();
                    Intent resultIntent = new Intent(CpuActivity.this, CoolResultActivity_New.class);
                    resultIntent.putExtra("appName", processNames);
                    resultIntent.putExtra("animAction", 97);
                    startActivity(new Intent(resultIntent));

                    overridePendingTransition(0, 0);
                } else if (repeatCount == 6) {
                    if (!loadStarted) {
                        loadStarted = true;
                        loadRunningProcesses();
                    }
                }
                repeatCount++;
            }
        });

        twinkleAnimator.start();

        float density = CpuActivity.this.getResources().getDisplayMetrics().density;
        tempAnimator = new ValueAnimator();
        // value runs from 0 to 60 dp, with height = 80 dp − value and top margin = 75 dp + value.
        // At the end the image is 20 dp tall at 135 dp, and its bottom edge stays at 155 dp
        // throughout.
        tempAnimator.setFloatValues(0, 60 * density);
        tempAnimator.setDuration(3000);
        tempAnimator.setInterpolator(new AccelerateInterpolator(0.5f));
        tempAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tempImage.getLayoutParams();
                params.height = (int) (80 * density - value);
                params.topMargin = (int) (75 * density + value);
                tempImage.setLayoutParams(params);
            }
        });
        tempAnimator.start();
    }

    /**
     * Each tick re-randomizes the scan view alphas; the handle is kept in scanDisposable for
     * onDestroy, and a previous one is disposed first.
     */
    public void startScanner() {
        if (scanDisposable != null) scanDisposable.dispose();
        // timer emits once after 200 ms, and repeat(500) subscribes again each time, giving 500
        // ticks about 200 ms apart; observeOn moves each tick to the main thread for the view
        // update.
        scanDisposable = Flowable.timer(200L, TimeUnit.MILLISECONDS)
                .onBackpressureLatest()
                .repeat(500L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        cpuScanView.randomizeAlphas();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the handler is nulled; onAnimationsFinished checks
        // for null, so later animator callbacks send nothing.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        if (twinkleAnimator != null) {
            // Listeners are removed before cancel so the end callback can't start a new pass on a
            // destroyed activity.
            twinkleAnimator.removeAllListeners();
            twinkleAnimator.removeAllUpdateListeners();
            twinkleAnimator.cancel();
            twinkleAnimator = null;
        }
        if (tempAnimator != null) {
            tempAnimator.removeAllListeners();
            tempAnimator.removeAllUpdateListeners();
            tempAnimator.cancel();
            tempAnimator = null;
        }
        // Releases the lists and the bound view.
        processes = null;
        displayedProcesses = null;
        processNames = null;
        mRecyclerView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the scanner and the animations; both methods replace what the
        // previous call started.
        startScanner();
        startAnimations();
    }
}
