/*
 * Shows a storage breakdown screen. It displays free versus total space, a percentage bar, and
 * cards for images, audio, video, non-system installed apps, similar-image groups and large files.
 * loadData wires the views, then scanAll runs four scans. Each scan resets its tally, sums sizes,
 * pushes a value into one shared emitter and redraws its own card. After the fourth value, the bar
 * is redrawn from the tally fields. Two 300 ms polls watch the static scanState of JunkScanManager
 * and BigFileScanner and redraw their cards. Results from launched sub-screens trigger targeted
 * rescans, and onDestroy disposes the subscriptions.
 */
package com.lorvono.storage.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvono.CustomApplication;
import com.lorvono.appmanager_new.AppManagerActivity_New;
import com.lorvono.similar.activity.Similar4Activity;
import com.lorvono.storage.filter.entity.AudioFile;
import com.lorvono.storage.filter.entity.FileGroup;
import com.lorvono.storage.filter.entity.ImageFile;
import com.lorvono.storage.filter.entity.VideoFile;
import com.lorvono.storage.view.SpacePercentView;
import com.lorvono.utils.memory.SizeFormatter;
import com.xingqi.qlxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.bumptech.glide.Glide;
import unnamed.JunkFile;
import unnamed.JunkGroup;
import unnamed.JunkScanManager;
import unnamed.Analytics;
import unnamed.MediaScanner;
import unnamed.ScanCallback;
import unnamed.BigFileScanner;
import unnamed.RepeatGuard;
import unnamed.DensityUtils;
import unnamed.StorageInfo;

public class SpaceAnlysisActivity extends BaseStorageActivity {

    public final static Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private LinearLayout mainLayout;
    //图片
    private LinearLayout imageLayout;
    //音乐
    private LinearLayout musicLayout;
    //视频
    private LinearLayout videoLayout;
    //应用
    private LinearLayout appLayout;
    //近似图片
    private LinearLayout similarLayout;
    //大文件
    private LinearLayout bigFileScanningLayout;
    private LinearLayout bigFileOkLayout;
    private LinearLayout bigFileLayout;
    //类似图片
    private TextView similarText;
    //空间占用
    private TextView spaceText;
    //图片统计
    private TextView picSizeText;
    private TextView duplicateCountText;
    private ImageView similarImage1;
    private ImageView similarImage2;
    private ImageView similarImage3;
    //全部图片
    private TextView photoCountText;
    //音乐储存
    private TextView musicSizeText;
    //音乐总数
    private TextView musicCountText;
    //大文件储存
    private TextView bigFileSizeText;
    //视频储存
    private TextView videoSizeText;
    //应用储存
    private TextView appSizeText;
    //视频总数
    private TextView videoCountText;
    //应用总数
    private TextView appCountText;
    //大文件总数
    private TextView bigFileCountText;
    //图片
    private ImageView picIcon;
    //图片扫描完成
    private ImageView picOkIcon;
    //tv图片扫描完成共多少
    private TextView picOkText;
    //音乐
    private LinearLayout musicContentLayout;
    //音乐
    private ImageView musicIcon;
    //音乐扫描完成
    private ImageView musicOkIcon;
    //tv音乐扫描完成共多少
    private TextView musicOkText;
    //视频
    private LinearLayout videoContentLayout;
    //视频
    private ImageView videoIcon;
    //视频扫描完成
    private ImageView videoOkIcon;
    //tv视频扫描完成共多少
    private TextView videoOkText;
    //大文件
    private LinearLayout bigFileContentLayout;
    //大文件
    private ImageView bigFileIcon;
    //大文件扫描完成
    private ImageView bigFileOkIcon;
    //tv大文件扫描完成共多少
    private TextView bigFileOkText;
    //内容
    private LinearLayout similarContentLayout;
    private ImageView similarOkIcon;
    private TextView similarOkText;

