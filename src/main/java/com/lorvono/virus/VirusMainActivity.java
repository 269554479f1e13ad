/*
 * Drives a timed scan screen. It loads the installed third-party packages on an IO thread and
 * cycles their icons through four image slots while a sweep bar crosses the screen. It then walks
 * external storage breadth-first to show file paths, and finally counts clipboard text items and
 * browser search rows to report a result. The stages are chained by callbacks: scanInstalledApps
 * feeds startScanAnimation, whose sweep end (or a short app list) starts startFileScan, whose
 * completion starts startProgressAnimation, which calls showScanResult at its last step. Three
 * successive Rx timers write the percent label across 0–59, 60–90 and 90–100, and the flags
 * filesScanned and scanFinished link the IO walk, a five-second cutoff and the percent timers.
 */
package com.lorvono.virus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.virus.view.RadarScanView;
import com.xingqi.qlxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import unnamed.BackupInfo;
import unnamed.AppInfoUtils;
import unnamed.DensityUtils;
import unnamed.StatusBarUtils;

public class VirusMainActivity extends AppCompatActivity {
    private LinearLayout scanLayout;
    private LinearLayout scanImageLayout;
    private ClipboardManager clipboardManager;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private TextView percentText;
    private TextView statusText;
    private TextView scanFileText;//正在扫描的文件路径
    private TextView scanResultText;
    private TextView scanResultNumberText;
    private TextView clipboardText;
    private TextView historyText;
    private TextView virusProcessText;
    private TextView virusNumberText;
    private TextView deelText;
    private CardView card1, card2, card3;
    private RadarScanView radarScanView;
    private FrameLayout scanOverLayout;
    private PackageManager packageManager;
    private ContentResolver contentResolver;
    //已安装的第三方应用
    List<BackupInfo> apps = new ArrayList<>();
    private Disposable appScanDisposable;
    /**
     * Size of the package list, captured before startScanAnimation starts removing entries from
     * apps, and later shown as the number of apps checked.
     */
    private int appCount;
    /**
     * Each scaleIn or scaleOut call overwrites these fields, so only the most recent pair of
     * animators can be reached by onDestroy.
     */
    private ObjectAnimator scaleXIn, scaleYIn, scanTranslateAnimator, scaleXOut, scaleYOut;
    private ObjectAnimator card1Animator, card2Animator, card3Animator;
    /**
     * Kept so onDestroy can dispose each one; a field stays null if its stage never started, for
     * example resultJumpDisposable when risks were found.
     */
    private Disposable percentDisposable, iconAnimDisposable, percentTimerDisposable, fileScanDisposable,
            progressDisposable, resultJumpDisposable, fileFlagDisposable;
    private AnimatorSet showAnimatorSet, hideAnimatorSet, resultAnimatorSet;
    private boolean scanStopped;
    /**
     * Holds the newest sampled path from the storage walk, which is also what the path label
     * shows.
     */
    private String currentFilePath = "";
    /**
     * Set to true by the walker when its queue empties or by the five-second timer in
     * startFileScan; the walker checks it before each folder, so the timer can end the walk early.
     */
    private boolean filesScanned;
    //扫描完毕
    private boolean scanFinished;
    /**
     * Number of four-icon rounds: apps.size() / 4, capped at 10. It also sets how many times the
     * sweep bar runs.
     */
    private int repeatCount;

    /**
     * Grows the view from zero to full size on both axes over 200 ms; it replaces showAnimatorSet,
     * so an earlier set that is still running is no longer tracked.
     */
    private void scaleIn(View view) {
        scaleXIn = ObjectAnimator.ofFloat(view, "ScaleX", 0f, 1.0f);
        scaleYIn = ObjectAnimator.ofFloat(view, "ScaleY", 0f, 1.0f);
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.setDuration(200);
        showAnimatorSet.playTogether(scaleXIn, scaleYIn);
        showAnimatorSet.start();
    }

