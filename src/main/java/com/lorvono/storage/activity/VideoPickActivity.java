/*
 * Lists every scanned video in a three-column grid and deletes the ones the user checks.
 * loadVideos flattens the scanned groups, totals size and count, reapplies the current selection
 * and gives the list to VideoAdapter. The item listener keeps selectedFiles and checkedCount in
 * step, and the delete bar subtracts the deleted files from the totals. Views are built before the
 * base class's permission check can start loading.
 */
package com.lorvono.storage.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.similar.view.DynamicHeadRecyclerView;
import com.lorvono.storage.filter.entity.FileGroup;
import com.lorvono.storage.filter.entity.VideoFile;
import com.lorvono.storage.view.DeleteBottomView;
import com.xingqi.qlxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.GridDividerDecoration;
import unnamed.ImageLoader;
import unnamed.ItemClickListener;
import unnamed.MediaDeleter;
import unnamed.MediaScanner;
import unnamed.NavigationBarUtils;
import unnamed.RepeatGuard;
import unnamed.ScanCallback;
import unnamed.VideoAdapter;

public class VideoPickActivity extends BaseStorageActivity {

    private DynamicHeadRecyclerView videoRecycler;
    private VideoAdapter videoAdapter;

    private DeleteBottomView deleteBottomView;
    private ArrayList<VideoFile> selectedFiles = new ArrayList<>();
    private TextView storageText;
    private TextView countText;
    private int totalCount;
    private long totalSize;
    /**
     * Number of checked videos, kept apart from selectedFiles and used only to detect the first
     * check and the last uncheck.
     */
    private int checkedCount;

    @Override
    void loadData() {
        loadVideos();
    }

    private void initViews() {

        setStatusBarColor(getResources().getColor(R.color.tabdark));
        TextView textView = (TextView) findViewById(R.id.tv_name);
        textView.setText(getResources().getString(R.string.space_video));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        storageText = (TextView) findViewById(R.id.tv_storage);
        countText = (TextView) findViewById(R.id.tv_num);

        deleteBottomView = (DeleteBottomView) findViewById(R.id.deletebottom_delete);
        deleteBottomView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated calls for this view's id, as judged by RepeatGuard, return before
                // anything is deleted.
                if (RepeatGuard.isRepeatedCall(v.getId())) {
                    return;
                }
                // Count and size are reduced before the selection is cleared, since both come from
                // it; the size removed is whatever MediaDeleter.deleteVideos returns.
                totalCount -= selectedFiles.size();
                totalSize -= MediaDeleter.deleteVideos(selectedFiles);
                videoAdapter.getItems().removeAll(selectedFiles);
                selectedFiles.clear();
                videoAdapter.notifyDataSetChanged();
                // After a delete nothing is checked, so the counter and the button are reset
                // together.
                checkedCount = 0;
                deleteBottomView.setImageviewEnabled(false);
                updateStats();
            }
        });

        videoRecycler = (DynamicHeadRecyclerView) findViewById(R.id.rv_video_pick);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(VideoPickActivity.this, 3);
        videoRecycler.setLayoutManager(gridLayoutManager);
        videoRecycler.addItemDecoration(new GridDividerDecoration(VideoPickActivity.this));

        videoAdapter = new VideoAdapter(this);

        videoRecycler.setAdapter(videoAdapter);
        LinearLayout dynamicHeader = (LinearLayout) findViewById(R.id.ll_head);
        videoRecycler.setDynamicView(dynamicHeader);

        videoAdapter.setItemClickListener(new ItemClickListener<VideoFile>() {

                    @Override
                    public void onItemChecked(boolean isChecked, VideoFile item, int position) {
                        if (isChecked) {
                            selectedFiles.add(item);
                        } else {
                            selectedFiles.remove(item);
                        }

                        // Only the edges matter: the first checked video (0 to 1) enables delete,
                        // the last unchecked (1 to 0) disables it, and every other change returns
                        // early.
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
                }
        );
    }

    private void loadVideos() {
        MediaScanner.scanVideos(this, new ScanCallback<VideoFile>() {
                    @Override
                    public void onScanned(List<FileGroup<VideoFile>> videos) {
                        // Totals restart at zero on each scan, replacing any figures adjusted by
                        // earlier deletes.
                        totalSize = 0;
                        totalCount = 0;
                        List<VideoFile> allVideos = new ArrayList<>();
                        for (FileGroup<VideoFile> group : videos) {
                            allVideos.addAll(group.getItems());
                        }

                        for (int i = 0; i < allVideos.size(); i++) {
                            totalSize = totalSize + allVideos.get(i).getSize();
                            totalCount++;
                        }

                        // indexOf matches by equals, so selections carry over a rescan onto the
                        // new VideoFile objects; unmatched entries stay selected but are not
                        // shown.
                        for (VideoFile video : selectedFiles) {
                            int index = allVideos.indexOf(video);
                            if (index != -1) {
                                allVideos.get(index).setChecked(true);
                            }
                        }

                        updateStats();
                        videoAdapter.setItems(allVideos);
                    }
                }
        );
    }

    private void updateStats() {
        // Bytes become whole mebibytes by truncating division: 3,000,000 bytes gives 2929 KiB,
        // then 2.
        Long totalsize = totalSize / 1024 / 1024;
        storageText.setText(String.valueOf(totalsize));
        countText.setText(totalCount + " " + getResources().getString(R.string.space_similar_files_to));
    }

    private void startBottomAnimation() {
        // Slides the delete bar up from 130 dp below into place over 500 ms each time the activity
        // resumes.
        float startPos = NavigationBarUtils.dpToPx(getApplicationContext(), 130.0F);
        ObjectAnimator animator = ObjectAnimator.ofFloat(deleteBottomView, "translationY", startPos, 0.f);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    protected void onDestroy() {
        ImageLoader.from(this).release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Content and views come first because super.onCreate may call loadData, whose callback
        // writes to the adapter and the labels.
        setContentView(R.layout.activity_video_pick);

        initViews();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for request 513, the file at videoAdapter.filePath is sent to the media
        // scanner and the list is scanned again, which rebuilds the totals.
        if (requestCode == 513) {
            if (resultCode == Activity.RESULT_OK) {
                Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanner.setData(Uri.fromFile(new File(videoAdapter.filePath)));
                sendBroadcast(scanner);
                loadVideos();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startBottomAnimation();
    }
}
