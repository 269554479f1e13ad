/*
 * Runs a junk scan screen and then a clean-up animation. onCreate builds the views and a list
 * adapter over a copy of the junk groups, then starts three scans at once: a cache scan and a file
 * scan, each polled by a 50 ms interval, and a one-shot running-process scan. Each scan sets its
 * done flag and copies its categories' sizes into the adapter items on the main thread; only when
 * all three flags are set does refreshIfReady total the sizes and expand the list. The clean
 * button starts a clean task and a short timer whose handler messages lead to the result
 * animation, which opens the result screen with the selected size unless the user has left.
 * onDestroy stops the timers, streams, task and handler before clearing the shared data.
 */
package com.lorvono.junkclean.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.junkclean.view.JunkClenProgress;
import com.lorvono.junkclean.view.ZoomHeadRecyclerView_Junk;
import com.lorvono.utils.memory.AppProcessInfo;
import com.xingqi.qlxzs.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import unnamed.JunkSelectListener;
import unnamed.CleanTask;
import unnamed.CacheScanner;
import unnamed.JunkScanner;
import unnamed.ExpandableHeaderItem;
import unnamed.SubItem;
import unnamed.Analytics;
import unnamed.StatsTracker;
import unnamed.JunkItemAnimator;
import unnamed.AppInfoUtils;
import unnamed.FileUtils;
import unnamed.JunkDataManager;
import unnamed.Logger;
import unnamed.CleanTimeChecker;
import unnamed.AppPreferences;
import unnamed.FormattedSize;
import unnamed.StatusBarUtils;

public class JunkFilesScanActivity_Rx_Test extends AppCompatActivity implements View.OnClickListener, JunkSelectListener.Listener {

    /**
     * Distinct what codes for the handler below; the timer thread posts them so that view work
     * runs on the main thread.
     */
    private static final int MSG_TIMER_TICK = 8209;
    private static final int MSG_UPDATE_JUNK = 8210;
    private static final int MSG_START_ANIM = 8211;

    /**
     * One flag per scan, each set on the main thread by that scan's consumer. loadData resets all
     * three, and refreshIfReady does the final totals only when all three are true.
     */
    private boolean cacheDone = false, appsDone = false, otherDone = false;

    /**
     * Group map from the data manager, looked up by category number (0 for cache, 1 to 3 for the
     * file scan, 4 for apps); syncItemStates copies selectMode and totalSize from it into the
     * adapter's items.
     */
    private LinkedHashMap<Integer, ExpandableHeaderItem> itemsById = null;
    /**
     * Copy of the junk groups handed to the adapter; onChildChecked looks headers up in it by
     * position.
     */
    private ArrayList<ExpandableHeaderItem> itemList = null;

    private Disposable timerSubscription,otherSubscription,cacheSubscription,appSubscription;
    private JunkSelectListener junkAdapter;
    private ZoomHeadRecyclerView_Junk junkList;
    private LinearLayout dataLayout, headerAppbar;
    private JunkDataManager junkManager;
    public ImageView dustbinIcon;
    public TextView sizeText, sizeSuffixText, scanText;
    /**
     * scannedSize grows by each scan's size delta and drives both the live size text and the
     * countdown in the result animation. selectedJunkSize is rewritten by updateTotalSize and is
     * what onClick stores and the result screen receives.
     */
    private long totalJunkSize, scannedSize, selectedJunkSize = 0L;
    private TextView cleanButton, reduceText;
    public FrameLayout prevLayout, nextLayout;
    public LinearLayout loadingLayout, finishTab;
    private JunkClenProgress junkProgress;
    public int mainColor;

    private Timer scanTimer;
    private AnimatorSet resultAnimator;
    private CleanTask cleanTask;
    /**
     * Set by the back button or the back key; it stops the dustbin animation's end handler from
     * opening the result screen after the user has left.
     */
    private boolean userExited;


