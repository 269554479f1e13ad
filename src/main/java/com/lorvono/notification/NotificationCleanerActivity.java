/*
 * Lists the notifications held by NotificationMonitorService in a swipe-enabled RecyclerView,
 * working on a local copy of the service's items. Tapping a row sends its content intent, and
 * close buttons and swipes dismiss rows. Each such removal is made in the adapter and passed to
 * the service by position, lowered by one for rows after the ad row. Clear all empties both under
 * a dedicated item animator, and the screen finishes when the last row goes or when
 * onAnimationFinished is called.
 */
package com.lorvono.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lorvono.cpu.DividerItemDecoration;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import unnamed.Analytics;
import unnamed.AdData;
import unnamed.AdUnitIds;
import unnamed.BaseActivity;
import unnamed.Logger;
import unnamed.OnItemMoveListener;
import unnamed.StatusBarUtils;

public class NotificationCleanerActivity extends BaseActivity implements
        ClearAllItemAnimator.OnAnimationFinishedListener,
        ItemRemovedListener,
        ItemChangedListener,
        ItemMovedListener {


    private SwipeMenuRecyclerView notificationList;
    ViewGroup contentRoot;
    private NotificationAdapter adapter;
    private NotificationMonitorService cleanerManager;
    private boolean clearingAll;
    /**
     * The adapter is given this same list, so adapter removals change it too.
     */
    private List<NotificationItem> notifications = new ArrayList<>();
    private boolean destroyed;
    /**
     * Holds the ad data under its placement key for the ad binder, and is cleared in onDestroy.
     */
    WeakHashMap adCache;
    /**
     * A message with what set to 1 removes the first row; returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                adapter.removeItem(0);
            }
            return false;
        }

    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adCache != null) {
            adCache.clear();
        }
        destroyed = true;
        adapter.clearAdHolder();
        if (contentRoot != null) {
            contentRoot.removeAllViews();
        }
    }



    private void loadNativeAd() {
        // Each call makes a fresh cache with one AdData entry; the key is a string literal, which
        // stays reachable, so the weak map keeps the entry.
        AdData nativeAd = new AdData() {};
        adCache = new WeakHashMap();
        adCache.put("YOUR_PLACEMENT_ID", nativeAd);
        AdUnitIds.bindAdView(adCache, "YOUR_PLACEMENT_ID");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_cleaner_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logEvent("notification_cleaner_list_screen");
    }

    @Override
    public void onItemChanged(int position) {
        // Any exception, such as a position past the list's end, ends the handler silently after
        // whatever already ran.
        try {
            int adPosition = adapter.getAdPosition();
            int servicePosition = position;
            // Rows after the ad row map to one lower service index; with the ad at 1, tapping row
            // 3 removes service index 2, while rows at or before the ad keep their index.
            if (adPosition != -1 && position > adPosition) {
                servicePosition--;
            }
            // A row without a notification is neither opened nor removed.
            if (notifications.get(position).statusBarNotification != null) {
                try {
                    PendingIntent intent = notifications.get(position)
                            .statusBarNotification.getNotification().contentIntent;
                    // The content intent is sent with an empty fill-in Intent; a cancelled one
                    // throws, which is logged, and the row is still removed.
                    if (intent != null) {
                        intent.send(getApplicationContext(), 0, new Intent());
                    }
                    Logger.log("CleanerActivity", "onItemClick: contentIntent-->" + intent);
                } catch (Exception e) {
                    Logger.log("CleanerActivity", "onItemClick: Exception");
                }
                adapter.removeItem(position);
                cleanerManager.removeNotificationAt(servicePosition);
                // The screen closes once the last row is gone.
                if (adapter.getItemCount() == 0) {
                    finish();
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void initView() {

        try {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tab));
        } catch (Exception e) {

        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationCleanerActivity.this.finish();
            }
        });

        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NotificationCleanerActivity.this.getApplicationContext(),
                        NotificationSettingsActivity.class));
            }
        });

        // A null service instance leaves the list empty.
        cleanerManager = NotificationMonitorService.getInstance();
        if (cleanerManager != null) {
            notifications.addAll(cleanerManager.getNotificationItems());
        }
        Logger.log("CleanerActivity", "onCreate: " + notifications.size());
        notificationList = (SwipeMenuRecyclerView) findViewById(R.id.notification_list);
        notificationList.setLayoutManager(new MyLinearLayoutManager(getApplicationContext()));
        adapter = new NotificationAdapter(getApplicationContext(), notifications);
        adapter.setItemClickListener(this);
        adapter.setCloseClickListener(this);
        //设置Item可以侧滑删除
        notificationList.setItemViewSwipeEnabled(true);
        notificationList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(int srcIndex, int targetIndex) {
                // 不支持拖动排序
                return false;
            }

            @Override
            public void onItemDismiss(int adapterPosition) {
                // The row type picks the path: a notification row is removed here and in the
                // service, and an ad row only here, with adPosition reset.
                if (adapter.getItemViewType(adapterPosition) == 0) {
                    NotificationCleanerActivity.this.onItemMoved(adapterPosition);
                } else {
                    NotificationCleanerActivity.this.onItemRemoved(adapterPosition);
                }
                if (adapter.getItemCount() == 0) {
                    finish();
                }
            }
        });

        notificationList.addItemDecoration(new DividerItemDecoration(
                getResources(),
                R.color.transparent,
                R.dimen.notification_divide_height,
                1));

        notificationList.setAdapter(adapter);

        findViewById(R.id.btn_clean_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearingAll = true;
                Analytics.logEvent("notification_cleaner_list",
                        "notification_cleaner_list_clear_all");
                // An empty list is left alone, so the clear-all animator is only installed when
                // there are rows to remove.
                if (adapter.getItemCount() > 0) {
                    final ClearAllItemAnimator itemAnimator = new ClearAllItemAnimator(
                            NotificationCleanerActivity.this);
                    // Set before clearAll, so the range removal that clearAll triggers runs
                    // through this animator.
                    notificationList.setItemAnimator(itemAnimator);
                    adapter.clearAll();
                    cleanerManager.clearAll();

                }
            }
        });

        // A native ad is requested only when more than one notification is listed at start.
        if (notifications.size() > 1) {
            loadNativeAd();
        }
    }

    @Override
    public void onItemRemoved(int adapterPosition) {
        // -1 means the row has no position, so nothing is removed.
        if (adapterPosition == -1) {
            return;
        }
        adapter.removeItem(adapterPosition);
        // With the ad gone, later positions no longer need shifting for the service.
        adapter.setAdPosition(-1);
    }

    @Override
    public void onAnimationFinished() {
        // Called through ClearAllItemAnimator.OnAnimationFinishedListener, and closes the screen.
        finish();
    }
    @Override
    public void onItemMoved(int position) {
        // The row is removed before adPosition is read; with the ad at 0, dismissing row 2 removes
        // service index 1.
        adapter.removeItem(position);
        int adPosition = adapter.getAdPosition();
        if (adPosition != -1 && position > adPosition) {
            position--;
        }
        cleanerManager.removeNotificationAt(position);
        if (adapter.getItemCount() == 0) {
            finish();
        }
    }

}