    private LinearLayout similarScanningLayout;
    //相似图片扫描
    private ProgressBar similarProgressBar;
    //大文件扫描
    private ProgressBar bigFileProgressBar;
    //存储空间百分比条
    private SpacePercentView spacePercentView;
    /**
     * The three thumbnail slots, in fixed order. showSimilarThumbnails addresses them by index 0
     * to 2, so initViews must add exactly these three before any thumbnail is drawn.
     */
    private ArrayList<ImageView> similarImages = new ArrayList<>();
    /**
     * Images to mark as checked again after an image rescan. They are matched against the fresh
     * scan results with indexOf, so the match relies on ImageFile equality rather than object
     * identity.
     */
    public ArrayList<ImageFile> selectedImages = new ArrayList<>();
    /**
     * Static, unlike the other tallies, so the image size and count outlive a single activity
     * instance. The next image scan callback resets both to zero before summing.
     */
    private static long imageSize;
    private long audioSize = 0;
    private long videoSize = 0;
    private static long imageCount;
    private long audioCount = 0;
    private long videoCount = 0;
    private boolean similarThumbnailsFilled = false;
    /**
     * Written from the background thread started in scanInstalledApps. Read on the main thread by
     * updateAppSummary and updatePercentView.
     */
    private long appSize = 0;
    private long appCount = 0;
    /**
     * Cleared when scanAll starts a combined scan. Set again in
     * updatePercentView, which also runs after the single image and app rescans.
     */
    private boolean canRescan = true;
    private Disposable duplicatePollDisposable;
    private Disposable appScanDisposable;
    private Disposable allScanDisposable;
    private Disposable imageScanDisposable;
    private Disposable appRescanDisposable;
    private Disposable bigFilePollDisposable;

