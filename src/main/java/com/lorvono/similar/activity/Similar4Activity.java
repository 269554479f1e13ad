/*
 * Shows the groups of similar photos held in JunkScanManager's static state and lets the user
 * delete the selected ones. onCreate builds the views and an adapter, then loadData either shows
 * the list at once or polls the scan state until it can. Grid cells change the public
 * selectedCount and deleteBottom directly as photos are ticked. The delete button and the switch
 * image change the shared selection, then refresh the summary and the list from it.
 */
package com.lorvono.similar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.similar.grid.SimilarGridAdapter;
import com.lorvono.similar.view.DynamicHeadRecyclerView;
import com.lorvono.storage.view.DeleteBottomView;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;

import java.util.concurrent.TimeUnit;

import com.bumptech.glide.Glide;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import unnamed.JunkFile;
import unnamed.JunkGroup;
import unnamed.JunkScanManager;
import unnamed.RepeatGuard;
import unnamed.StatusBarUtils;

public class Similar4Activity extends Activity {

    //扫描完成后的布局
    private DynamicHeadRecyclerView recyclerView;

    /**
     * Replaced by a new instance each time initAdapter runs.
     */
    private SimilarGridAdapter adapter;

    private LinearLayout headLayout;
    private LinearLayout loadingLayout;
    private TextView storageText;
    private TextView numText;
    /**
     * Public because the grid cells cast their context to this activity and enable or disable the
     * button through it.
     */
    public DeleteBottomView deleteBottom;

    /**
     * Set only when the scan state is not 1 at load.
     */
    private Disposable loadSubscription;
    private ImageView switchImage;
    /**
     * Number of ticked files. Cells enable the delete button when it rises to 1 and disable it
     * when it falls to 0.
     */
    public int selectedCount;

    /**
     * With scanState 1 the list is shown at once. Otherwise the subscription keeps refreshing
     * while the state is 2, and it is disposed once the list is built at state 1, or in onDestroy.
     */
    private void loadData() {
        if (JunkScanManager.scanState == 1) {
            loadingLayout.setVisibility(View.GONE);
            initAdapter();
            updateSummary();
        } else {
            // Ticks run on the io scheduler, and ticks that arrive while the main thread is still
            // busy are dropped. In state 2 each tick only updates the summary, because refreshList
            // ignores that state. The first tick in state 1 rebuilds the list and ends the
            // polling.
            loadSubscription = Flowable.interval(200, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .filter(new Predicate<Long>() {
                        @Override
                        public boolean test(Long aLong) {
                            // States 0 and any other value let no tick through, so neither the
                            // list nor the summary changes.
                            switch (JunkScanManager.scanState) {
                                case 0:
                                    return false;
                                case 1:
                                case 2:
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            refreshList();
                            updateSummary();
                        }
                    });
        }
    }

    private void initViews() {
        try {
            // A failure to colour the status bar is ignored; nothing else on the screen depends on
            // it.
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tabdark));
        } catch (Exception ignored) {
        }
        TextView title = (TextView) findViewById(R.id.tv_name);
        title.setText(getResources().getString(R.string.space_dupliacte));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteBottom = (DeleteBottomView) findViewById(R.id.deletebottom_delete);
        deleteBottom.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RepeatGuard.isRepeatedCall decides, by the view id, whether this click is
                // dropped as a repeat.
                if (RepeatGuard.isRepeatedCall(v.getId())) {
                    return;
                }
                // The summary and the list are read again from the shared state after removal. The
                // count is set to zero and the button disabled to match.
                JunkScanManager.removeSelected();
                updateSummary();
                adapter.notifyDataSetChanged();
                selectedCount = 0;
                deleteBottom.setImageviewEnabled(false);
            }
        });

        recyclerView = (DynamicHeadRecyclerView) findViewById(R.id.group_list);

        // Runs before the other views are looked up, since it needs only recyclerView. It also
        // runs before loadData, so a list exists while the scan is still running.
        initAdapter();
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        storageText = (TextView) findViewById(R.id.tv_storage);
        numText = (TextView) findViewById(R.id.tv_num);
        switchImage = ((ImageView) findViewById(R.id.iv_switch));

        recyclerView.setDynamicView(headLayout);

        // Starts selected. A tap on the selected switch clears the choice through resetGroups. A
        // tap on the unselected switch calls sortGroups and takes duplicateCount as the new count
        // instead of recounting.
        switchImage.setSelected(true);
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (switchImage.isSelected()) {
                    switchImage.setSelected(false);
                    JunkScanManager.resetGroups();
                    updateSummary();
                    adapter.notifyDataSetChanged();
                    selectedCount = 0;
                    deleteBottom.setImageviewEnabled(false);

                } else {
                    JunkScanManager.sortGroups();
                    switchImage.setSelected(true);
                    updateSummary();
                    adapter.notifyDataSetChanged();
                    selectedCount = JunkScanManager.duplicateCount;
                    deleteBottom.setImageviewEnabled(true);
                }
            }
        });
    }

    private void updateSummary() {
        Long totalSize = JunkScanManager.totalSize;
        // Two integer divisions turn bytes into whole MiB and cut off the fraction: 5,767,168
        // bytes gives 5632, then 5.
        totalSize = totalSize / 1024 / 1024;
        storageText.setText(totalSize + "");
        numText.setText(JunkScanManager.fileCount + " " + getResources().getString(R.string.space_similar_files_to));
    }


    public void refreshList() {
        int scanState = JunkScanManager.scanState;
        switch (scanState) {
            case 0:
            case 2:
                // do nothing
                break;
            case 1:
                // The loading view is hidden and the adapter rebuilt against the finished groups.
                loadingLayout.setVisibility(View.GONE);
                initAdapter();
                // The list is built once; further ticks would only rebuild it and scroll it back.
                if (loadSubscription != null) {
                    loadSubscription.dispose();
                }
                break;

        }
    }

    public void initAdapter() {
        // The count starts from the photos already selected; the grid cells change it only on a tap.
        selectedCount = 0;
        // Nested loops over every file of every group; with no groups the count stays 0.
        for (JunkGroup group : JunkScanManager.groups) {
            for (JunkFile file : group.getItems()) {
                if (file.isSelected()) selectedCount++;
            }
        }
        // A new layout manager comes with each new adapter, so a rebuild also starts the list from
        // the top.
        adapter = new SimilarGridAdapter(this);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_4);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Releases Glide's in-memory image cache, which the grid cells filled with thumbnails.
        Glide.get(this).clearMemory();
        // Stops the poll if it is still running, so no tick reaches views of a destroyed activity.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        super.onDestroy();
    }


}