    /**
     * Mirror of scaleIn: shrinks the view to zero over 200 ms and replaces hideAnimatorSet and the
     * scale-out fields.
     */
    private void scaleOut(View view) {
        scaleXOut = ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, 0f);
        scaleYOut = ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, 0f);
        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.setDuration(200);
        hideAnimatorSet.playTogether(scaleXOut, scaleYOut);
        hideAnimatorSet.start();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Exceptions from setting the status bar colour are swallowed, so the screen still builds
        // where that call fails.
        try {
            StatusBarUtils.setStatusBarColor(VirusMainActivity.this, getResources().getColor(R.color.tab));
        } catch (Exception e) {

        }
        statusText = (TextView) findViewById(R.id.tv_status);
        scanFileText = (TextView) findViewById(R.id.tv_scan_file);
        scanLayout = (LinearLayout) findViewById(R.id.ll_scan);
        scanImageLayout = (LinearLayout) findViewById(R.id.ll_scan_image);
        icon1 = (ImageView) findViewById(R.id.iv_1);
        icon2 = (ImageView) findViewById(R.id.iv_2);
        icon3 = (ImageView) findViewById(R.id.iv_3);
        icon4 = (ImageView) findViewById(R.id.iv_4);
        radarScanView = (RadarScanView) findViewById(R.id.rv_mian);
        percentText = (TextView) findViewById(R.id.tv_percent);
        scanResultText = (TextView) findViewById(R.id.tv_scan_result);
        scanResultNumberText = (TextView) findViewById(R.id.tv_scan_result_number);
        clipboardText = (TextView) findViewById(R.id.tv_clipboard);
        historyText = (TextView) findViewById(R.id.tv_history);
        virusProcessText = (TextView) findViewById(R.id.tv_virus_process);
        virusNumberText = (TextView) findViewById(R.id.tv_virus_number);
        deelText = (TextView) findViewById(R.id.tv_deel);
        card1 = (CardView) findViewById(R.id.cardview_1);
        card2 = (CardView) findViewById(R.id.cardview_2);
        card3 = (CardView) findViewById(R.id.cardview_3);
        scanOverLayout = (FrameLayout) findViewById(R.id.fl_scanover);
        // The radar starts drawing here and is stopped only in onDestroy; it keeps running through
        // every scan stage.
        radarScanView.startScan();
    }

    private void startScanAnimation() {
        // Counts 0 to 59, one step every 333 ms (1000 / 3 in integer division), so the label
        // reaches 59% after about 19.7 s, in step with the 20 000 ms budget of the sweep below.
        percentDisposable = Flowable.intervalRange(0, 60, 0, 1000 / 3, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        try {
                            //渐渐涨到60%
                            String percent = "" + aLong + "%";
                            // Only the percent sign gets the 15 dp size: for "42%" the span covers
                            // index 2 to 3, and the digits keep the view's own text size.
                            SpannableString spannableString = new SpannableString(percent);
                            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(15f)),
                                    percent.indexOf("%"), percent.indexOf("%") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            percentText.setText(spannableString);
                        } catch (Exception e) {

                        }
                    }
                });
        // A round shows four icons, so at least four apps are needed. For example, 27 apps give 27
        // / 4 = 6 rounds and 50 apps give 12, capped to 10. With fewer than four, the 0–59 timer
        // is disposed and the file walk starts at once, skipping the icon stage.
        if (apps.size() >= 4) {
            repeatCount = (apps.size() / 4) < 11 ? (apps.size() / 4) : 10;
        } else {
            scanLayout.setVisibility(View.GONE);
            scanImageLayout.setVisibility(View.GONE);
            scanFileText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            percentDisposable.dispose();
            startFileScan();
            return;
        }

        long scanAllTime = 20000;
        // The 20 s budget is split by rounds, then into eight steps: with 6 rounds, 20000 / 6 =
        // 3333 ms a round and 3333 / 8 = 416 ms a step, both truncated by integer division.
        long scanOneAppTime = (scanAllTime / repeatCount);
        long singleScanTime = scanOneAppTime / 8;
        // Each round emits 0 to 8: steps 0–3 fill the slots in order, steps 4–7 shrink them in
        // reverse, and step 8 adds a pause. Because repeatCount is at most apps.size() / 4, the
        // rounds use at most four times repeatCount apps, so apps.get(0) always has an entry; for
        // example, 10 rounds use 40 apps out of at least 40.
        iconAnimDisposable = Flowable.intervalRange(0, 9, 0, singleScanTime, TimeUnit.MILLISECONDS)
                .repeat(repeatCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Steps 0–3 each take apps.get(0) and remove it.
                        if (aLong == 0) {
                            icon1.setImageDrawable(AppInfoUtils.getAppIcon(apps.get(0).getPath()));
                            apps.remove(0);
                            scaleIn(icon1);
                        } else if (aLong == 1) {
                            icon2.setImageDrawable(AppInfoUtils.getAppIcon(apps.get(0).getPath()));
                            apps.remove(0);
                            scaleIn(icon2);
                        } else if (aLong == 2) {
                            icon3.setImageDrawable(AppInfoUtils.getAppIcon(apps.get(0).getPath()));
                            apps.remove(0);
                            scaleIn(icon3);
                        } else if (aLong == 3) {
                            icon4.setImageDrawable(AppInfoUtils.getAppIcon(apps.get(0).getPath()));
                            apps.remove(0);
                            scaleIn(icon4);
                        } else if (aLong == 4) {
                            scaleOut(icon4);
                        } else if (aLong == 5) {
                            scaleOut(icon3);
                        } else if (aLong == 6) {
                            scaleOut(icon2);
                        } else if (aLong == 7) {
                            scaleOut(icon1);
                        }
                    }
                });

        // One round moves the bar right by the screen width and back; setRepeatCount(repeatCount -
        // 1) adds the extra runs, so the sweep lasts repeatCount rounds of scanOneAppTime,
        // matching the icon timer.
        scanTranslateAnimator = ObjectAnimator.ofFloat(scanLayout, "TranslationX", 0, DensityUtils.getScreenWidth(this), 0);
        scanTranslateAnimator.setDuration(scanOneAppTime);
        scanTranslateAnimator.setRepeatCount(repeatCount - 1);
        scanTranslateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onDestroy's cancel also ends the sweep; the scan then stays stopped.
                if (isDestroyed()) return;
                // Normal hand-off from the app stage to the file stage: it swaps the scan graphics
                // for the path label and starts startFileScan.
                scanLayout.setVisibility(View.GONE);
                scanImageLayout.setVisibility(View.GONE);
                scanFileText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
                startFileScan();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scanTranslateAnimator.start();
    }

    /**
     * Counts rows by stepping the cursor to its end. If the provider is missing or the query
     * throws, the count reached so far is returned, which is 0 when the query itself fails.
     */
    private int countBrowserHistory() {
        int count = 0;
        try {
            Uri uri = Uri.parse("content://browser/searches");
            Cursor cursor = contentResolver.query(uri,
                    new String[]{"_id", "search", "date"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count++;
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return count;
    }

    //删除浏览器中的非书签记录（即历史记录），仅在M以下系统执行
    private void clearBrowserHistory() {
        // On API 23 and up nothing is deleted. Below it, every row with bookmark = 0 is removed;
        // this call has no try block, so a provider exception reaches deelClick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Uri uri = Uri.parse("content://browser/bookmarks");
            contentResolver.delete(uri, "bookmark = 0", null);
        }
    }

    private void startFileScan() {
        // Continues the label from 60 to 90, one step per second, and stops once scanFinished is
        // set. The completion action below then fixes the label at 90, so a walk that ends early
        // jumps straight to 90%.
        percentTimerDisposable = Flowable.intervalRange(60, 31, 0, 1000, TimeUnit.MILLISECONDS)
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return !scanFinished;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        try {
                            String percent = "" + aLong + "%";
                            SpannableString spannableString = new SpannableString(percent);
                            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(15f)),
                                    percent.indexOf("%"), percent.indexOf("%") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            percentText.setText(spannableString);
                        } catch (Exception e) {

                        }
                    }
                });

        // Walks external storage breadth-first. Top-level folders are queued without emitting
        // anything, and each dequeued folder emits every child path and queues its subfolders.
        // When the queue empties or filesScanned is true, the walk sets filesScanned and
        // completes. Storage that is not mounted, a missing root or an unreadable root completes
        // without emitting any path.
        fileScanDisposable = Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) {
                File root = Environment.getExternalStorageDirectory();// 得到根目录
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    if (root.exists()) {
                        // 遍历文件夹取出每个文件夹路径
                        LinkedList<File> list = new LinkedList<File>();
                        File[] files = root.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file.isDirectory()) {
                                    list.add(file);
                                }
                            }
                            while (!list.isEmpty() && !filesScanned) {
                                File dir = list.removeFirst();
                                files = dir.listFiles();
                                // listFiles returns null for folders that cannot be read; they are
                                // skipped, and the next queued folder is taken.
                                if (files == null)
                                    continue;
                                for (File file : files) {
                                    if (file.isDirectory()) {
                                        e.onNext(file.getAbsolutePath());
                                        list.add(file);
                                    } else {
                                        e.onNext(file.getAbsolutePath());
                                    }
                                }
                            }
                            filesScanned = true;
                        }
                    }
                }
                e.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .sample(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // The stream keeps only the latest value under backpressure and is sampled
                        // every 200 ms, so the label shows a few of the emitted paths, at most one
                        // every 200 ms.
                        currentFilePath = s;
                        scanFileText.setText(currentFilePath);
                    }
                }, new Consumer<Throwable>() {
                    // An error ends the stream without running the completion action below, so the
                    // 90–100 stage does not start.
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Setting scanFinished stops the 60–90 timer at its next tick; the label
                        // is then fixed at 90% before the final stage begins.
                        scanFinished = true;
                        //scanFinished设置为true后，百分比停止变化，此时设置为90%
                        String percent = "90%";
                        SpannableString spannableString = new SpannableString(percent);
                        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(15f)),
                                percent.indexOf("%"), percent.indexOf("%") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        percentText.setText(spannableString);
                        startProgressAnimation();
                    }
                });
        // After 5 s this sets filesScanned, which the IO loop reads before taking its next folder.
        // The walk therefore ends at about 5 s plus the time to list the current folder.
        fileFlagDisposable = Flowable.timer(5000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (!filesScanned) {
                            //5s后直接停止扫描
                            filesScanned = true;
                        }
                    }
                });
    }

    private void showScanResult() {
        // Shows the result panel. When both counts are 0, the safe text is shown and the result
        // screen opens after 2 s; otherwise the risk text is shown and nothing moves on until
        // deelClick runs.
        scanOverLayout.setVisibility(View.VISIBLE);
        //剪切板内容
        int clipboardCount = countClipboardItems();
        //浏览器历史
        int historyCount = countBrowserHistory();
        if (clipboardCount == 0 && historyCount == 0) {
            deelText.setVisibility(View.GONE);
            //安全
            scanResultText.setText(getResources().getString(R.string.virus_secure));
            resultJumpDisposable = Flowable.timer(2000, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            Intent intent = new Intent(VirusMainActivity.this, VirusResultActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        } else {
            //有风险
            scanResultText.setText(getResources().getString(R.string.virus_have_danger));
        }

        // Both sources are queried again here instead of reusing the counts above, so this total
        // can differ if the clipboard or history changed between the calls.
        int count = countClipboardItems() + countBrowserHistory();
        //发现的风险项数量
        scanResultNumberText.setText(getResources().getString(R.string.virus_how_much, count));
        //发现剪切板有有风险项目
        clipboardText.setText(clipboardCount != 0 ? getResources().getString(R.string.virus_clipboard_tittle) :
                getResources().getString(R.string.virus_clipboard_tittle).replace("1", "0"));
        //浏览器历史
        historyText.setText(historyCount + " " + getResources().getString(R.string.virus_scanning_browser_histories));
        //扫描病毒
        virusProcessText.setText(getResources().getString(R.string.virus_virus_hint, appCount));
        //发现病毒
        virusNumberText.setText("0" + " " + getResources().getString(R.string.virus_virus));
    }

    //扫描手机上安装的应用
    public void scanInstalledApps() {
        // Keeps only non-system packages other than this app. Any exception skips onNext(list), so
        // no partial list is passed on.
        appScanDisposable = Flowable.create(new FlowableOnSubscribe<ArrayList<BackupInfo>>() {
            // Runs on an IO thread. The list reaches startScanAnimation on the main thread,
            // because that stage touches views.
            @Override
            public void subscribe(FlowableEmitter<ArrayList<BackupInfo>> e) {
                try {
                    // Flags 0 asks for basic package data only; applicationInfo, versionName,
                    // versionCode and lastUpdateTime are still filled in.
                    List<PackageInfo> packages = packageManager.getInstalledPackages(0);
                    ArrayList<BackupInfo> list = new ArrayList<>();
                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo packageInfo = packages.get(i);
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                                && !packageInfo.packageName.equals(getPackageName())) {
                            BackupInfo appinfo = new BackupInfo();
                            appinfo.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                            appinfo.setPath(packageInfo.packageName);
                            appinfo.setVersion(packageInfo.versionName);
                            appinfo.setStatus(packageInfo.versionCode);
                            appinfo.setTime(packageInfo.lastUpdateTime);
                            // publicSourceDir is the path of the package's installed archive.
                            appinfo.setFile(new File(packageInfo.applicationInfo.publicSourceDir));
                            list.add(appinfo);
                        }
                    }
                    e.onNext(list);
                    e.onComplete();
                } catch (Exception ee) {
                    // On failure no list is emitted, so startScanAnimation never runs and the
                    // screen stays on the radar view with the percent label at its initial text.
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<BackupInfo>>() {
            @Override
            public void accept(ArrayList<BackupInfo> backupInfos) {
                try {
                    // The new list replaces apps. startScanAnimation then removes entries from it,
                    // which is why appCount is taken first; any exception from that stage is
                    // swallowed here.
                    apps = backupInfos;
                    appCount = apps.size();
                    startScanAnimation();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Counts the items in the primary clip whose text is non-empty, so items that carry only a URI
     * or an intent are not counted; no clip gives 0.
     */
    public int countClipboardItems() {
        int count = 0;
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            int itemCount = clipData.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (!TextUtils.isEmpty(item.getText())) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Clears the clipboard and browser history, then slides the three cards left off-screen one
     * after another (300 ms each, 900 ms in total) and opens the result screen when the set ends.
     */
    public void deelClick(View view) {
        //移除所有剪贴板记录
        clearClipboard();
        //移除所有浏览器历史记录
        clearBrowserHistory();

        card1Animator = ObjectAnimator.ofFloat(card1, "TranslationX", 0, -DensityUtils.getScreenWidth(this));
        card1Animator.setDuration(300);
        card1Animator.setInterpolator(new LinearInterpolator());

        card2Animator = ObjectAnimator.ofFloat(card2, "TranslationX", 0, -DensityUtils.getScreenWidth(this));
        card2Animator.setDuration(300);
        card2Animator.setInterpolator(new LinearInterpolator());

        card3Animator = ObjectAnimator.ofFloat(card3, "TranslationX", 0, -DensityUtils.getScreenWidth(this));
        card3Animator.setDuration(300);
        card3Animator.setInterpolator(new LinearInterpolator());

        resultAnimatorSet = new AnimatorSet();
        resultAnimatorSet.playSequentially(card1Animator, card2Animator, card3Animator);
        resultAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cancelling the set in onDestroy also calls onAnimationEnd; this check stops a
                // second launch of the result screen from a destroyed activity.
                if (isDestroyed()) return;
                Intent intent = new Intent(VirusMainActivity.this, VirusResultActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        resultAnimatorSet.start();
    }

    //移除所有剪贴板记录
    public void clearClipboard() {
        // Replaces the primary clip with a plain-text clip whose label and text are null;
        // countClipboardItems then finds empty text and returns 0.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
    }

    //扫描过程的进度条百分比
    public void startProgressAnimation() {
        //scanFinished置为true后开始加载进度，即百分比
        progressDisposable = Flowable.intervalRange(90, 13, 0, 300, TimeUnit.MILLISECONDS)
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        return !scanStopped;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long progress) {
                        if (progress < 101) {
                            //涨到100%
                            String percent = "" + progress + "%";
                            SpannableString spannableString = new SpannableString(percent);
                            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(15f)),
                                    percent.indexOf("%"), percent.indexOf("%") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            percentText.setText(spannableString);
                        }
                        if (progress == 90) {
                            scanFileText.setText(getResources().getString(R.string.virus_scanning_clipboard));
                        } else if (progress == 95) {
                            scanFileText.setText(getResources().getString(R.string.virus_scanning_browser_histories));
                        } else if (progress == 102) {
                            showScanResult();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound, and packageManager and contentResolver set, before
        // scanInstalledApps, because its callback chain uses all of them.
        setContentView(R.layout.activity_virus);
        //获取系统剪贴板
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        packageManager = getApplicationContext().getPackageManager();
        contentResolver = getContentResolver();
        initViews();
        scanInstalledApps();
    }

    @Override
    protected void onDestroy() {
        // Each subscription is null-checked, since later stages may never have started; disposing
        // stops the timers and the IO walk from touching views after destruction.
        super.onDestroy();
        if (appScanDisposable != null && !appScanDisposable.isDisposed())
            appScanDisposable.dispose();
        if (percentDisposable != null && !percentDisposable.isDisposed())
            percentDisposable.dispose();
        if (iconAnimDisposable != null && !iconAnimDisposable.isDisposed())
            iconAnimDisposable.dispose();
        if (percentTimerDisposable != null && !percentTimerDisposable.isDisposed())
            percentTimerDisposable.dispose();
        if (fileScanDisposable != null && !fileScanDisposable.isDisposed())
            fileScanDisposable.dispose();
        if (progressDisposable != null && !progressDisposable.isDisposed())
            progressDisposable.dispose();
        if (resultJumpDisposable != null && !resultJumpDisposable.isDisposed())
            resultJumpDisposable.dispose();
        if (fileFlagDisposable != null && !fileFlagDisposable.isDisposed())
            fileFlagDisposable.dispose();
        if (radarScanView != null)
            radarScanView.stopScan();
        if (scaleXIn != null)
            scaleXIn.cancel();
        if (scaleYIn != null)
            scaleYIn.cancel();
        // Cancelling the sweep also calls its onAnimationEnd, which returns early through its
        // isDestroyed check instead of starting the file scan.
        if (scanTranslateAnimator != null)
            scanTranslateAnimator.cancel();
        if (scaleXOut != null)
            scaleXOut.cancel();
        if (scaleYOut != null)
            scaleYOut.cancel();
        if (card1Animator != null)
            card1Animator.cancel();
        if (card2Animator != null)
            card2Animator.cancel();
        if (card3Animator != null)
            card3Animator.cancel();
        if (showAnimatorSet != null)
            showAnimatorSet.cancel();
        if (hideAnimatorSet != null)
            hideAnimatorSet.cancel();
        if (resultAnimatorSet != null)
            resultAnimatorSet.cancel();
    }
}