    /**
     * Must run after setContentView, because every findViewById here depends on that layout. The
     * scan callbacks later write into these fields, so scans may only start after this returns.
     */
    private void initViews() {
        TextView tv_titlename = (TextView) findViewById(R.id.tv_name);
        tv_titlename.setText(getResources().getString(R.string.space_analysis_tittle));
        View backbtn = findViewById(R.id.iv_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mainLayout = findViewById(R.id.ll_main);
        imageLayout = findViewById(R.id.ll_image_all);
        musicLayout = findViewById(R.id.ll_music_all);
        videoLayout = findViewById(R.id.ll_video_all);
        appLayout = findViewById(R.id.ll_app_all);
        similarLayout = findViewById(R.id.ll_sim);
        bigFileScanningLayout = findViewById(R.id.ll_bigfile_scanning);
        bigFileOkLayout = findViewById(R.id.ll_bigfile_ok);
        bigFileLayout = findViewById(R.id.ll_bigfile_all);
        similarLayout = findViewById(R.id.ll_sim);
        similarText = findViewById(R.id.tv_similar);
        spaceText = findViewById(R.id.tv_space);
        picSizeText = findViewById(R.id.tv_pic);
        duplicateCountText = (TextView) findViewById(R.id.tv_number_deplicate);
        photoCountText = findViewById(R.id.tv_all_photo);
        musicSizeText = findViewById(R.id.tv_storage_music);
        musicCountText = findViewById(R.id.tv_sum_music);
        bigFileSizeText = findViewById(R.id.tv_storage_bigfiles);
        videoSizeText = findViewById(R.id.tv_storage_video);
        appSizeText = findViewById(R.id.tv_storage_app);
        appCountText = findViewById(R.id.tv_sum_app);
        bigFileCountText = findViewById(R.id.tv_sum_bigfiles);
        videoCountText = findViewById(R.id.tv_sum_video);
        spacePercentView = (SpacePercentView) findViewById(R.id.spv);
        similarImage1 = findViewById(R.id.iv_simple1);
        similarImage2 = findViewById(R.id.iv_simple2);
        similarImage3 = findViewById(R.id.iv_simple3);
        similarImages.add(similarImage1);
        similarImages.add(similarImage2);
        similarImages.add(similarImage3);
        // Storage is read once here for the "available / total" header. Later scans do not refresh
        // this text; only the percentage bar is recomputed.
        StorageInfo storageInfo = new StorageInfo();
        long storageTotalSize = storageInfo.getTotalSize();
        long storageAvailableSize = storageInfo.getAvailableSize();
        String size = SizeFormatter.formatSize(storageAvailableSize) + " / " + SizeFormatter.formatSize(storageTotalSize);
        spaceText.setText(size);

        picIcon = findViewById(R.id.iv_pic);
        picOkIcon = findViewById(R.id.iv_pic_ok);
        picOkText = findViewById(R.id.tv_pic_ok);
        musicContentLayout = findViewById(R.id.ll_music_content);
        musicIcon = findViewById(R.id.iv_music);
        musicOkIcon = findViewById(R.id.iv_music_ok);
        musicOkText = findViewById(R.id.tv_music_ok);
        videoContentLayout = findViewById(R.id.ll_video_content);
        videoIcon = findViewById(R.id.iv_video);
        videoOkIcon = findViewById(R.id.iv_video_ok);
        videoOkText = findViewById(R.id.tv_video_ok);
        bigFileContentLayout = findViewById(R.id.ll_bigfile_content);
        bigFileIcon = findViewById(R.id.iv_bigfile);
        bigFileOkIcon = findViewById(R.id.iv_file_ok);
        bigFileOkText = findViewById(R.id.tv_file_ok);
        similarScanningLayout = findViewById(R.id.ll_similar_scanning);
        similarContentLayout = findViewById(R.id.ll_similar_content);
        similarProgressBar = findViewById(R.id.pb_similar_scanning);
        bigFileProgressBar = findViewById(R.id.widget43);
        similarOkIcon = findViewById(R.id.iv_similar_ok);
        similarOkText = findViewById(R.id.tv_similar_ok);
        setStatusBarColor(getResources().getColor(R.color.tabdark));
    }

    /**
     * Recomputes the percentage bar from the four tally fields plus fresh storage figures. Every
     * value is divided by 1024 before it is passed on. It does not take part in the scan value
     * stream, so the summed value produced in scanAll is not used.
     */
    private void updatePercentView() {
        long garbageTotalSize = imageSize + audioSize + videoSize + appSize;
        StorageInfo storageInfo = new StorageInfo();
        long storageTotalSize = storageInfo.getTotalSize();
        long storageAvailableSize = storageInfo.getAvailableSize();
        // Converting the long to float before dividing keeps the fraction for now. For very large
        // byte counts, the float can only hold about seven significant digits, so the result is
        // rounded.
        float totalM = (1.0f * storageTotalSize) / (1024);
        // Each operand is divided and cast to long separately, so each loses its own fraction
        // before the subtraction. "Other" is the used space the four tallies do not cover.
        long useM = (long) ((1.0f * storageInfo.getUsedSize()) / (1024)) - (long) ((1.0f * garbageTotalSize) / (1024));

        // Each category is truncated to a whole number by the later (long) cast. For example,
        // imageSize 3,000 gives 2.93 and is shown as 2.
        float imageM = (1.0f * imageSize) / (1024);
        float audioM = (1.0f * audioSize) / (1024);
        float videoM = (1.0f * videoSize) / (1024);
        float appM = (1.0f * appSize) / (1024);

        // The order of arguments is total, image, audio, video, app, other. useM can become
        // negative if the four tallies exceed the used size reported by StorageInfo.
        spacePercentView.animatePercents((long) totalM, (long) imageM, (long) audioM, (long) videoM, (long) appM, useM);
        // Reopens scanAll only after a bar redraw. This means a combined scan stays blocked until
        // some scan path reaches this method.
        canRescan = true;
    }

    @Override
    void loadData() {
        setContentView(R.layout.activity_spaceanalysis);
        initViews();
        setupClickListeners();
        scanAll();

        // Starts the similar-image scan. pollDuplicateState then watches JunkScanManager.scanState
        // rather than receiving a callback.
        JunkScanManager.startScan();
        pollDuplicateState();

        pollBigFileState();
    }

    /**
     * Polls every 300 ms with no end of its own; only onDestroy stops it. Ticks that arrive while
     * the main thread is busy are dropped by onBackpressureDrop instead of queuing.
     */
    private void pollDuplicateState() {
        duplicatePollDisposable = Flowable.interval(300L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .filter(tick -> {
                    // Runs off the main thread on each tick. Only states 1 and 2 let a tick
                    // through, and any other value is dropped.
                    switch (JunkScanManager.scanState) {
                        case 0:
                            return false;
                        case 1:
                        case 2:
                            return true;
                        default:
                            return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // State 2 passes the filter but is ignored here. In state 1, every passing
                    // tick redraws the similar-image card and reloads the thumbnails for as long
                    // as the state holds.
                    if (JunkScanManager.scanState != 2) {
                        if (JunkScanManager.scanState == 1) {
                            updateSimilarView();
                            showSimilarThumbnails();
                        } else if (JunkScanManager.scanState == 0) {

                            similarContentLayout.setVisibility(View.GONE);
                            similarText.setVisibility(View.GONE);
                            similarOkIcon.setVisibility(View.GONE);
                            similarOkText.setVisibility(View.GONE);
                            similarScanningLayout.setVisibility(View.VISIBLE);
                            similarProgressBar.setVisibility(View.VISIBLE);
                            similarOkText.setVisibility(View.GONE);
                            similarLayout.setEnabled(false);
                            similarText.setEnabled(false);

                            SpannableString spannableString = new SpannableString(JunkScanManager.fileCount + " " + SpaceAnlysisActivity.this.getString(R.string.space_sum_pic_duplicate));
                            // The span ends at the total length minus the suffix length, so it
                            // covers the number and the space after it. For example, with
                            // fileCount 12 it covers "12 ".
                            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(25.0F)), 0, spannableString.length() - SpaceAnlysisActivity.this.getString(R.string.space_sum_pic_duplicate).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            duplicateCountText.setText(spannableString);
                        }
                    }
                });
    }

    /**
     * Each listener first asks RepeatGuard about the tapped view's id, and skips the launch when
     * it reports a repeated call. The app, large-file and similar-image screens are started for a
     * result. Their request codes 3156, 3155 and 3154 are handled in onActivityResult.
     */
    private void setupClickListeners() {
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatGuard.isRepeatedCall(view.getId())) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, ImagePickActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Started without a result, so returning from the audio list triggers no rescan here.
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!RepeatGuard.isRepeatedCall(view.getId())) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, AudioPickActivity.class);
                    startActivity(intent);
                }
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatGuard.isRepeatedCall(view.getId())) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, VideoPickActivity.class);
                    startActivity(intent);
                }
            }
        });
        appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatGuard.isRepeatedCall(view.getId())) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, AppManagerActivity_New.class);
                    startActivityForResult(intent, 3156);
                }
            }
        });
        bigFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatGuard.isRepeatedCall(view.getId())) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, BigFilesPickActivity.class);
                    startActivityForResult(intent, 3155);
                }
            }
        });
        // The card and its text label both open the same screen with the same request code.
        // updateSimilarView enables or disables the two together.
        similarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatGuard.isRepeatedCall(view.getId())) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, Similar4Activity.class);
                    startActivityForResult(intent, 3154);
                }
            }
        });
        similarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatGuard.isRepeatedCall(view.getId())) {
                    Intent intent = new Intent(SpaceAnlysisActivity.this, Similar4Activity.class);
                    startActivityForResult(intent, 3154);
                }
            }
        });

    }


    /**
     * Guarded by canRescan, so a second call is ignored until updatePercentView runs again. The
     * four scans share one emitter that is never completed. Each scan contributes one value from
     * its callback.
     */
    public void scanAll() {
        if (canRescan) {
            canRescan = false;
            allScanDisposable = Flowable.create(new FlowableOnSubscribe<Long>() {
                @Override
                public void subscribe(FlowableEmitter<Long> emitter) {
                    scanImages(emitter);
                    scanAudio(emitter);
                    scanVideos(emitter);
                    scanInstalledApps(emitter);
                }
            }, BackpressureStrategy.LATEST).scan(new BiFunction<Long, Long, Long>() {
                @Override
                public Long apply(Long aLong, Long aLong2) {
                    return aLong + aLong2;
                }
            }).elementAt(3).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    updatePercentView();
                }
            });
        }
    }

    /**
     * Hides all three slots first, so slots left over from an earlier, larger result do not stay
     * visible when fewer similar files exist now.
     */
    public void showSimilarThumbnails() {
        for (int i = 0; i < 3; i++) {
            similarImages.get(i).setVisibility(View.GONE);
        }
        // the thumbnail index runs across all groups; at most three are shown
        int i = 0;
        // The labelled break leaves both loops at once. With groups of sizes 2 and 5, the slots
        // get both files of the first group and then the first file of the second group.
        loop:
        for (JunkGroup group : JunkScanManager.groups) {
            for (JunkFile photo : group.getItems()) {
                similarImages.get(i).setVisibility(View.VISIBLE);
                // Glide is given the application instance, so these loads are not tied to this
                // activity's lifecycle. onDestroy only clears Glide's memory cache.
                Glide.with(CustomApplication.getInstance())
                        .load(photo.getPath())
                        .centerCrop()
                        .crossFade()
                        .into(similarImages.get(i));
                // Incrementing before the comparison stops after the third image, when i becomes
                // 3. The flag is set only when all three slots were filled.
                if (++i > 2) {
                    similarThumbnailsFilled = true;
                    break loop;
                }
            }
        }
    }

    /**
     * Rescans images alone after returning from the similar-image screen. Every value the image
     * callback emits redraws the bar, using the audio, video and app tallies left by the last
     * scan.
     */
    private void startImageScan() {
        this.imageScanDisposable = Flowable.create(new FlowableOnSubscribe<Long>() {
            @Override
            public void subscribe(FlowableEmitter<Long> emitter) {
                scanImages(emitter);
            }
        }, BackpressureStrategy.LATEST).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                updatePercentView();
            }
        });
    }

    /**
     * Rescans installed apps alone after returning from the app manager. Each completed app pass
     * redraws the bar with the other tallies unchanged.
     */
    private void startAppScan() {
        appRescanDisposable = Flowable.create(new FlowableOnSubscribe<Long>() {
            @Override
            public void subscribe(FlowableEmitter<Long> emitter) {
                scanInstalledApps(emitter);
            }
        }, BackpressureStrategy.LATEST).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                updatePercentView();
            }
        });
    }

    private void updateSimilarView() {
        // A count of zero shows the finished state and disables both the card and the text, so
        // neither can open the similar-image screen.
        if (JunkScanManager.fileCount == 0) {
            similarContentLayout.setVisibility(View.GONE);
            similarText.setVisibility(View.GONE);
            similarOkIcon.setVisibility(View.VISIBLE);
            similarOkText.setVisibility(View.VISIBLE);
            similarScanningLayout.setVisibility(View.GONE);
            similarProgressBar.setVisibility(View.GONE);
            similarLayout.setEnabled(false);
            similarText.setEnabled(false);
        } else {
            similarContentLayout.setVisibility(View.VISIBLE);
            similarText.setVisibility(View.VISIBLE);
            similarOkIcon.setVisibility(View.GONE);
            similarOkText.setVisibility(View.GONE);
            similarScanningLayout.setVisibility(View.GONE);
            similarProgressBar.setVisibility(View.GONE);
            similarLayout.setEnabled(true);
            similarText.setEnabled(true);
            SpannableString spannableString = new SpannableString(JunkScanManager.fileCount + " " + this.getString(R.string.space_sum_pic_duplicate));
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(25.0F)), 0, spannableString.length() - SpaceAnlysisActivity.this.getString(R.string.space_sum_pic_duplicate).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            duplicateCountText.setText(spannableString);
        }
    }

    private void updateAppSummary() {
        // The span length comes from the digits only. For example, appCount 37 enlarges "37" but
        // not the following space.
        SpannableString spannableString = new SpannableString(appCount + " " + this.getString(R.string.space_small_app));
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(25.0F)), 0, ("" + appCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appCountText.setText(spannableString);
        // The division is done on longs before the float assignment, so the fraction is already
        // lost. For example, 55,000,000 gives 53,710 and then 52, displayed as "52.0M".
        float app = appSize / 1024L / 1024L;
        appSizeText.setText(app + "M");
    }

    /**
     * Starts a large-file scan through startScanIfDue, then polls every 300 ms. Any exception
     * raised while setting this up is swallowed, and bigFilePollDisposable then keeps its previous
     * value.
     */
    private void pollBigFileState() {
        try {
            BigFileScanner.startScanIfDue();
            bigFilePollDisposable = Flowable.interval(300L, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .filter(tick -> BigFileScanner.scanState == -1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        // scanState is read again on the main thread because it may have changed
                        // since the filter ran on the background thread. Each tick that passes
                        // redraws the card again.
                        if (BigFileScanner.scanState != 1 && BigFileScanner.scanState == -1) {
                            updateBigFilesView();
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * bigFileOkLayout is made visible in both branches. The file count alone decides between the
     * finished state and the size-and-count content.
     */
    private void updateBigFilesView() {
        if (BigFileScanner.fileCount == 0L) {
            bigFileOkIcon.setVisibility(View.VISIBLE);
            bigFileOkText.setVisibility(View.VISIBLE);
            bigFileOkLayout.setVisibility(View.VISIBLE);
            bigFileIcon.setVisibility(View.GONE);
            bigFileScanningLayout.setVisibility(View.GONE);
            bigFileProgressBar.setVisibility(View.GONE);
            bigFileContentLayout.setVisibility(View.GONE);
        } else {
            bigFileOkIcon.setVisibility(View.GONE);
            bigFileOkText.setVisibility(View.GONE);
            bigFileOkLayout.setVisibility(View.VISIBLE);
            bigFileScanningLayout.setVisibility(View.GONE);
            bigFileProgressBar.setVisibility(View.GONE);
            bigFileContentLayout.setVisibility(View.VISIBLE);
            bigFileIcon.setVisibility(View.VISIBLE);
            // Whole-number division twice. For example, totalBytes 157,286,400 gives 150 and is
            // shown as "150M".
            Long bigfiles = BigFileScanner.totalBytes / 1024L / 1024L;
            bigFileSizeText.setText(bigfiles + "M");
            SpannableString spannableString = new SpannableString(BigFileScanner.fileCount + " " + this.getString(R.string.space_sum_bigfiles));
            // As for the other counts, only the digits are enlarged. For example, a fileCount of 8
            // enlarges just the first character.
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(25.0F)), 0, ("" + BigFileScanner.fileCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bigFileCountText.setText(spannableString);

        }
    }

    private void scanImages(FlowableEmitter<Long> emitter) {
        MediaScanner.scanImages(SpaceAnlysisActivity.this, new ScanCallback<ImageFile>() {
            @Override
            public void onScanned(List<FileGroup<ImageFile>> groups) {
                // Both tallies are reset before summing, so repeated scans replace the totals
                // instead of adding to them.
                imageCount = 0;
                imageSize = 0;
                List<ImageFile> allImages = new ArrayList<>();
                for (FileGroup<ImageFile> photoGroup : groups) {
                    allImages.addAll(photoGroup.getItems());
                    for (ImageFile img : photoGroup.getItems()) {
                        imageSize += img.getSize();
                        imageCount++;
                    }
                }

                // Checked flags from an earlier selection are reapplied to the matching fresh
                // objects. Selected images that are no longer present are skipped because indexOf
                // returns -1.
                for (ImageFile img : selectedImages) {
                    int index = allImages.indexOf(img);
                    if (index != -1) {
                        allImages.get(index).setChecked(true);
                    }
                }
                // The size is emitted before the card is updated. In scanAll, this may be the
                // fourth value and trigger the bar redraw before the picture card changes.
                emitter.onNext(imageSize);
                // With no images, the card switches to its finished state and is disabled so it
                // cannot open the picker.
                if (imageCount == 0) {

                    picIcon.setVisibility(View.GONE);
                    photoCountText.setVisibility(View.GONE);
                    picOkIcon.setVisibility(View.VISIBLE);
                    picOkText.setVisibility(View.VISIBLE);
                    imageLayout.setEnabled(false);

                } else {
                    picIcon.setVisibility(View.VISIBLE);
                    photoCountText.setVisibility(View.VISIBLE);
                    picOkIcon.setVisibility(View.GONE);
                    picOkText.setVisibility(View.GONE);
                    imageLayout.setEnabled(true);
                    // Integer division twice. For example, 3,500,000 gives 3,417 and then 3, shown
                    // as "3M".
                    Long pic = imageSize / 1024L / 1024L;
                    picSizeText.setText(pic + "M");
                    String picSum = imageCount + "";
                    picSum = picSum + " " + SpaceAnlysisActivity.this.getString(R.string.space_piece);
                    SpannableString spannable = new SpannableString(picSum);
                    // The span covers only the digits of imageCount. For example, 120 enlarges the
                    // first three characters.
                    spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(25.0F)), 0, (imageCount + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    photoCountText.setText(spannable);
                }
            }
        });
    }

    public void scanAudio(FlowableEmitter<Long> emitter) {
        MediaScanner.scanAudio(SpaceAnlysisActivity.this, new ScanCallback<AudioFile>() {
            @Override
            public void onScanned(List<FileGroup<AudioFile>> groups) {
                // Resetting here makes each callback a full recount. This also means an image-only
                // rescan never touches the audio tally.
                audioSize = 0;
                audioCount = 0;
                for (int i = 0; i < groups.size(); i++) {
                    List<AudioFile> audios = groups.get(i).getItems();
                    for (int j = 0; j < audios.size(); j++) {
                        audioSize += audios.get(j).getSize();
                        audioCount++;
                    }
                }
                // This is one of the four values scanAll counts toward elementAt(3).
                emitter.onNext(audioSize);
                // The zero case hides the content and disables the card, matching the image and
                // video cards.
                if (audioCount == 0) {
                    musicIcon.setVisibility(View.GONE);
                    musicContentLayout.setVisibility(View.GONE);
                    musicOkIcon.setVisibility(View.VISIBLE);
                    musicOkText.setVisibility(View.VISIBLE);
                    musicLayout.setEnabled(false);

                } else {
                    musicIcon.setVisibility(View.VISIBLE);
                    musicContentLayout.setVisibility(View.VISIBLE);
                    musicOkIcon.setVisibility(View.GONE);
                    musicOkText.setVisibility(View.GONE);
                    musicLayout.setEnabled(true);
                    // Whole megabytes by integer division, shown with "M". The video and app cards
                    // use float text such as "52.0M" instead.
                    Long music = audioSize / 1024L / 1024L;
                    musicSizeText.setText(music + "M");
                    SpannableString spannableString = new SpannableString(audioCount + " " + SpaceAnlysisActivity.this.getString(R.string.space_sum_music));
                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(25.0F)), 0, (audioCount + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    musicCountText.setText(spannableString);
                }
            }
        });
    }

    private void scanVideos(FlowableEmitter<Long> emitter) {
        MediaScanner.scanVideos(SpaceAnlysisActivity.this, new ScanCallback<VideoFile>() {
            @Override
            public void onScanned(List<FileGroup<VideoFile>> groups) {
                // Reset before summing so each callback gives a fresh total rather than an
                // accumulated one.
                videoSize = 0;
                videoCount = 0;
                for (int i = 0; i < groups.size(); i++) {
                    List<VideoFile> videos = groups.get(i).getItems();
                    for (int j = 0; j < videos.size(); j++) {
                        videoSize += videos.get(j).getSize();
                        videoCount++;
                    }
                }
                // The size is emitted before the video card is updated, as in the other media
                // scans.
                emitter.onNext(videoSize);
                if (videoCount == 0) {
                    videoIcon.setVisibility(View.GONE);
                    videoContentLayout.setVisibility(View.GONE);
                    videoOkIcon.setVisibility(View.VISIBLE);
                    videoOkText.setVisibility(View.VISIBLE);
                    videoLayout.setEnabled(false);
                } else {
                    videoIcon.setVisibility(View.VISIBLE);
                    videoContentLayout.setVisibility(View.VISIBLE);
                    videoOkIcon.setVisibility(View.GONE);
                    videoOkText.setVisibility(View.GONE);
                    videoLayout.setEnabled(true);
                    SpannableString spanVedio = new SpannableString(videoCount + " " + SpaceAnlysisActivity.this.getString(R.string.space_sum_vedio));
                    spanVedio.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(25.0F)), 0, (videoCount + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    videoCountText.setText(spanVedio);
                    // Long division happens before the float conversion. For example, 104,857,600
                    // gives 100, shown as "100.0M".
                    float vedio = videoSize / 1024L / 1024L;
                    videoSizeText.setText(vedio + "M");
                }
            }
        });
    }

    /**
     * subscribeOn(io) runs the create body on an IO thread, which then starts a plain Thread to do
     * the package walk. The consumer then runs on the main thread. appScanDisposable is reassigned
     * on every call.
     */
    private void scanInstalledApps(FlowableEmitter<Long> emitter) {
        appScanDisposable = Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> appEmitter) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The tallies are reset at the start of the background pass. A redraw that
                        // happens mid-pass can therefore see partial app totals.
                        appSize = 0;
                        appCount = 0;
                        try {
                            synchronized (SpaceAnlysisActivity.this) {
                                List<PackageInfo> packageInfos = CustomApplication.getInstance().getApplicationContext().getPackageManager()
                                        .getInstalledPackages(PackageManager.GET_META_DATA);
                                for (int i = 0; i < packageInfos.size(); i++) {
                                    synchronized (SpaceAnlysisActivity.class) {
                                        PackageInfo packageInfo = packageInfos.get(i);
                                        // Only packages without FLAG_SYSTEM are counted. Their
                                        // size is the length of the file at publicSourceDir, and
                                        // File.length gives 0 when that path cannot be read.
                                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                            File file = new File(packageInfo.applicationInfo.publicSourceDir);
                                            appSize += file.length();
                                            appCount++;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Sent even when the package walk threw, so the app card and the scan
                        // chain still advance, using whatever was counted before the failure.
                        appEmitter.onNext(true);
                    }
                }).start();
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean nil) {
                        // Sends 1L, a count token rather than a size, to the shared emitter. It
                        // goes out before updateAppSummary, so a scanAll bar redraw may run first.
                        emitter.onNext(1L);
                        updateAppSummary();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3155:
                // While a large-file scan is still running, polling restarts only if the old poll
                // exists and was disposed. If the scan has finished, the card is redrawn directly.
                if (BigFileScanner.scanning) {
                    if (this.bigFilePollDisposable != null && this.bigFilePollDisposable.isDisposed()) {
                        Log.d("wewewe", "rrrrrr");
                        pollBigFileState();
                    } else {
                        Log.d("wewewe", "ttttttt");
                    }
                } else {
                    updateBigFilesView();
                }
                break;
            case 3154:
                // After the similar-image screen returns, the card is redrawn, images are
                // rescanned so the picture tally and bar update, and the thumbnails are reloaded
                // from the current groups.
                updateSimilarView();
                startImageScan();
                showSimilarThumbnails();
                break;
            case 3156:
                startAppScan();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logScreen("SpaceAnalyze");
    }

    /**
     * Each of the six handles is acted on only when it is non-null and not yet disposed. Scans
     * that never started leave their field null and are skipped. This all happens before
     * super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache before the subscriptions are released.
        Glide.get(SpaceAnlysisActivity.this).clearMemory();
        if (duplicatePollDisposable != null && !duplicatePollDisposable.isDisposed()) {
            duplicatePollDisposable.dispose();
        }
        if (appScanDisposable != null && !appScanDisposable.isDisposed()) {
            appScanDisposable.dispose();
        }
        if (allScanDisposable != null && !allScanDisposable.isDisposed()) {
            allScanDisposable.dispose();
        }
        if (imageScanDisposable != null && !imageScanDisposable.isDisposed()) {
            imageScanDisposable.dispose();
        }
        if (appRescanDisposable != null && !appRescanDisposable.isDisposed()) {
            appRescanDisposable.dispose();
        }
        if (bigFilePollDisposable != null && !bigFilePollDisposable.isDisposed()) {
            bigFilePollDisposable.dispose();
        }
        super.onDestroy();
    }
}
