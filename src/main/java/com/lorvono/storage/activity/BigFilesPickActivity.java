/*
 * Shows the large files found by BigFileScanner and deletes the checked ones. Most of the state
 * lives in BigFileScanner's static fields (scanState, bigFiles, totalBytes, fileCount,
 * currentPath), which this screen both reads and changes. loadData builds the views and calls
 * waitForScan, which polls every 50 ms until scanState is -1. showScanResult then installs a fresh
 * adapter and the totals. Refresh hides the results, sets scanState to -2 and starts scanning and
 * polling again. Delete removes the checked files from disk, from bigFiles and from the static
 * totals.
 */
package com.lorvono.storage.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.similar.view.DynamicHeadRecyclerView;
import com.lorvono.storage.view.DeleteBottomView;
import com.lorvono.storage.view.CustomItemAnimator;
import com.lorvono.storage.view.MagnifyingGlassView;
import com.lorvono.ui.view.CustomFontTextView;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BigFileAdapter;
import unnamed.BigFileScanner;
import unnamed.ItemClickListener;
import unnamed.LinearDividerDecoration;
import unnamed.Logger;
import unnamed.NavigationBarUtils;
import unnamed.RepeatGuard;
import unnamed.SelectableFile;
import unnamed.StatusBarUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class BigFilesPickActivity extends BaseStorageActivity {
    /**
     * Animated search indicator shown inside previewFrame while a scan runs.
     */
    private MagnifyingGlassView magnifyingGlassView;

    private BigFileAdapter bigFileAdapter;
    private DynamicHeadRecyclerView recyclerView;
    /**
     * Adapter positions of the checked rows, used to send removal notifications.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    private FrameLayout previewFrame;

    private int selectedCount;
    private TextView storageText;
    private TextView countText;
    private DeleteBottomView deleteBottomView;
    private CustomFontTextView freshText;
    /**
     * Polling subscription from waitForScan, disposed in onDestroy.
     */
    private Disposable scanSubscription;

    private void initViews() {
        try {
            // If tinting the status bar fails, the exception is ignored and setup continues.
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tabdark));
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.tv_name)).setText(getResources().getString(R.string.space_bigfiles));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previewFrame = (FrameLayout) findViewById(R.id.fl_pv);

        magnifyingGlassView = (MagnifyingGlassView) findViewById(R.id.mv_magnifyingglass);

        freshText = (CustomFontTextView) findViewById(R.id.cv_fresh);
        freshText.setTextColor(getResources().getColor(R.color.dc));
        // Refresh stays disabled until a finished scan reaches showScanResult, which
        // enables it again.
        freshText.setEnabled(false);

        freshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewFrame.setVisibility(View.VISIBLE);
                magnifyingGlassView.startOrbit();
                freshText.setTextColor(getResources().getColor(R.color.dc));
                freshText.setEnabled(false);
                // Setting scanState to -2 means the earlier -1 no longer reads as finished, so
                // waitForScan polls until the new scan completes.
                BigFileScanner.scanState = -2;
                deleteBottomView.setVisibility(View.GONE);
                BigFileScanner.startScanIfDue();
                waitForScan();
            }
        });

        deleteBottomView = (DeleteBottomView) findViewById(R.id.deletebottom_delete);
        deleteBottomView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RepeatGuard.isRepeatedCall(v.getId())){
                    return;
                }
                // Each selected entry's length is read before delete, since the byte total must
                // drop by the file's real size. iterator.remove then drops it from bigFiles while
                // the loop is still walking the list.
                Iterator<SelectableFile> iterator = BigFileScanner.bigFiles.iterator();
                while (iterator.hasNext()) {
                    SelectableFile selectableFile = iterator.next();
                    if (selectableFile.isSelected()) {
                        File file =  selectableFile.getFile();
                        BigFileScanner.totalBytes -= file.length();
                        BigFileScanner.fileCount--;
                        file.delete();
                        iterator.remove();
                    }
                }

                // Same ascending sort and minus-i shift: positions 3, 1 become 1, 3 and notify 1,
                // 2.
                Collections.sort(selectedPositions);
                for (int i=0;i<selectedPositions.size();i++){
                    int position = selectedPositions.get(i);
                    bigFileAdapter.notifyItemRemoved(position-i);
                }
                selectedPositions.clear();
                selectedCount = 0;

                // Floors to whole MiB, like updateSummary.
                storageText.setText("" + BigFileScanner.totalBytes / 1024 / 1024);
                countText.setText(BigFileScanner.fileCount + " " + getResources().getString(R.string.space_similar_files_to));
                deleteBottomView.setImageviewEnabled(false);
            }
        });
        storageText = (TextView) findViewById(R.id.tv_storage);
        countText = (TextView) findViewById(R.id.tv_num);
        recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.rv_biefile_pick);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_head);
        recyclerView.setDynamicView(layout);
        CustomItemAnimator animator = new CustomItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayout.VERTICAL,R.drawable.divider_rv_file));

        magnifyingGlassView.startOrbit();
    }

    /**
     * Shows progress during a scan: bytes found so far and the path being scanned.
     */
    private void updateSummary() {
        Long totalSize = BigFileScanner.totalBytes / 1024 / 1024;
        storageText.setText("" + totalSize);
        countText.setText(getResources().getString(R.string.junk_clean_scan) + " " + BigFileScanner.currentPath);
    }

    private void animateBottomIn() {
        ObjectAnimator.ofFloat(deleteBottomView, "translationY", new float[]{NavigationBarUtils.dpToPx(getApplicationContext(), 130.0f), 0.0f}).setDuration(500).start();
    }

    // scan state: -1 finished, 1 searching
    private void waitForScan(){
        // If the scan has already finished, the result is shown at once without polling.
        if (BigFileScanner.scanState == -1) {
            showScanResult();
            return;
        }
        // Ticks on an io thread. The filter lets a tick through only once scanState is -1, and
        // onBackpressureDrop discards ticks while the main thread is still busy.
        scanSubscription = Flowable.interval(50L, TimeUnit.MILLISECONDS).onBackpressureDrop().subscribeOn(Schedulers.io()).filter(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) {
                return BigFileScanner.scanState == -1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                String text = "default";
                // scanState is read again on the main thread, because it may have changed since
                // the filter ran.
                int scanState = BigFileScanner.scanState;
                switch (scanState) {
                    case -1:
                        showScanResult();
                        text = "SEARCHED";
                        break;
                    case 1:
                        Logger.log("BigFIleUtil11", "SEARCHING");
                        updateSummary();
                        return;
                    default:
                        break;
                }
                Logger.log("BigFIleUtil11", text);
            }
        });
    }

    @Override
    void loadData() {
        // The scan is started only when the intent carries "formmain" as true. Otherwise
        // waitForScan just reads BigFileScanner's current state.
        if (getIntent().getBooleanExtra("formmain", false)) {
            BigFileScanner.startScanIfDue();
        }
        // Views must exist before waitForScan, since showScanResult writes to them.
        setContentView(R.layout.activity_bigfiles_pick);
        initViews();
        waitForScan();
    }

    /**
     * Called on every finished scan, including after refresh; it builds a new adapter each time.
     */
    public void showScanResult() {
        // Shows the delete bar, re-enables refresh in white and hides the search overlay.
        deleteBottomView.setVisibility(View.VISIBLE);
        freshText.setEnabled(true);
        freshText.setTextColor(getResources().getColor(R.color.white));
        previewFrame.setVisibility(View.GONE);
        magnifyingGlassView.startOrbit();
        // A new adapter and listener are created on each call, and setAdapter replaces the
        // previous one.
        bigFileAdapter  = new BigFileAdapter(this);
        bigFileAdapter.setOnItemClickListener(new ItemClickListener<SelectableFile>() {
            @Override
            public void onItemChecked(boolean isSelected, SelectableFile info, int position) {
                if (isSelected) {
                    selectedCount++;
                    if (selectedCount == 1) {
                        deleteBottomView.setImageviewEnabled(isSelected);
                    }
                    selectedPositions.add(new Integer(position));
                } else {
                    selectedCount--;
                    if (selectedCount == 0) {
                        deleteBottomView.setImageviewEnabled(isSelected);
                    }
                    selectedPositions.remove(new Integer(position));

                }
            }
        });
        recyclerView.setAdapter(bigFileAdapter);
        // Total size is floored to MiB; the count comes from BigFileScanner.fileCount.
        Long totalSize = BigFileScanner.totalBytes / 1024 / 1024;
        storageText.setText("" + totalSize);
        countText.setText(BigFileScanner.fileCount + " " + getResources().getString(R.string.space_similar_files_to));
    }

    @Override
    protected void onDestroy() {
        // Stops the animation and drops the reference.
        if(magnifyingGlassView != null){
            magnifyingGlassView.stopOrbit();
            magnifyingGlassView = null;
        }
        // Stops polling so that no tick reaches the views after destroy.
        if (scanSubscription !=  null && !scanSubscription.isDisposed()){
            scanSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar only slides in when write access to external storage is already granted.
        if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            animateBottomIn();
        }
    }
}
