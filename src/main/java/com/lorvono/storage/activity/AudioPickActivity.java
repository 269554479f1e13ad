/*
 * Lists every audio file that MediaScanner reports, with a collapsible header and a delete bar for
 * the checked files. loadData, and a RESULT_OK for request 0x301, both start a scan. The scan
 * callback recomputes the totals, re-marks files still in selectedFiles and hands the list to the
 * adapter. Checking a row updates selectedFiles, selectedPositions and selectedCount together. The
 * delete click uses these three fields and then clears them.
 */
package com.lorvono.storage.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvono.similar.view.DynamicHeadRecyclerView;
import com.lorvono.storage.filter.entity.AudioFile;
import com.lorvono.storage.filter.entity.FileGroup;
import com.lorvono.storage.view.CustomItemAnimator;
import com.lorvono.storage.view.DeleteBottomView;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AudioPickAdapter;
import unnamed.ItemClickListener;
import unnamed.LinearDividerDecoration;
import unnamed.MediaDeleter;
import unnamed.MediaScanner;
import unnamed.NavigationBarUtils;
import unnamed.RepeatGuard;
import unnamed.ScanCallback;

/**
 * Lists audio files for multi-select deletion. totalBytes holds the byte total of all listed
 * files, not only the selected ones.
 */
public class AudioPickActivity extends BaseStorageActivity {
    private TextView storageText;
    private TextView countText;

    private AudioPickAdapter audioAdapter;
    private DynamicHeadRecyclerView pickRecyclerView;
    private DeleteBottomView deleteBottomView;
    /**
     * Kept parallel to selectedPositions: each checked file together with the adapter position it
     * had when checked.
     */
    private ArrayList<AudioFile> selectedFiles = new ArrayList<>();
    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    /**
     * Number of listed files, lowered on each deletion.
     */
    private int totalCount;
    private long totalBytes;

    /**
     * Enables or disables the delete button only when it crosses between 0 and 1.
     */
    private int selectedCount;

    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_name);
        textView.setText(getResources().getString(R.string.space_music));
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
                // Ignores the click when RepeatGuard reports a repeated call for this view id.
                if(RepeatGuard.isRepeatedCall(v.getId())){
                    return;
                }
                totalCount -= selectedFiles.size();
                // totalBytes is reduced by whatever deleteAudios returns for the selected files.
                totalBytes -= MediaDeleter.deleteAudios(selectedFiles);
                // Removal relies on AudioFile equality to match the checked entries.
                audioAdapter.getItems().removeAll(selectedFiles);
                selectedFiles.clear();
                // Sorting ascending and subtracting i accounts for each earlier removal shifting
                // later rows up. Positions 5, 2, 7 become 2, 5, 7 and notify 2, 4, 5.
                Collections.sort(selectedPositions);
                for (int i=0;i<selectedPositions.size();i++){
                    int position = selectedPositions.get(i);
                    audioAdapter.notifyItemRemoved(position-i);
                }

                selectedPositions.clear();

                // The selection is now empty, so the count resets and the button is disabled.
                selectedCount = 0;
                deleteBottomView.setImageviewEnabled(false);
                updateSummary();
            }
        });
        pickRecyclerView = (DynamicHeadRecyclerView) findViewById(R.id.rv_audio_pick);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        pickRecyclerView.setLayoutManager(layoutManager);
        pickRecyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayout.VERTICAL,R.drawable.divider_rv_file));
        audioAdapter = new AudioPickAdapter(this);
        pickRecyclerView.setAdapter(audioAdapter);
        CustomItemAnimator animator = new CustomItemAnimator();
        pickRecyclerView.setItemAnimator(animator);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_head);
        pickRecyclerView.setDynamicView(layout);
        audioAdapter.setOnItemClickListener(new ItemClickListener<AudioFile>() {
            @Override
            public void onItemChecked(boolean isSelected, AudioFile info, int position) {
                // Positions are boxed so that remove(Object) drops the value; remove(int) would
                // drop by index.
                if (isSelected){
                    selectedFiles.add(info);
                    selectedPositions.add(new Integer(position));
                } else {
                    selectedFiles.remove(info);
                    selectedPositions.remove(new Integer(position));
                }
                // The third check, for instance, leaves the already-enabled button as it is.
                if (isSelected) {
                    selectedCount++;
                    if (selectedCount == 1) {
                        deleteBottomView.setImageviewEnabled(isSelected);
                    }
                } else {
                    selectedCount--;
                    if (selectedCount == 0) {
                        deleteBottomView.setImageviewEnabled(isSelected);
                    }
                }

            }
        });
        setStatusBarColor(getResources().getColor(R.color.tabdark));
    }

    private void loadAudioFiles() {
        MediaScanner.scanAudio(this, new ScanCallback<AudioFile>() {
            @Override
            public void onScanned(List<FileGroup<AudioFile>> fileGroupList) {
                // Totals restart at zero so that rescans don't add to the old figures.
                totalBytes = 0;
                totalCount = 0;
                List<AudioFile> audios = new ArrayList<>();
                for (FileGroup<AudioFile> group : fileGroupList) {
                    audios.addAll(group.getItems());
                }
                for (int i = 0; i < audios.size(); i++) {
                    totalBytes += audios.get(i).getSize();
                    totalCount++;
                }

                // Keeps checks across a rescan by matching files through indexOf. Files no longer
                // present are skipped.
                for (AudioFile selectedFile : selectedFiles) {
                    int index = audios.indexOf(selectedFile);
                    if (index != -1) {
                        audios.get(index).setChecked(true);
                    }
                }
                updateSummary();
                audioAdapter.setItems(audios);
            }
        });
    }

    private void updateSummary() {
        // Integer division floors to whole MiB: 5,500,000 bytes shows as 5.
        Long totalSize = totalBytes / 1024 / 1024;
        storageText.setText("" + totalSize);
        countText.setText(totalCount + " " + getResources().getString(R.string.space_similar_files_to));
    }

    private void animateBottomIn(){
        // Slides the delete bar up from 130dp below its place over 500 ms.
        ObjectAnimator.ofFloat(deleteBottomView, "translationY", new float[]{NavigationBarUtils.dpToPx(getApplicationContext(), 130.0f), 0.0f}).setDuration(500).start();
    }

    @Override
    void loadData() {
        loadAudioFiles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0x301:
                if (resultCode == Activity.RESULT_OK){
                    loadAudioFiles();
                }
                break;
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views are set up before super.onCreate, so they already exist while the
        // base class's onCreate runs.
        setContentView(R.layout.activity_audio_pick);
        initViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Frees Glide's in-memory image cache when the screen closes.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar animation replays on every resume.
        animateBottomIn();
    }
}