    /**
     * Skips the scan when CleanTimeChecker reports a recent clean and opens the result screen with
     * size 0 and no transition animation instead. Any exception while starting either activity is
     * swallowed, so the caller just stays where it is.
     */
    public static void launch(Activity activity) {
        try {
            if (CleanTimeChecker.isJunkRecentlyCleaned(activity.getApplicationContext())) {
                JunkCleanResultActivity_Revolution.start(activity, 0);
                activity.overridePendingTransition(0, 0);
            } else {
                Intent intent = new Intent(activity, JunkFilesScanActivity_Rx_Test.class);
                activity.startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Created on the thread that builds the activity, so its messages run on the main thread even
     * when the Timer thread sends them. Returning false lets the handler's own handleMessage run
     * as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Last step of the clean timer: marks the adapter finished, then waits 1000 ms
                // before the result animation, giving the list time to show the finished state.
                case MSG_UPDATE_JUNK:
                    junkAdapter.setScanProgress(0);
                    junkAdapter.notifyFinished();
                    handler.sendEmptyMessageDelayed(MSG_START_ANIM, 1000);
                    break;
                case MSG_TIMER_TICK:
                    junkAdapter.setScanProgress(0);
                    break;
                case MSG_START_ANIM:
                    playResultAnimation();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * True only if every parent in the adapter is checked; a null or empty list also counts as all
     * checked. onClick stores the result as the full-clean flag.
     */
    private boolean isAllChecked() {
        List<ExpandableHeaderItem> parentItems = (List<ExpandableHeaderItem>) junkAdapter.getItems();
        if (parentItems != null) {
            for (ExpandableHeaderItem item : parentItems) {
                if (!item.checked) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Timing of the ticks: the first runs after 200 ms, the next every 400 ms, so count reaches 1
     * at 200 ms and 2 at 600 ms (both MSG_TIMER_TICK) and 3 at 1000 ms (MSG_UPDATE_JUNK, then
     * cancel). The count is an int array so the anonymous TimerTask can change it. The item
     * animator is swapped in before notifyStarted so the removal animations use it.
     */
    private void startCleanTimer() {
        junkList.setItemAnimator(new JunkItemAnimator(new AccelerateInterpolator()));
        scanTimer = new Timer();
        final int[] count = {0};
        junkAdapter.notifyStarted();
        // Ticks twice, then hands over to the result animation on the third tick
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                count[0]++;
                if (count[0] == 3) {
                    handler.obtainMessage(MSG_UPDATE_JUNK).sendToTarget();
                    scanTimer.cancel();
                } else {
                    handler.obtainMessage(MSG_TIMER_TICK).sendToTarget();
                }
            }
        }, 200, 400);
    }

    /**
     * Recomputes the parent's checked flag from its sub items only. A null parent is ignored, and
     * a parent with no sub items ends up checked, because the flag starts true and no loop runs.
     * Example: sub items checked, unchecked, checked gives false at the second one and stops
     * there.
     */
    private void updateParentState(ExpandableHeaderItem parent) {
        if (parent == null) {
            return;
        }

        // A parent counts as checked only when all of its sub items are checked
        boolean isChecked = true;

        if (parent.subItems != null && parent.subItems.size() > 0) {
            for (SubItem subItem : parent.subItems) {
                if (!subItem.checked) {
                    isChecked = false;
                    break;
                }
            }
        }
        parent.checked = isChecked;
    }

    /**
     * Must run before the adapter is built, since it fills itemsById and itemList; resetting the
     * data manager first gives every scan an empty set of groups to fill.
     */
    private void loadData() {
        cacheDone = false;
        otherDone = false;
        appsDone = false;
        junkManager.resetJunkGroups();
        itemsById = junkManager.getJunkGroups();
        itemList = junkManager.cloneJunkFiles();
    }

    /**
     * Gets the selected size per parent: a checked parent adds its whole totalSize, while an
     * unchecked one adds only its checked sub items. Example: a checked parent of 100 and an
     * unchecked parent of 50 whose checked sub item is 30 give total 150 and selected 130. It also
     * hides the loading view and shows the clean button with the selected size, so any caller
     * brings those views along.
     */
    private void updateTotalSize() {

        long total = 0;
        long selectedSize = 0;

        List<ExpandableHeaderItem> parentItems = (List<ExpandableHeaderItem>) junkAdapter.getItems();

        for (ExpandableHeaderItem parent : parentItems) {
            total += parent.totalSize;

            if (parent.checked) {
                selectedSize += parent.totalSize;
                continue;
            }

            if (parent.subItems != null && parent.subItems.size() > 0) {
                for (SubItem subItem : parent.subItems) {
                    if (subItem.checked) {
                        selectedSize += subItem.size;
                    }
                }
            }
        }

        totalJunkSize = total;
        selectedJunkSize = selectedSize;

        loadingLayout.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);

        FormattedSize formatted = FileUtils.formatSize(getApplicationContext(), selectedSize);
        sizeSuffixText.setText(formatted.unit);
        sizeText.setText(formatted.value);
        sizeText.setVisibility(View.VISIBLE);
    }

    /**
     * For each category asked for, copies selectMode and totalSize from itemsById into the adapter
     * parent of the same category. A category that is not below the map's size is skipped, and if
     * several parents share a category, all of them get the values.
     */
    private void syncItemStates(ArrayList<Integer> categories) {
        if (categories == null || categories.size() <= 0) {
            return;
        }

        for (int category : categories) {
            for (ExpandableHeaderItem parent : (List<ExpandableHeaderItem>) junkAdapter.getItems()) {
                if (parent.category == category && category < itemsById.size()) {
                    parent.selectMode = itemsById.get(category).selectMode;
                    parent.totalSize = itemsById.get(category).totalSize;
                }
            }
        }
    }

    /**
     * Pushes the header's checked flag down to all its sub items; a header with no sub items is
     * left as it is.
     */
    private void applyParentCheck(ExpandableHeaderItem expandableHeaderItem) {
        if (expandableHeaderItem.subItems != null && expandableHeaderItem.subItems.size() > 0) {
            for (SubItem subItem : expandableHeaderItem.subItems) {
                subItem.checked = expandableHeaderItem.checked;
            }
        }
    }

    /**
     * Until all three scans are done this only redraws the list. On the last one it totals the
     * sizes, sets the add animation duration to 0 so items appear at once, redraws and expands the
     * first header, and hides the scan path text. Any exception here is swallowed, so a failure
     * leaves the screen in its scanning state.
     */
    private void refreshIfReady() {
        try {
            if (cacheDone && appsDone && otherDone) {

                updateTotalSize();

                junkList.getItemAnimator().setAddDuration(0);

                cleanButton.setVisibility(View.VISIBLE);

                junkAdapter.notifyDataSetChanged();
                junkAdapter.notifyItemChanged(0);
                junkAdapter.expandHeader(0);

                scanText.setVisibility(View.INVISIBLE);
            }else {
                junkAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Starts all three scans; none of the calls waits for its scan to finish, so they run side by
     * side and finish in any order.
     */
    private void startScanTasks() {
        Log.e("DSD1",  "---6");
        startCacheScan();
        Log.e("DSD1",  "---7");
        startAppScan();
        Log.e("DSD1",  "---8");
        startOtherScan();
        Log.e("DSD1",  "---9");
    }

    /**
     * Runs on an io thread. Each process becomes a sub item with its memory as its size, and the
     * sum becomes the totalSize of group 4, which is also set to selectMode 1. Example: processes
     * of 30 and 20 give totalSize 50. One value is emitted only when the data manager's list
     * exists; otherwise nothing is emitted and appsDone stays false.
     */
    public void collectAppJunk(List<AppProcessInfo> processInfoList, Emitter<Long> emitter){

        List<SubItem> subItemList = new ArrayList<>();
        long totalSize = 0;

        for (AppProcessInfo appProcessInfo : processInfoList) {
            SubItem subItem = new SubItem(4, appProcessInfo.processKey);
            subItem.junkName = appProcessInfo.appName;
            subItem.size = appProcessInfo.memory;
            totalSize += subItem.size;
            subItemList.add(subItem);
        }

        ArrayList<ExpandableHeaderItem> list = junkManager.getJunkFiles();
        if (list != null) {
            ExpandableHeaderItem parent = list.get(4);
            parent.selectMode = 1;
            parent.subItems.addAll(subItemList);
            parent.totalSize = totalSize;
            emitter.onNext(1L);
        }

    }

    /**
     * Color animation for the header and status bar; initViews starts it only while this is still
     * null.
     */
    private ValueAnimator colorAnimator;
    private int mainColorStart;
    private int animCenterColor;
    private int animEndColor;

    /**
     * ArgbEvaluator blends from the first color through the middle one to the last over the
     * duration, after startTime ms of delay. Every frame recolors the one shared drawable, sets it
     * again as the header background and sets the status bar color.
     */
    private void startColorAnimation(int from, int midColor, int end, long startTime, long duration) {
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), from, midColor, end);
        final ColorDrawable backgroundDrawable = new ColorDrawable(from);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animColor = (int) animator.getAnimatedValue();
                backgroundDrawable.setColor(animColor);
                applyStatusBarColor(animColor);
                headerAppbar.setBackgroundDrawable(backgroundDrawable);
            }
        });
        colorAnimator.setStartDelay(startTime);
        colorAnimator.setDuration(duration);
        colorAnimator.start();
    }

