/*
 * Scans running processes on a background thread while a count-up of used-memory percent and a
 * status-bar colour change play, then lists the processes with the total memory they hold. The
 * scan result and the count animation meet through the dataReady and countAnimDone flags:
 * whichever finishes second calls showResult. Unchecking or checking a row moves it in or out of
 * killedProcesses and adjusts totalBoostBytes. The clean button either plays a looping rocket and
 * star animation until the icon ticker sets scanFinished, or, with accessibility enabled, steps
 * ScanHandler messages 3, 4 and 5 through each app's details page before finishBoost(true).
 * onDestroy disposes the Rx subscriptions, drops queued handler messages and cancels running
 * animators.
 */
package com.lorvono.boost.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.boost.view.CircleProgress;
import com.lorvono.boost.view.ZoomHeadRecyclerView;
import com.lorvono.service.SettingAbService;
import com.lorvono.ui.activity.BaseLayoutActivity;
import com.lorvono.ui.activity.IgnoreListActivity;
import com.lorvono.ui.activity.NewSimpleLockActivity;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.lorvono.utils.memory.AppProcessInfo;
import com.lorvono.utils.memory.MemoryUtils;
import com.lorvono.utils.memory.SizeFormatter;
import com.lorvono.utils.windowmanager.FloatWindowManager;
import com.lorvono.utils.windowmanager.KeyWatcherBroadcastReceiver;
import com.lorvono.widget.NumberAnimTextView;
import com.xingqi.qlxzs.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AccessibilityUtils;
import unnamed.Analytics;
import unnamed.AppInfoUtils;
import unnamed.AppPreferences;
import unnamed.AppProcessAdapter;
import unnamed.CleanTimeChecker;
import unnamed.CustomItemAnimator;
import unnamed.DialogListeners;
import unnamed.Logger;
import unnamed.PermissionDialog;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BoostScanActivity_Revolution extends BaseLayoutActivity implements View.OnClickListener, FloatWindowManager.AnimEndListener {

    /**
     * Created lazily in requestAccessibility, reused on later calls, and unregistered in
     * onDestroy.
     */
    private KeyWatcherBroadcastReceiver keyWatcher;

    private ZoomHeadRecyclerView recyclerView;

    /**
     * loadingLayout is hidden either by showResult or by the 30-second timer in initViews,
     * whichever runs first.
     */
    private LinearLayout loadingLayout, dataLayout;

    /**
     * Sum of the memory of the processes chosen for boosting. onDataLoaded resets it, the row
     * checkbox callbacks adjust it, finishBoost adds it to the saved total and the result screen
     * receives it.
     */
    private long totalBoostBytes = 0;

    private AppProcessAdapter adapter;

    /**
     * killedProcesses stays null until onDataLoaded copies the scan into it. processList starts
     * empty and then shares the same list object as scannedProcesses. scannedProcesses is written
     * by the loader thread and read on the main thread only after message 100.
     */
    private List<AppProcessInfo> killedProcesses, scannedProcesses, processList = new ArrayList<>();

    /**
     * Its finished callback, set in initViews, makes the clean button visible.
     */
    private CustomItemAnimator itemAnimator = new CustomItemAnimator();

    private LinearLayout centerDescLayout;

    private TextView memoryUseText, memorySizeText, unitText, cleanButton;

    private LinearLayout headLayout;

    /**
     * startColor and endColor are the middle and last stops of the header colour animation.
     * memoryTotal holds the used-memory percent read in startCountAnimation; it drives the
     * count-up and is passed to calcPercentAfterCleaning.
     */
    private int startColor, endColor, memoryTotal;

    private NumberAnimTextView numberText;

    private LinearLayout rocketLayout;

    private ImageView cpuIcon;

    private ImageView rocketIcon;

    private ImageView star1Icon;

    private ImageView star2Icon;

    private ImageView star3Icon;

    private ImageView appIcon;

    /**
     * Whole megabytes of totalBoostBytes, set when the second half of the rotation starts and
     * shown again by setupNumberText.
     */
    private long memorySizeMb;

    /**
     * searchSubscription drives the app-icon ticker in startLoadingProgress; scanSubscription is
     * the 30-second timer from initViews.
     */
    private Disposable searchSubscription, scanSubscription;

    /**
     * Kept as fields so onDestroy can cancel their running child animators.
     */
    private AnimatorSet countAnimSet, rotationAnimSet, stageOneAnimSet, stageTwoAnimSet, stageThreeAnimSet, finalAnimSet;

    /**
     * Created in initValues, which initViews calls before loadProcesses, so the loader thread
     * always has a handler to post message 100 to.
     */
    private ScanHandler handler;

    private CircleProgress circleProgress;

    /**
     * scanFinished is set by the last tick of startLoadingProgress and is checked at the start of
     * each star stage to leave the rocket loop.
     */
    private boolean dataReady = false, countAnimDone = false, scanFinished;

    /**
     * FloatWindowManager singleton, assigned only in requestAccessibility when accessibility is
     * enabled; messages 3, 4 and 5 use it.
     */
    private FloatWindowManager accessibilityWatcher;

    /**
     * Opens this scan screen only when CleanTimeChecker reports no recent boost; otherwise id
     * stays 0 and the result screen opens directly. When extraName is null no extra is added. The
     * cast to Activity for the zero-length transition runs for the result screen or a
     * NewSimpleLockActivity caller; any exception from starting or from that call is swallowed, so
     * callers never see one.
     */
    public static void startScreen(Context context, String extraName, String extraId) {
        int id = 0;
        if (!CleanTimeChecker.isBoostRecent()) {
            id = 1;
        }
        Intent intent = new Intent(context, (id == 1) ? BoostScanActivity_Revolution.class :
                BoostResultActivity_Revolution.class);
        // NEW_TASK lets a non-Activity context such as a service start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extraName != null) {
            intent.putExtra(extraName, extraId);
        }
        try {
            context.startActivity(intent);
            if (context instanceof NewSimpleLockActivity || id == 0) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * contains keeps the entry from being listed twice, while totalBoostBytes grows by its memory
     * on each call; the header text is refreshed from the new total.
     */
    private void addToBoostList(AppProcessInfo appProcessInfo) {
        if (!killedProcesses.contains(appProcessInfo)) {
            killedProcesses.add(appProcessInfo);
        }
        totalBoostBytes += appProcessInfo.memory;
        SizeFormatter.setMemorySizeText(totalBoostBytes, memorySizeText);
    }

    /**
     * Opens the system App info page for pkgName; the accessibility loop uses this through
     * onAnimEnd.
     */
    private void openAppDetails(String pkgName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", pkgName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Set before sending the user to accessibility settings so onResume knows to re-check the
     * permission on return.
     */
    private boolean waitingForAccessibility;

    /**
     * With more than six rows, a blank entry marked selected is appended unless the last row is
     * already selected, so a repeat call does not add a second one. Example: 7 processes with the
     * last unselected become 8 rows. The list passed in is modified, so processList grows too,
     * while killedProcesses, copied earlier, does not gain the blank.
     */
    private void showProcessList(final List<AppProcessInfo> appProcessInfoList) {
        if (appProcessInfoList.size() > 6) {
            if (!appProcessInfoList.get(appProcessInfoList.size() - 1).selected) {
                AppProcessInfo blank = new AppProcessInfo();
                blank.selected = true;
                appProcessInfoList.add(blank);
            }
        }
        adapter.setItems(appProcessInfoList);
        // The adapter reports checked as false to add the row to killedProcesses and true to
        // remove it.
        adapter.setOnItemCheckedListener(new AppProcessAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(AppProcessInfo appProcessInfo, boolean checked) {
                if (!checked) {
                    addToBoostList(appProcessInfo);
                } else {
                    removeFromBoostList(appProcessInfo);
                }
            }
        });
    }

    /**
     * Finds a match by processKey, then removes appProcessInfo itself through List.remove(Object);
     * the break stops iterating right after the removal. totalBoostBytes drops by the entry's
     * memory whether or not a match was found, and any exception is swallowed, so the header text
     * is still refreshed.
     */
    private void removeFromBoostList(AppProcessInfo appProcessInfo) {
        try {
            for (AppProcessInfo info : killedProcesses) {
                if (info != null) {
                    if (info.processKey != null) {
                        if (info.processKey.equals(appProcessInfo.processKey)) {
                            killedProcesses.remove(appProcessInfo);
                            break;
                        }
                    }
                }
            }
            totalBoostBytes -= appProcessInfo.memory;
        } catch (Exception e) {
        }
        SizeFormatter.setMemorySizeText(totalBoostBytes, memorySizeText);
    }

    /**
     * Records the last boost time and the percent computed from totalBoostBytes against
     * memoryTotal, hides the clean button, then either goes straight to the result screen when
     * bgOnly is true (the accessibility path) or plays the rocket animation first.
     */
    private void finishBoost(boolean bgOnly) {
        // boost_save adds up the bytes freed by every boost, as junk_save does for junk.
        long totalJunkSize = AppPreferences.getInstance().getLong("boost_save", 0L) + totalBoostBytes;
        AppPreferences.getInstance().putLong("boost_save", totalJunkSize);
        int cleanedMemoryPercent = MemoryUtils.calcPercentAfterCleaning(totalBoostBytes, memoryTotal);
        AppPreferences.getInstance().putLong("last_boost_time", System.currentTimeMillis());
        AppPreferences.getInstance().putInt("cleaned_memory_percent", cleanedMemoryPercent);
        cleanButton.setVisibility(View.GONE);
        if (bgOnly) {
            openResultAndFinish();
        } else {
            showCleaningView();
        }
    }

    /**
     * Runs the scan off the main thread. The CPU process list is tried first and the
     * running-process list is used only when that comes back null or empty.
     */
    private void loadProcesses() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scannedProcesses = AppInfoUtils.getCpuProcesses(getApplicationContext());
                    if (scannedProcesses == null || scannedProcesses.size() == 0) {
                        scannedProcesses = AppInfoUtils.getRunningProcesses(getApplicationContext());
                    }
                    // Message 100 is sent even when the scan throws, so onDataLoaded always runs. A
                    // scan that throws leaves an empty list.
                    handler.sendEmptyMessage(100);
                } catch (Exception e) {
                    scannedProcesses = new ArrayList<>();
                    handler.sendEmptyMessage(100);
                }
            }
        }).start();
    }

    /**
     * Colours must be loaded before startCountAnimation reads them, and the handler must exist
     * before loadProcesses posts to it.
     */
    private void initValues() {
        startColor = getResources().getColor(R.color.anim_center_color);
        endColor = getResources().getColor(R.color.anim_end_color);
        countAnimDone = false;
        SizeFormatter.setMemorySizeText(totalBoostBytes, memorySizeText);
        handler = new ScanHandler(this);
        startCountAnimation();
    }

    private void startCountAnimation() {
        // The colour goes from statusBarColor through startColor to endColor over 4000 ms and is
        // applied to both the status bar and the header on each frame.
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), statusBarColor, startColor, endColor);
        final ColorDrawable background = new ColorDrawable(statusBarColor);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                background.setColor((Integer) animation.getAnimatedValue());
                setStatusBarColor((Integer) animation.getAnimatedValue());
                headLayout.setBackgroundDrawable(background);
            }
        });
        colorAnim.setDuration(4000);
        // Read once here; the count-up below and finishBoost both use this value.
        memoryTotal = MemoryUtils.getUsedMemoryPercent(getApplicationContext());
        ValueAnimator numberAnim = ValueAnimator.ofFloat(0, 1);
        numberAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                Logger.log("BoostScanActivity", "onAnimationUpdate: value" + value);
                // Example: with memoryTotal 62 and value 0.5 the header shows 31.
                int percent = (int) (value * memoryTotal);
                memorySizeText.setText(percent + "");
            }
        });
        numberAnim.setDuration(2000);
        numberAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        countAnimSet = new AnimatorSet();
        // The set plays both together and ends when the longer one does, so its end listener fires
        // after the 4000 ms colour animation, not the 2000 ms count.
        countAnimSet.play(numberAnim).with(colorAnim);
        countAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If the scan has already finished, the result is shown here; otherwise
                // onDataLoaded shows it when data arrives.
                countAnimDone = true;
                if (dataReady) {
                    Logger.log("BoostScanActivity", "onAnimationEnd: -------》" + totalBoostBytes);
                    showResult(totalBoostBytes, processList);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                unitText.setText("%");
            }
        });
        countAnimSet.start();
    }

    /**
     * If either font asset fails to load, the trace is printed and both views keep their current
     * typefaces.
     */
    private void loadTypefaces() {
        try {
            Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface condensedBold = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            memorySizeText.setTypeface(roboto);
            unitText.setTypeface(condensedBold);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With accessibility enabled, clears SettingAbService.ignoreEvents, registers the key watcher,
     * shows the floating window once with this activity as its end listener, and posts message 3
     * after 50 ms to start the per-app loop. Otherwise it opens the accessibility settings and
     * leaves the follow-up to onResume.
     */
    private void requestAccessibility() {
        if (AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
            SettingAbService.ignoreEvents = false;
            accessibilityWatcher = FloatWindowManager.getInstance();
            if (keyWatcher == null) {
                keyWatcher = new KeyWatcherBroadcastReceiver();
            }
            keyWatcher.register(getApplicationContext());
            if (accessibilityWatcher != null && !accessibilityWatcher.isShowing()) {
                accessibilityWatcher.show(getApplicationContext());
                accessibilityWatcher.setAnimEndListener(this);
            }
            handler.sendEmptyMessageDelayed(3, 50);
        } else {
            waitingForAccessibility = true;
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Switches the header to the rocket view and starts the star loop, the progress circle, the MB
     * count and the icon ticker that later sets scanFinished.
     */
    private void showCleaningView() {

        cpuIcon.setVisibility(View.GONE);
        rocketLayout.setVisibility(View.VISIBLE);
        headLayout.setBackgroundColor(getResources().getColor(R.color.color_main));
        setStatusBarColor(getResources().getColor(R.color.color_main));
        playStarAnimationOne();
        circleProgress.startProgressAnimation();
        setupNumberText();
        startLoadingProgress();
    }


    /**
     * Stages one, two and three chain into each other, and three loops back to one, through
     * star1's end listener. Each stage checks scanFinished first, so the loop leaves through
     * playFinalAnimation at the next stage boundary after the ticker finishes.
     */
    private void playStarAnimationOne() {
        if (scanFinished) {
            playFinalAnimation();
            return;
        }
        stageOneAnimSet = new AnimatorSet();
        // Five keyframes in 300 ms with repeat count 3 play four times, so the rocket shakes for
        // 1200 ms.
        ObjectAnimator rocketXAnimator = ObjectAnimator.ofFloat(rocketIcon, "translationX", -5, 0, 5, -5, 0).setDuration(300);
        ObjectAnimator rocketYAnimator = ObjectAnimator.ofFloat(rocketIcon, "translationY", -5, 0, 5, -5, 0).setDuration(300);
        rocketXAnimator.setRepeatCount(3);
        rocketYAnimator.setRepeatCount(3);
        // Each stage resets the stars' scale and horizontal offset before they fall, so every
        // stage places them differently.
        star1Icon.setScaleX(1.0f);
        star2Icon.setScaleX(0.3f);
        star3Icon.setScaleX(0.5f);
        star1Icon.setTranslationX(0.0f);
        star2Icon.setTranslationX(-400.0f);
        star3Icon.setTranslationX(-300.0f);
        int starMaxY = 500;
        int starMarginY = 50;
        // Star1 falls from 50 px, the others from -50 px, all down to 500 px over 700 ms.
        ObjectAnimator star1FallAnimator = ObjectAnimator.ofFloat(star1Icon, "translationY", starMarginY, starMaxY).setDuration(700);
        ObjectAnimator star2FallAnimator = ObjectAnimator.ofFloat(star2Icon, "translationY", -starMarginY, starMaxY).setDuration(700);
        ObjectAnimator star3FallAnimator = ObjectAnimator.ofFloat(star3Icon, "translationY", -starMarginY, starMaxY).setDuration(700);
        // Only star1 carries the listener, so the next stage begins when star1 lands at 700 ms,
        // while this stage's rocket shake can still be running.
        star1FallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playStarAnimationTwo();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        stageOneAnimSet.playTogether(rocketXAnimator, rocketYAnimator, star1FallAnimator, star2FallAnimator, star3FallAnimator);
        stageOneAnimSet.start();
    }

    /**
     * Same as stage one with different star positions; star1's landing leads to stage three.
     */
    private void playStarAnimationTwo() {
        if (scanFinished) {
            playFinalAnimation();
            return;
        }
        stageTwoAnimSet = new AnimatorSet();
        ObjectAnimator rocketXAnimator = ObjectAnimator.ofFloat(rocketIcon, "translationX", -5, 0, 5, -5, 0).setDuration(300);
        ObjectAnimator rocketYAnimator = ObjectAnimator.ofFloat(rocketIcon, "translationY", -5, 0, 5, -5, 0).setDuration(300);
        rocketXAnimator.setRepeatCount(3);
        rocketYAnimator.setRepeatCount(3);
        star1Icon.setScaleX(0.5f);
        star2Icon.setScaleX(0.6f);
        star3Icon.setScaleX(1.0f);
        star1Icon.setTranslationX(0.0f);
        star2Icon.setTranslationX(20.0f);
        star3Icon.setTranslationX(0.0f);
        int starMaxY = 500;
        int starMarginY = 50;
        ObjectAnimator star1FallAnimator = ObjectAnimator.ofFloat(star1Icon, "translationY", starMarginY, starMaxY).setDuration(700);
        ObjectAnimator star2FallAnimator = ObjectAnimator.ofFloat(star2Icon, "translationY", -starMarginY, starMaxY).setDuration(700);
        ObjectAnimator star3FallAnimator = ObjectAnimator.ofFloat(star3Icon, "translationY", -starMarginY, starMaxY).setDuration(700);
        star1FallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playStarAnimationThree();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        stageTwoAnimSet.playTogether(rocketXAnimator, rocketYAnimator, star1FallAnimator, star2FallAnimator, star3FallAnimator);
        stageTwoAnimSet.start();
    }

    /**
     * Same pattern again; star1's landing returns to stage one, which closes the loop.
     */
    private void playStarAnimationThree() {
        if (scanFinished) {
            playFinalAnimation();
            return;
        }
        stageThreeAnimSet = new AnimatorSet();
        ObjectAnimator rocketXAnimator = ObjectAnimator.ofFloat(rocketIcon, "translationX", -5, 0, 5, -5, 0).setDuration(300);
        ObjectAnimator rocketYAnimator = ObjectAnimator.ofFloat(rocketIcon, "translationY", -5, 0, 5, -5, 0).setDuration(300);
        rocketXAnimator.setRepeatCount(3);
        rocketYAnimator.setRepeatCount(3);
        star1Icon.setScaleX(0.7f);
        star2Icon.setScaleX(1.0f);
        star3Icon.setScaleX(0.5f);
        star1Icon.setTranslationX(300.0f);
        star2Icon.setTranslationX(20.0f);
        star3Icon.setTranslationX(0.0f);
        int starMaxY = 500;
        int starMarginY = 50;
        ObjectAnimator star1FallAnimator = ObjectAnimator.ofFloat(star1Icon, "translationY", starMarginY, starMaxY).setDuration(700);
        ObjectAnimator star2FallAnimator = ObjectAnimator.ofFloat(star2Icon, "translationY", -starMarginY, starMaxY).setDuration(700);
        ObjectAnimator star3FallAnimator = ObjectAnimator.ofFloat(star3Icon, "translationY", -starMarginY, starMaxY).setDuration(700);
        star1FallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playStarAnimationOne();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        stageThreeAnimSet.playTogether(rocketXAnimator, rocketYAnimator, star1FallAnimator, star2FallAnimator, star3FallAnimator);
        stageThreeAnimSet.start();
    }

    /**
     * Runs without checking scanFinished: the rocket rises 1500 px over 700 ms while the stars
     * fall once more, and star1's landing opens the result screen.
     */
    private void playFinalAnimation() {
        finalAnimSet = new AnimatorSet();
        ObjectAnimator rocketYAnimator = ObjectAnimator.ofFloat(rocketIcon, "translationY", 0, -1500).setDuration(700);
        star1Icon.setScaleX(0.7f);
        star2Icon.setScaleX(1.0f);
        star3Icon.setScaleX(0.5f);
        star1Icon.setTranslationX(300.0f);
        star2Icon.setTranslationX(20.0f);
        star3Icon.setTranslationX(0f);
        int starMaxY = 500;
        int starMarginY = 50;
        ObjectAnimator star1FallAnimator = ObjectAnimator.ofFloat(star1Icon, "translationY", starMarginY, starMaxY).setDuration(700);
        ObjectAnimator star2FallAnimator = ObjectAnimator.ofFloat(star2Icon, "translationY", -starMarginY, starMaxY).setDuration(700);
        ObjectAnimator star3FallAnimator = ObjectAnimator.ofFloat(star3Icon, "translationY", -starMarginY, starMaxY).setDuration(700);
        star1FallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                openResultAndFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        finalAnimSet.playTogether(rocketYAnimator, star1FallAnimator, star2FallAnimator, star3FallAnimator);
        finalAnimSet.start();
    }

    /**
     * Passes totalBoostBytes and killedProcesses to the result screen, then finishes this activity
     * 300 ms later through the handler; onDestroy's removeCallbacksAndMessages drops that runnable
     * if the activity is destroyed first.
     */
    private void openResultAndFinish() {
        BoostResultActivity_Revolution.start(getApplicationContext(), totalBoostBytes, killedProcesses);
        overridePendingTransition(0, 0);
        cleanButton.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * The tick interval shrinks as the list grows, so the ticker takes 4000 ms for one to five
     * rows, and up to five icons are shown. Example: size 3 gives max 3 and ticks 0 to 3 at 0,
     * 1400, 2800 and 4200 ms; ticks 0 to 2 show icons and tick 3 sets scanFinished. An empty list
     * gives max 0 and period 0, so the single tick sets scanFinished at once.
     */
    private void startLoadingProgress() {
        int time = 0;
        final int max;
        int size = processList.size();
        if (size >= 5) {
            time = 800;
            max = 5;
        } else if (size == 4) {
            time = 1000;
            max = 4;
        } else if (size == 3) {
            time = 1400;
            max = 3;
        } else if (size == 2) {
            time = 2000;
            max = 2;
        } else if (size == 1) {
            time = 4000;
            max = 1;
        } else {
            max = 0;
        }
        try {
            // intervalRange emits max + 1 values, one more than the icons shown, and that last
            // value signals the end.
            searchSubscription = Flowable.intervalRange(0L, max + 1, 0L, time, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long value) {
                            // The rocket loop reads this flag only when its next stage starts.
                            if (value == max) {
                                scanFinished = true;
                            } else {
                                try {
                                    // Converts the long tick to an int index; a failed lookup or
                                    // icon load is swallowed and that tick is skipped.
                                    AppProcessInfo entry = processList.get(Integer.valueOf(value + ""));
                                    // Skips keys that are empty or the literal text "null" before
                                    // looking up the icon.
                                    if (!TextUtils.isEmpty(entry.processKey) && !entry.processKey.equals("null")) {
                                        Drawable drawable = AppInfoUtils.getAppIcon(entry.processKey);
                                        appIcon.setImageDrawable(drawable);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Sets statusBarColor as a side effect; startCountAnimation starts its colour animation from
     * this value.
     */
    @Override
    public int getLayoutId() {
        statusBarColor = getResources().getColor(R.color.main_color_start);
        return R.layout.activity_boost_scan_revolution;
    }

    /**
     * Binds the views and the adapter, then starts the count animation and the scan, and arms a
     * 30-second timer that reveals the clean button even if the scan never reports.
     */
    @Override
    public void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.run_app_recycler_view);

        headLayout = findViewById(R.id.boost_scan_head);
        findViewById(R.id.ignore_add_fl).setOnClickListener(this);
        centerDescLayout = findViewById(R.id.center_boost_desc_ll);
        unitText = findViewById(R.id.boost_head_unit);
        memoryUseText = findViewById(R.id.head_memory_use);
        memorySizeText = findViewById(R.id.head_memory_size);
        cleanButton = findViewById(R.id.boost_clean_btn);
        cleanButton.setOnClickListener(BoostScanActivity_Revolution.this);
        loadingLayout = findViewById(R.id.loading_layout);
        dataLayout = findViewById(R.id.ll_data);
        recyclerView.setDynamicView(dataLayout);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setItemAnimator(itemAnimator);
        loadTypefaces();
        // Starts with no items; showProcessList fills it once the scan and the count animation
        // have both finished.
        adapter = new AppProcessAdapter(BoostScanActivity_Revolution.this, null);
        recyclerView.setAdapter(adapter);
        cpuIcon = findViewById(R.id.iv_cpu);
        rocketIcon = findViewById(R.id.iv_rocket);
        star1Icon = findViewById(R.id.iv_star1);
        star2Icon = findViewById(R.id.iv_star2);
        star3Icon = findViewById(R.id.iv_star3);
        appIcon = findViewById(R.id.iv_app_icon);
        numberText = findViewById(R.id.numbertext);
        rocketLayout = findViewById(R.id.ll_rocket);
        circleProgress = findViewById(R.id.cp);
        itemAnimator.setCallback(new CustomItemAnimator.AnimationsFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                Logger.log("mCustomItemAnimator", "mCustomItemAnimator");
                cleanButton.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initValues creates the handler and must run before loadProcesses, whose thread posts
        // message 100 to it.
        initValues();
        loadProcesses();
        // After 30 seconds, stop waiting for the scan and show the clean button
        scanSubscription = Flowable.timer(30000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long temp) {
                        // Hides the loading view and shows the clean button whether or not the
                        // scan has completed.
                        loadingLayout.setVisibility(View.GONE);
                        cleanButton.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Runs on the main thread from message 100. processList shares the scan's list object, while
     * killedProcesses is a separate copy, so every scanned process starts in the boost list.
     * Example: two processes of 50 MB and 30 MB give a totalBoostBytes of 80 MB. If the count
     * animation is still playing, its end listener calls showResult instead.
     */
    public void onDataLoaded() {
        processList = scannedProcesses;
        killedProcesses = new ArrayList<>();
        try {
            killedProcesses.addAll(scannedProcesses);
        } catch (Exception e) {
        }
        totalBoostBytes = 0;
        for (AppProcessInfo appProcessInfo : scannedProcesses) {
            totalBoostBytes += appProcessInfo.memory;
        }
        this.dataReady = true;
        if (countAnimDone && recyclerView != null && adapter != null) {
            showResult(totalBoostBytes, scannedProcesses);
        }
    }

    /**
     * Hides the loading view, shows the clean button, fills the list when one is given, then flips
     * the header from percent to MB.
     */
    private void showResult(long memory, List<AppProcessInfo> appProcessInfoList) {
        loadingLayout.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);
        if (appProcessInfoList != null) {
            showProcessList(appProcessInfoList);
        }
        showRotationAnim(memory);
    }

    /**
     * Called by the floating window when its animation ends. Unless the accessibility service is
     * ignoring events, it opens the App info page of the current entry, advances scanIndex and
     * posts message 3 after 1500 ms for the next entry. An index past the end throws, and the
     * exception is swallowed.
     */
    @Override
    public void onAnimEnd() {
        try {
            if (handler != null && !SettingAbService.ignoreEvents) {
                openAppDetails(killedProcesses.get(scanIndex).processKey);
                scanIndex++;
                handler.sendEmptyMessageDelayed(3, 1500);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class ScanHandler extends Handler {

        private WeakReference<BoostScanActivity_Revolution> activityRef;

        public ScanHandler(BoostScanActivity_Revolution activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BoostScanActivity_Revolution activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Posted by the loader thread whether the scan succeeded or threw.
                case 100:
                    activity.onDataLoaded();
                    break;
                // Steps through killedProcesses at scanIndex. A null entry, an empty key, a key
                // containing a listed prefix, a system app or an entry whose shown flag is false
                // is skipped by advancing and re-posting 3 after 10 ms. Otherwise only the
                // floating icon is set, and the next step comes from onAnimEnd. Example: [system
                // app, user app] skips index 0 and sets the icon for index 1. Once the index
                // passes the end, message 4 follows after 1000 ms.
                case 3:
                    try {
                        if (activity.scanIndex < activity.killedProcesses.size()) {
                            if (activity.killedProcesses.get(activity.scanIndex) != null) {
                                if (!TextUtils.isEmpty(activity.killedProcesses.get(activity.scanIndex).processKey)) {
                                    if (activity.killedProcesses.get(activity.scanIndex).processKey.contains("com.google.")
                                            || activity.killedProcesses.get(activity.scanIndex).processKey.contains("com.facebook.")
                                            || activity.killedProcesses.get(activity.scanIndex).processKey.contains("com.android.")
                                            || activity.killedProcesses.get(activity.scanIndex).systemApp
                                            || activity.killedProcesses.get(activity.scanIndex).processKey.contains("com.jccy.coole")
                                            || !activity.killedProcesses.get(activity.scanIndex).shown) {
                                        activity.scanIndex++;
                                        if (activity.handler == null) {
                                            return;
                                        }
                                        activity.handler.sendEmptyMessageDelayed(3, 10);
                                        return;
                                    }
                                    if (activity.accessibilityWatcher != null) {
                                        activity.accessibilityWatcher.setIconDrawable(AppInfoUtils.getAppIcon(activity.killedProcesses.get(activity.scanIndex).processKey));
                                    }
                                    return;
                                }
                                activity.scanIndex++;
                                if (activity.handler == null) {
                                    return;
                                }
                                activity.handler.sendEmptyMessageDelayed(3, 10);
                                return;
                            }
                            activity.scanIndex++;
                            if (activity.handler == null) {
                                return;
                            }
                            activity.handler.sendEmptyMessageDelayed(3, 10);
                            return;
                        }
                        // All entries handled: hand over to the closing animation.
                        activity.handler.sendEmptyMessageDelayed(4, 1000);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception in this step also jumps to the closing steps instead of
                        // stopping the loop.
                        activity.handler.sendEmptyMessageDelayed(4, 1000);
                        return;
                    }
                case 4:
                    // Plays the floating window's animation only when it exists and is showing,
                    // then schedules message 5 one second later either way.
                    if (!(activity.accessibilityWatcher == null || !activity.accessibilityWatcher.isShowing() || activity.accessibilityWatcher == null)) {
                        activity.accessibilityWatcher.startAnimation();
                    }
                    activity.handler.sendEmptyMessageDelayed(5, 1000);
                    return;
                case 5:
                    // Ends the accessibility path: closes the floating window and finishes with
                    // bgOnly true, which skips the rocket animation.
                    activity.accessibilityWatcher.dismiss();
                    activity.finishBoost(true);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Counts up to memorySizeMb with an MB suffix over 4000 ms; memorySizeMb is set when the
     * second half of the rotation starts.
     */
    public void setupNumberText() {
        numberText.setPostfixString("MB");
        numberText.setDuration(4000);
        numberText.setNumberString(memorySizeMb + "");
    }


    //旋转动画


    private void showRotationAnim(final long memory) {
        // Flips the centre text like a card. The first half turns 0 to 90 degrees over 600 ms, and
        // at the edge-on point the used-memory line is shown. The second half turns back and swaps
        // in the MB figure. Example: 157,286,400 bytes becomes 150 MB; the integer division drops
        // any fraction.
        Logger.log("BoostScanActivity", "showRotationAnim: ---->" + memory);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(centerDescLayout, "rotationY", 0f, 90f);
        animator1.setDuration(600);
        animator1.setInterpolator(new AccelerateInterpolator(0.8f));
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                memoryUseText.setVisibility(View.VISIBLE);
                int use = MemoryUtils.getUsedMemoryPercent(getApplicationContext());
                String to = getResources().getString(R.string.boost_memory_in_use, use + "");
                memoryUseText.setText(to);
            }
        });
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(centerDescLayout, "rotationY", 90f, 0f);
        animator2.setDuration(600);
        animator2.setInterpolator(new DecelerateInterpolator(0.8f));
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set at the start of the second half so the new number is already in place as the
                // text turns back into view.
                memorySizeMb = memory / 1024 / 1024;
                memorySizeText.setText(memorySizeMb + "");
                unitText.setText("MB");
            }
        });
        rotationAnimSet = new AnimatorSet();
        // after makes the second half wait for the first to end, so the text swap happens while
        // the view is edge-on.
        rotationAnimSet.play(animator2).after(animator1);
        rotationAnimSet.start();
    }

    /**
     * Position in killedProcesses for the accessibility loop, advanced by ScanHandler message 3
     * and by onAnimEnd.
     */
    int scanIndex;


    /**
     * Clicks are ignored while the count animation runs. For the clean button: a recorded refusal
     * boosts with the plain animation; missing permission shows PermissionDialog, where confirm
     * boosts without accessibility and cancel asks for it; granted permission starts the
     * accessibility loop.
     */
    @Override
    public void onClick(View v) {
        if (countAnimSet != null && countAnimSet.isRunning()) {
            return;
        }
        switch (v.getId()) {
            case R.id.boost_clean_btn:
                if (CleanTimeChecker.isAccessibilityRefused()) {
                    finishBoost(false);
                    return;
                } else if (!AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
                    PermissionDialog dialog = new PermissionDialog();
                    dialog.show(getSupportFragmentManager(), "");
                    dialog.setOnConfirmListener(new DialogListeners.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finishBoost(false);
                        }
                    });
                    dialog.setOnCancelListener(new DialogListeners.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            requestAccessibility();
                            dialog.dismiss();
                        }
                    });
                    return;
                } else {
                    requestAccessibility();
                    return;
                }
            case R.id.ignore_add_fl:
                startActivity(new Intent(this, IgnoreListActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Clears the adapter and the boost list, disposes both subscriptions, unregisters the key
     * watcher and drops queued handler messages so no loop step or delayed finish runs after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        adapter.clearItems();
        if (killedProcesses != null) {
            killedProcesses.clear();
        }
        // Both subscriptions are held so they can be disposed here, if not disposed yet.
        if (searchSubscription != null && !searchSubscription.isDisposed()) {
            searchSubscription.dispose();
        }
        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
        }
        if (keyWatcher != null) {
            keyWatcher.unregister(getApplicationContext());
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Each running child animator loses its listeners before cancel, because cancel fires
        // onAnimationEnd and those listeners would chain a new stage or open the result screen.
        recyclerView = null;
        if (rotationAnimSet != null) {
            final List<Animator> childAnimateList = rotationAnimSet.getChildAnimations();
            for (Animator endAnim : childAnimateList) {
                Logger.log("GuideActivity", "onDestroy: endAnim");
                if (endAnim != null && endAnim.isRunning()) {
                    endAnim.removeAllListeners();
                    endAnim.cancel();
                }
            }
        }
        if (stageOneAnimSet != null) {
            final List<Animator> childAnimateList = stageOneAnimSet.getChildAnimations();
            for (Animator endAnim : childAnimateList) {
                Logger.log("GuideActivity", "onDestroy: endAnim");
                if (endAnim != null && endAnim.isRunning()) {
                    endAnim.removeAllListeners();
                    endAnim.cancel();
                }
            }
        }if (stageTwoAnimSet != null) {
            final List<Animator> childAnimateList = stageTwoAnimSet.getChildAnimations();
            for (Animator endAnim : childAnimateList) {
                Logger.log("GuideActivity", "onDestroy: endAnim");
                if (endAnim != null && endAnim.isRunning()) {
                    endAnim.removeAllListeners();
                    endAnim.cancel();
                }
            }
        }if (stageThreeAnimSet != null) {
            final List<Animator> childAnimateList = stageThreeAnimSet.getChildAnimations();
            for (Animator endAnim : childAnimateList) {
                Logger.log("GuideActivity", "onDestroy: endAnim");
                if (endAnim != null && endAnim.isRunning()) {
                    endAnim.removeAllListeners();
                    endAnim.cancel();
                }
            }
        }if (finalAnimSet != null) {
            final List<Animator> childAnimateList = finalAnimSet.getChildAnimations();
            for (Animator endAnim : childAnimateList) {
                Logger.log("GuideActivity", "onDestroy: endAnim");
                if (endAnim != null && endAnim.isRunning()) {
                    endAnim.removeAllListeners();
                    endAnim.cancel();
                }
            }
        }if (countAnimSet != null) {
            final List<Animator> childAnimateList = countAnimSet.getChildAnimations();
            for (Animator endAnim : childAnimateList) {
                Logger.log("GuideActivity", "onDestroy: endAnim");
                if (endAnim != null && endAnim.isRunning()) {
                    endAnim.removeAllListeners();
                    endAnim.cancel();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Handles the return from the accessibility settings opened by requestAccessibility. If
     * permission is now granted the loop starts; otherwise the refusal is recorded, so later
     * clicks skip the prompt, and the boost finishes with the plain animation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (waitingForAccessibility) {
            waitingForAccessibility = false;
            if (AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
                requestAccessibility();
            } else {
                CleanTimeChecker.setAccessibilityRefused();
                finishBoost(false);
            }
        }
        Analytics.logScreen("BoostScan");
    }
}
