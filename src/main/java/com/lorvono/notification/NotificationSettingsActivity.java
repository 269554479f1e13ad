/*
 * Lets the user choose which apps the notification cleaner leaves alone. initContent wires the
 * views, starts a spinner and launches a background thread. That thread loads the launchable
 * non-system apps, marks each one against the ignore set and sorts the ignored apps last. The
 * sorted list comes back as message 1 on messageHandler, which copies it into appList and swaps
 * the spinner for the list. The master switch flips the stored cleaner preference and, when
 * turning cleaning off, clears the running listener's cache; the adapter's per-row switches edit
 * the ignore set.
 */
package com.lorvono.notification;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvono.cpu.DividerItemDecoration;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.Logger;
import unnamed.StatusBarUtils;

/**
 * 通知管理>屏蔽应用界面
 */
public class NotificationSettingsActivity extends BaseActivity {
    private SwitchCompat masterSwitch;
    private TextView statusText;
    private FrameLayout maskLayout;
    private RecyclerView recyclerView;
    private NotificationSettingsAdapter adapter;
    /**
     * Read directly by the adapter and changed only on the UI thread, inside messageHandler.
     */
    private List<AppItem> appList = new ArrayList<>();
    private View loadingView;
    private ObjectAnimator loadingAnimator;
    /**
     * Created in a field initializer on the main thread without a Looper argument, so it runs on
     * the main looper. Message 1 posted from the loader thread therefore fills the list and updates
     * views on the UI thread.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    Logger.log("NotificationSActivity", "handleMessage: id" + Thread.currentThread().getId());
                    // 隐藏加载条，显示列表
                    loadingView.setVisibility(View.GONE);

                    // 刷新列表
                    appList.clear();
                    // The cast holds because loadAppData is the only sender of message 1, and it
                    // always passes a List<AppItem>.
                    appList.addAll((List<AppItem>) msg.obj);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);

                    // 释放掉动画
                    if (loadingAnimator != null) {
                        if (loadingAnimator.isRunning()) {
                            loadingAnimator.end();
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_settings_layout;
    }

    @Override
    public void initContent() {
        initMainViews();

        // 点击返回键
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The new value is the stored one negated, not isChecked. Example: a stored true means the
        // cleaner was on, so false is written, the mask and the off text are shown, and the
        // listener's cache is cleared.
        masterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Analytics.logEvent("notification_cleaner_settings", "notification_cleaner_settings_switch");
                boolean notificationManagerSwitch = AppPreferences.getInstance().getBoolean("notification_cleaner_switch_key", true);
                //取反
                AppPreferences.getInstance().putBoolean("notification_cleaner_switch_key", !notificationManagerSwitch);

                masterSwitch.setChecked(isChecked);
                maskLayout.setVisibility(notificationManagerSwitch ? View.VISIBLE : View.GONE);
                statusText.setText(notificationManagerSwitch ? R.string.notification_settings_head_des_off : R.string.notification_settings_head_des_on);
                // 关闭开关以后，清除所有缓存的通知
                if (NotificationMonitorService.getInstance() != null && notificationManagerSwitch) {
                    NotificationMonitorService.getInstance().clearAll();
                }
            }
        });

        // 显示进度条
        startLoadingAnimation();

        // 启动线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because querying every launcher app can be slow; its
                // results reach the views only through messageHandler.
                loadAppData();
            }
        }).start();
    }

    private void initMainViews() {
        try {
            // Colouring the status bar is optional, so any failure here is ignored.
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tab));
        } catch (Exception ignore) {
        }

        recyclerView = (RecyclerView) findViewById(R.id.apps_list);
        masterSwitch = (SwitchCompat) findViewById(R.id.notification_cleaner_switch);
        statusText = (TextView) findViewById(R.id.switch_status);
        this.maskLayout = (FrameLayout) findViewById(R.id.fl_mask);
        loadingView = findViewById(R.id.loading);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(getApplicationContext()));
        adapter = new NotificationSettingsAdapter(getApplicationContext(), appList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources(),
                R.color.notification_settings_divider_color,
                R.dimen.notification_settings_divider_height,
                1));

        // 设置主开关的状态
        boolean notificationManagerSwitch = AppPreferences.getInstance().getBoolean("notification_cleaner_switch_key", true);
        // This runs before initContent sets the change listener, so restoring the state does not
        // flip the preference.
        masterSwitch.setChecked(notificationManagerSwitch);
        maskLayout.setVisibility(notificationManagerSwitch ? View.GONE : View.VISIBLE);
        // Kept invisible until message 1 arrives and makes it visible.
        recyclerView.setVisibility(View.INVISIBLE);
        statusText.setText(notificationManagerSwitch ? R.string.notification_settings_head_des_on : R.string.notification_settings_head_des_off);
    }

    /**
     * 获取可启动的非系统应用列表，屏蔽的应用排在后面，并且刷新数据
     */
    private void loadAppData() {
        // appList is the same list the adapter reads, so the apps are sorted in a list of their
        // own here and copied into appList only by message 1, on the UI thread.
        HashSet<AppItem> apps = LauncherAppsLoader.loadLauncherApps(getApplicationContext());
        // Read once on the loader thread; the flag pass below and the comparator both use this
        // same set.
        final Set<String> ignoredPackages = IgnoreListManager.getInstance(getApplicationContext()).getIgnoreSet();
        // Copying the HashSet gives an unordered starting list. Collections.sort is stable, so the
        // order within the ignored and non-ignored groups follows the set's iteration order.
        List<AppItem> loaded = new ArrayList<>(apps);
        for (AppItem item : loaded) {
            item.ignored = ignoredPackages.contains(item.packageName);
        }

        Collections.sort(loaded, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem lhs, AppItem rhs) {
                return compareApps(lhs, rhs);
            }

            public int compareApps(AppItem lhs, AppItem rhs) {
                if (lhs == null || rhs == null) {
                    return 1;
                } else {
                    if (lhs == rhs) {
                        return 0;
                    }
                    try {
                        // Side effect: an item whose package name is in the ignore set is marked
                        // ignored here. Ignored items sort after the rest. If
                        // getIgnoreSet returns null, contains throws and every pair compares as 0,
                        // so no item is marked or moved.
                        if (ignoredPackages.contains(lhs.packageName)) {
                            lhs.ignored = true;
                        }
                        if (ignoredPackages.contains(rhs.packageName)) {
                            rhs.ignored = true;
                        }

                        // Example: a non-ignored lhs against an ignored rhs returns -1, so the
                        // non-ignored app comes first.
                        if (lhs.ignored == rhs.ignored) {
                            return 0;
                        } else {
                            if (lhs.ignored) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }
        });

        Logger.log("NotificationSActivity", "initData: id" + Thread.currentThread().getId());
        // Sends the sorted list to the UI thread; appList itself is never touched from this
        // thread.
        messageHandler.obtainMessage(1, loaded).sendToTarget();
    }

    private void startLoadingAnimation() {
        // Spins the loading view one full turn per second at constant speed, with no end, until
        // messageHandler or onDestroy stops it.
        loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, 360));
        loadingAnimator.setDuration(1000);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null) {
            if (loadingAnimator.isRunning()) {
                loadingAnimator.end();
            }
        }
        // Drops a pending message 1 so that it is not handled after the views are destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rebinds the rows so each switch reflects its item's current ignored flag.
            adapter.notifyDataSetChanged();
        } catch (Exception ignore) {
        }
    }
}
