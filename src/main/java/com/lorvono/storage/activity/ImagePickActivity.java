/*
 * Shows every scanned image in a three-column grid with a header, tracks which ones the user
 * checks, and deletes the checked set from the bottom bar. loadImages flattens the scanned groups,
 * totals their sizes and count, and reapplies the current selection before handing the list to
 * ImageAdapter. The item listener and the browser result in onActivityResult keep selectedFiles
 * and checkedCount in step with the grid. A delete subtracts from the running totals instead of
 * rescanning, and updateStats shows the totals.
 */
package com.lorvono.storage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.similar.view.DynamicHeadRecyclerView;
import com.lorvono.storage.filter.entity.FileGroup;
import com.lorvono.storage.filter.entity.ImageFile;
import com.lorvono.storage.view.DeleteBottomView;
import com.xingqi.qlxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.GridDividerDecoration;
import unnamed.ImageAdapter;
import unnamed.ImageLoader;
import unnamed.ItemClickListener;
import unnamed.MediaDeleter;
import unnamed.MediaScanner;
import unnamed.NavigationBarUtils;
import unnamed.RepeatGuard;
import unnamed.ScanCallback;

public class ImagePickActivity extends BaseStorageActivity {

    private DynamicHeadRecyclerView imageRecycler;
    private ImageAdapter imageAdapter;

    private DeleteBottomView deleteBottomView;

    /**
     * Changes with each check and uncheck and is reset from the browser result, but no code here
     * reads it.
     */
    private int selectedCount = 0;
    /**
     * Number of checked items; the delete button is enabled only while this is above zero.
     */
    private int checkedCount; //检查的
    /**
     * Matched against scanned and adapter items by equals, through indexOf, remove and contains.
     */
    public ArrayList<ImageFile> selectedFiles = new ArrayList<>();//选择的数据
    private TextView storageText;
    private int totalCount;
    private long totalBytes;
    private TextView countText;

    @Override
    void loadData() {
        loadImages();
    }

    private void initViews() {

        System.gc();

        setStatusBarColor(getResources().getColor(R.color.tabdark));
        TextView textView = (TextView) findViewById(R.id.tv_name);
        textView.setText(getResources().getString(R.string.space_photos));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        storageText = (TextView) findViewById(R.id.tv_storage);
        countText = (TextView) findViewById(R.id.tv_num);

        deleteBottomView = (DeleteBottomView) findViewById(R.id.deletebottom_delete);
        deleteBottomView.setShrinkOnClick(new View.OnClickListener() { //点击删除按钮

            @Override
            public void onClick(View v) {
                // Repeated calls for this view's id, as judged by RepeatGuard, return before
                // anything is deleted.
                if (RepeatGuard.isRepeatedCall(v.getId())) {
                    return;
                }
                // Totals are adjusted before selectedFiles is cleared, because both the count and
                // the deleted size come from it; the value MediaDeleter.deleteImages returns is
                // subtracted as bytes.
                totalCount -= selectedFiles.size();
                totalBytes -= MediaDeleter.deleteImages(selectedFiles);
                imageAdapter.getItems().removeAll(selectedFiles);
                selectedFiles.clear();
                imageAdapter.notifyDataSetChanged();
                // Resetting to zero lets the next check's 0-to-1 step enable the button again.
                checkedCount = 0;
                deleteBottomView.setImageviewEnabled(false);
                updateStats();
            }
        });

        imageRecycler = (DynamicHeadRecyclerView) findViewById(R.id.rv_image_pick);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ImagePickActivity.this, 3);
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageRecycler.addItemDecoration(new GridDividerDecoration(ImagePickActivity.this));

        imageAdapter = new ImageAdapter(this);

        imageRecycler.setAdapter(imageAdapter);

        //这里设置headerview，在头部增加一个新的view
        LinearLayout dynamicHeader = (LinearLayout) findViewById(R.id.ll_head);
        imageRecycler.setDynamicView(dynamicHeader);