    /**
     * Polls the cache scanner, which runs on its own after startScan.
     */
    private void startCacheScan(){
        final CacheScanner scanner = new CacheScanner(junkManager);
        scanner.startScan();
        final long [] total = {0};
        // Ticks every 50 ms on an io thread until the scan is done (or onDestroy). Ticks the main
        // thread cannot keep up with are dropped.
        cacheSubscription = Flowable.interval(50,TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<Long>() {
                    // A tick gets through only while the scanner reports it is not scanning, so
                    // the consumer runs once the scan has stopped, not for each 50 ms tick.
                    @Override
                    public boolean test(Long aLong) {
                        Logger.log("testtest","cacheDis");
                        return !scanner.scanning;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (!scanner.scanning){
                            cacheDone = true;
                            cacheSubscription.dispose();
                        }
                        // Adds only the growth since the last pass: total starts at 0, so a
                        // scanner total of 5 MB adds 5 MB the first time, and a later pass with
                        // the same total adds 0.
                        long increasedSize = scanner.totalSize - total[0];
                        total[0] = scanner.totalSize;
                        scannedSize += increasedSize;
                        FormattedSize formatted = FileUtils.formatSize(getApplicationContext(), scannedSize);
                        sizeText.setText(formatted.value);
                        sizeSuffixText.setText(formatted.unit);
                        ArrayList<Integer> syncEntries = new ArrayList<>();
                        // Category 0 is the group this scan fills.
                        syncEntries.add(0);
                        syncItemStates(syncEntries);
                        refreshIfReady();
                        scanText.setText(getResources().getString(R.string.junk_clean_scan) + scanner.currentPath);
                    }
                });
    }

    private void startOtherScan(){
        final JunkScanner scanner = new JunkScanner(junkManager);
        scanner.startScan();
        final long[] total = {0L};
        // Same polling pattern as the cache scan: ticks pass the filter only when the scanner is
        // not scanning, and the consumer disposes the stream once it sees the scan done.
        otherSubscription =  Flowable.interval(50,TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        Logger.log("testtest","otherDis");
                        return !scanner.scanning;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (!scanner.scanning){
                            otherDone = true;
                            otherSubscription.dispose();
                        }
                        scanText.setText(getResources().getString(R.string.junk_clean_scan) + scanner.currentPath);
                        // Same delta step as the cache scan, so each scanner's bytes go into
                        // scannedSize once, even if the consumer runs again.
                        long increasedSize = scanner.totalSize - total[0];
                        total[0] = scanner.totalSize;
                        scannedSize += increasedSize;
                        FormattedSize formatted = FileUtils.formatSize(getApplicationContext(), scannedSize);
                        sizeText.setText(formatted.value);
                        sizeSuffixText.setText(formatted.unit);
                        ArrayList<Integer> syncEntries = new ArrayList<>();
                        // Categories 1, 2 and 3 are the groups this scan fills; syncItemStates
                        // takes them in any order.
                        syncEntries.add(2);
                        syncEntries.add(3);
                        syncEntries.add(1);
                        syncItemStates(syncEntries);
                        refreshIfReady();
                    }
                });
    }

    private void startAppScan(){
        // Runs the process lookup once on an io thread; the LATEST strategy keeps only the newest
        // value if the main thread is behind, and only one value is ever sent.
        appSubscription =  Flowable.create(new FlowableOnSubscribe<Long>() {
            @Override
            public void subscribe(FlowableEmitter<Long> emitter) {
                processInfos = AppInfoUtils.getRunningProcesses(getApplicationContext());
                // When the running-process list is null or empty, the CPU process list is used
                // instead.
                if (processInfos == null || processInfos.size() == 0) {
                    processInfos = AppInfoUtils.getCpuProcesses(getApplicationContext());
                }
                collectAppJunk(processInfos,emitter);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        Logger.log("testtest","cunappDis");
                        appsDone = true;
                        ArrayList<Integer> syncEntries = new ArrayList<>();
                        // Adds the app group's whole totalSize at once, since this scan reports
                        // one value rather than deltas.
                        ExpandableHeaderItem appsItem = itemsById.get(4);
                        scannedSize = scannedSize + appsItem.totalSize;
                        FormattedSize formatted = FileUtils.formatSize(getApplicationContext(), scannedSize);
                        sizeText.setText("" + formatted.value);
                        sizeSuffixText.setText(formatted.unit);
                        syncEntries.add(4);
                        syncItemStates(syncEntries);
                        refreshIfReady();
                    }
                });
    }

    @Override
    public void onParentChecked(int category, int adapterPosition, boolean checked) {
        ExpandableHeaderItem parent = null;
        for (ExpandableHeaderItem item : (List<ExpandableHeaderItem>) junkAdapter.getItems()) {
            if (item.category == category) {
                parent = item;
            }
        }
        updateParentState(parent);
        updateTotalSize();
        junkAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildChecked(int position, boolean checked) {
        try {
            ExpandableHeaderItem header = itemList.get(position);
            applyParentCheck(header);
            updateTotalSize();
            junkAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void applyStatusBarColor(int color) {
        StatusBarUtils.setStatusBarColor(this, color);
    }

    /**
     * Written on the io thread in startAppScan and handed straight to collectAppJunk.
     */
    private List<AppProcessInfo> processInfos;

    /**
     * Expects the content view and junkManager to exist. Views are found before they are used, and
     * loadData runs before the adapter is built from itemList.
     */
    public void initViews() {

        // Fallback in case the scans never all finish: after 30 s it hides the loading view and
        // shows the clean button. onClick disposes it so it can't show the button again after a
        // click.
        timerSubscription = Flowable.timer(30000,TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        loadingLayout.setVisibility(View.GONE);
                        cleanButton.setVisibility(View.VISIBLE);
                    }
                });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the exit so a running result animation does not open the result screen
                // later.
                userExited = true;
                finish();
            }
        });

        mainColor = getResources().getColor(R.color.main_color_start);
        applyStatusBarColor(mainColor);

        headerAppbar = (LinearLayout) findViewById(R.id.header_appbar);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        reduceText = (TextView) findViewById(R.id.tv_reduce);
        junkProgress = (JunkClenProgress) findViewById(R.id.jp_main);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        loadData();

        junkAdapter = new JunkSelectListener(itemList);
        junkList = (ZoomHeadRecyclerView_Junk) findViewById(R.id.junk_list);
        junkList.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        junkList.setAdapter(junkAdapter);
        junkList.setHasFixedSize(true);
        junkList.setDynamicView(dataLayout);
        junkAdapter.setSelectable(false)
                .setStickyHeaders(true)
                .setAutoCollapse(true);
        junkAdapter.setSelectListener(this);

        sizeText = (TextView) findViewById(R.id.total_size);
        sizeSuffixText = (TextView) findViewById(R.id.size_suffix_tv);
        scanText = (TextView) findViewById(R.id.tv_scan_now);
        dustbinIcon = (ImageView) findViewById(R.id.iv_dustbin);

        prevLayout = (FrameLayout) findViewById(R.id.fl_prev);
        finishTab = (LinearLayout) findViewById(R.id.ll_finish_tab);
        nextLayout = (FrameLayout) findViewById(R.id.fl_next);

        // Needs sizeText and sizeSuffixText found first, since it sets their typefaces.
        applyFonts();

        cleanButton = (TextView) findViewById(R.id.boost_clean_btn);
        cleanButton.setOnClickListener(this);

        if (colorAnimator == null) {

            mainColorStart = getResources().getColor(R.color.main_color_start);
            animCenterColor = getResources().getColor(R.color.anim_center_color);
            animEndColor = getResources().getColor(R.color.anim_end_color);

            // Starts at once and runs 3000 ms from the main color through the center color to the
            // end color.
            startColorAnimation(mainColor, animCenterColor, animEndColor, 0, 3000);
        }

    }

    /**
     * If a font asset can't be loaded, the exception is printed and the views keep their current
     * typefaces.
     */
    private void applyFonts() {
        try {
            Typeface percentFont = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface unitFont = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            sizeText.setTypeface(percentFont);
            sizeSuffixText.setTypeface(unitFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the handler 1000 ms after the clean timer ends. It swaps the bottom bar to the
     * finish state, then for 3000 ms runs the progress angle from 360 to 0 together with a
     * countdown of the scanned size.
     */
    public void playResultAnimation() {
        try {
            int tab = getResources().getColor(R.color.tab);
            StatusBarUtils.setStatusBarColor(this, tab);
        } catch (Exception e) {
        }

        prevLayout.setVisibility(View.GONE);
        finishTab.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);

        // ObjectAnimator sets the value through the view's setAngle method on each frame.
        ObjectAnimator progressAnim = ObjectAnimator.ofFloat(junkProgress, "angle", 360f, 0f);

        ValueAnimator numberAnim = ValueAnimator.ofFloat(0f, 1f);
        numberAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float ratio = (float) animator.getAnimatedValue();
                // Counts the shown size down to zero along the ratio: with scannedSize 200 MB, a
                // ratio of 0.25 shows 150 MB.
                final long remainingSize = (long) (scannedSize * (1 - ratio));
                FormattedSize formatted = FileUtils.formatSize(getApplicationContext(), remainingSize);
                reduceText.setText(formatted.value + formatted.unit);
            }
        });
        numberAnim.setInterpolator(new LinearInterpolator());

        resultAnimator = new AnimatorSet();
        resultAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the countdown, the dustbin rocks between +10 and -10 degrees four times in
                // 1000 ms, and the progress view is hidden when it starts.
                ObjectAnimator dustbinAnim = ObjectAnimator.ofFloat(dustbinIcon, "Rotation", 0f, 10f, 0, -10f, 0, 10f, 0, -10f, 0, 10f, 0, -10f, 0, 10f, 0, -10f, 0)
                        .setDuration(1000);
                dustbinAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        junkProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!userExited) {
                            // The result screen gets selectedJunkSize, not the scannedSize that
                            // the countdown showed.
                            JunkCleanResultActivity_Revolution.start(JunkFilesScanActivity_Rx_Test.this, selectedJunkSize);
                            JunkFilesScanActivity_Rx_Test.this.overridePendingTransition(0, 0);

                            // Finishing 500 ms later lets the result screen open before this one
                            // closes; onDestroy's removeCallbacksAndMessages drops this finish
                            // call if the activity is already gone.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                });

                dustbinAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The set's duration overrides both children, so the angle and the countdown end together.
        resultAnimator.setDuration(3000);
        resultAnimator.playTogether(progressAnim, numberAnim);
        resultAnimator.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.boost_clean_btn) {

            // Adds the selected size, the amount cleaned, to the stored running sum.
            long savedAmount = AppPreferences.getInstance().getLong("junk_save", 0);
            AppPreferences.getInstance().putLong("junk_save", savedAmount + selectedJunkSize);

            // Hiding the button, and stopping the 30 s fallback that shows it, keeps a second
            // click from starting another timer and clean task.
            cleanButton.setVisibility(View.GONE);
            timerSubscription.dispose();

            StatsTracker.INSTANCE.log("btn_click_clean");
            Analytics.logEvent("junk_category", "btn_click_clean");

            // Full clean means every group was checked when the button was pressed.
            boolean isFull = isAllChecked();

            // Saves the clean time and the full-clean flag before the clean starts.
            AppPreferences.getInstance().putLong("last_cleaned_time", System.currentTimeMillis());
            AppPreferences.getInstance().putBoolean("junk_full_clean", isFull);

            startCleanTimer();
            // The task works on the shared data manager; onDestroy cancels it before clearData.
            cleanTask = new CleanTask();
            cleanTask.start(junkManager);
        }

    }

    /**
     * Leaving out the super call means nothing is saved, not even the view state it would store.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before initViews finds its views, junkManager
        // must exist before loadData, and initViews must finish before the scans, whose consumers
        // use the views, the adapter and itemsById.
        super.onCreate(savedInstanceState);
        Log.e("DSD1",  "---1");
        setContentView(R.layout.activity_junk_files_scan_revolution_rx);
        Log.e("DSD1",  "---2");

        junkManager = new JunkDataManager();
        Log.e("DSD1",  "---3");
        initViews();
        Log.e("DSD1",  "---4");
        startScanTasks();
        Log.e("DSD1",  "---5");
    }



    @Override
    protected void onDestroy() {
        // Cancelled first, together with the handler messages, so no pending animation step or
        // delayed finish runs during teardown.
        if (resultAnimator != null) {
            resultAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The 50 ms interval streams stop only when their scan is done; disposing them before
        // clearData keeps their consumers from reading cleared data.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        if (otherSubscription != null && !otherSubscription.isDisposed()) {
            otherSubscription.dispose();
        }
        if (cacheSubscription != null && !cacheSubscription.isDisposed()) {
            cacheSubscription.dispose();
        }
        if (appSubscription != null && !appSubscription.isDisposed()) {
            appSubscription.dispose();
        }
        if (cleanTask != null) {
            cleanTask.cancel();
        }
        // Runs after the streams and the clean task are stopped, so none of them reads the data
        // after it is cleared.
        junkManager.clearData();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only marks the exit and finishes; false is returned for every key, so other
        // keys get their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            userExited = true;
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view each time the activity comes to the front.
        Analytics.logScreen("JunkFilesScan");
    }

}