        //设置条目选中监听接口，如果选中的item为0个，那么禁用按钮，否则可用（确定）
        imageAdapter.setItemClickListener(new ItemClickListener<ImageFile>() {
            @Override
            public void onItemChecked(boolean isChecked,ImageFile item, int position) {
                if (isChecked) {
                    selectedFiles.add(item);
                    selectedCount = selectedCount + 1;
                } else {
                    selectedFiles.remove(item);
                    selectedCount = selectedCount - 1;
                }
                // The button changes only at the edges: checking the first item (count 0 to 1)
                // enables it, unchecking the last (1 to 0) disables it, and every other change
                // returns early.
                if (isChecked) {
                    checkedCount++;
                    if (checkedCount != 1) {
                        return;
                    }
                    deleteBottomView.setImageviewEnabled(isChecked);
                } else {
                    checkedCount--;
                    if (checkedCount != 0) {
                        return;
                    }
                    deleteBottomView.setImageviewEnabled(isChecked);
                }
            }
        });

    }

    private void loadImages() {
        MediaScanner.scanImages(this, new ScanCallback<ImageFile>() {

            @Override
            public void onScanned(List<FileGroup<ImageFile>> imageGroups) {
                // Totals are rebuilt from scratch on each scan, so a rescan after a delete or a
                // capture replaces the adjusted figures.
                totalBytes = 0;
                totalCount = 0;
                List<ImageFile> allImages = new ArrayList<>();
                for (FileGroup<ImageFile> group : imageGroups) {
                    allImages.addAll(group.getItems());
                }

                for (int i = 0; i < allImages.size(); i++) {
                    totalBytes = totalBytes + allImages.get(i).getSize();
                    totalCount++;
                }

                // Files still selected from before the rescan are marked checked on the new
                // objects; entries not found (index -1) stay in selectedFiles but are not shown as
                // checked.
                for (ImageFile image : selectedFiles) {
                    int index = allImages.indexOf(image);
                    if (index != -1) {
                        allImages.get(index).setChecked(true);
                    }
                }
                // Labels are refreshed before the adapter receives the new list.
                updateStats();
                imageAdapter.setItems(allImages);
            }
        });
    }

    private void updateStats() {
        // Integer division truncates to whole mebibytes: 5,500,000 bytes gives 5371 KiB, then 5.
        Long totalsize = totalBytes / 1024 / 1024;
        storageText.setText(String.valueOf(totalsize));
        countText.setText(totalCount + " " + getResources().getString(R.string.space_similar_files_to));
    }

    private void startBottomAnimation() {

        // The bar starts 130 dp below its place and slides up to its layout position over 500 ms,
        // on every resume.
        float startPos = NavigationBarUtils.dpToPx(getApplicationContext(), 130.0F);
        ObjectAnimator animator = ObjectAnimator.ofFloat(deleteBottomView, "translationY", startPos, 0.f);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    protected void onDestroy() {
        // ImageLoader is released before the activity's own teardown runs.
        ImageLoader.from(this).release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Layout and views are set up before super.onCreate because the base class may start
        // loading there, and the scan callback writes to the adapter and the labels.
        setContentView(R.layout.activity_image_pick);
        initViews();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 257:
                // On RESULT_OK the file at imageAdapter.filePath is announced to the media scanner
                // before the list is scanned again.
                if (resultCode == RESULT_OK) {
                    Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanner.setData(Uri.fromFile(new File(imageAdapter.filePath)));
                    sendBroadcast(scanner);
                    loadImages();
                }
                break;
            case 258:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> imageBrowserlistback = data
                            .getParcelableArrayListExtra("ResultBrowserImage");

                    // The browser's returned list replaces the selection wholesale, and
                    // checkedCount follows it so the 0-to-1 and 1-to-0 steps stay correct
                    // afterwards.
                    selectedCount = imageBrowserlistback.size();
                    checkedCount = selectedCount;

                    selectedFiles.clear();
                    selectedFiles.addAll(imageBrowserlistback);
                    Log.d("mSelectedList", selectedFiles.size() + "");
                    if (selectedFiles.size() == 0) {
                        deleteBottomView.setImageviewEnabled(false);
                    } else {
                        deleteBottomView.setImageviewEnabled(true);
                    }

                    // Every adapter item's check flag is rewritten from the new selection, which
                    // also clears items the browser unchecked.
                    for (ImageFile imageFile : imageAdapter.getItems()) {
                        if (selectedFiles.contains(imageFile)) {
                            imageFile.setChecked(true);
                        } else {
                            imageFile.setChecked(false);
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startBottomAnimation();
    }
}
