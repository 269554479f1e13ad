/*
 * Listens for notifications and intercepts the clearable ones from apps outside the ignore list.
 * It caches them newest first, cancels them from the status bar, and keeps one ongoing summary
 * notification under id 200 that shows up to four app icons and the cached count. onCreate
 * publishes the running instance through a static field, so UI code can read or trim the cache
 * with getNotificationItems, removeNotificationAt and clearAll. Each of these paths ends in
 * showMonitorNotification, which posts the summary while any package is cached and cancels it once
 * none remain. notificationItems and packageNames are kept in step by the service's own methods.
 */
package com.lorvono.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AppPreferences;
import unnamed.Logger;

/**
 * 1、通过 NotificationMonitorService#removeNotificationAt 移除一个已经存进缓存的通知，removeNotificationAt里会更新常驻通知
 * 2、通过 NotificationMonitorService#getNotificationItems 得到通知的实体
 * 3、通过 NotificationMonitorService#clearAll 清除所有缓存的通知，以及常驻通知
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitorService extends NotificationListenerService {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the listener
     * is not running and callers must check for that.
     */
    private static NotificationMonitorService sInstance;
    /**
     * Cached notifications with the newest at index 0. When a notification with the same id, tag
     * and package is posted again, its item's statusBarNotification is replaced in place.
     */
    private ArrayList<NotificationItem> notificationItems = new ArrayList<>();
    /**
     * Distinct packages that still have cached items; its iteration order decides which icons the
     * summary shows.
     */
    private HashSet<String> packageNames = new HashSet<>();
    /**
     * Fetched in onCreate, fetched again lazily in showMonitorNotification if null, and set to
     * null in onDestroy.
     */
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private Notification monitorNotification;

    /**
     * 创建点击通知时打开 NotificationCleanerActivity 界面的 PendingIntent
     */
    private PendingIntent createCleanPendingIntent(Context applicationContext) {
        Intent intent = new Intent(applicationContext, NotificationCleanerActivity.class);
        ///start功能:收到通知,点击转到页面
        intent.putExtra("start", "notification_clean");
        // NEW_TASK is required because the activity is started from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before making this one,
        // so only the newest summary's intent stays valid.
        return PendingIntent.getActivity(applicationContext, 2004, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static NotificationMonitorService getInstance() {
        return sInstance;
    }

    /**
     * 创建点击通知时打开 NotificationSettingsActivity 界面的 PendingIntent
     */
    private PendingIntent createSettingsPendingIntent(Context applicationContext) {
        try {
            Intent intent = new Intent(applicationContext, NotificationSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(applicationContext, 2005, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * 显示/刷新 常驻通知
     */
    private void showMonitorNotification() {
        // The RemoteViews and the Notification are built anew each time, so the actions and
        // bitmaps of earlier updates do not pile up in the notification.
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_monitor_layout);

        // Any exception below is swallowed, so a failure part way leaves the previously posted
        // summary as it was.
        try {
            // 点击 "点击编辑" 打开屏蔽应用列表
            remoteViews.setOnClickPendingIntent(R.id.notification_edit_container, createSettingsPendingIntent(getApplicationContext()));

            // Ongoing keeps the user from swiping the summary away, and tapping its body opens the
            // cleaner screen.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setOngoing(true)
                    .setContentIntent(createCleanPendingIntent(getApplicationContext()))
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.ico_notification);
            monitorNotification = builder.build();

            // 先清空
            remoteViews.setImageViewBitmap(R.id.app_one, null);
            remoteViews.setImageViewBitmap(R.id.app_two, null);
            remoteViews.setImageViewBitmap(R.id.app_three, null);
            remoteViews.setImageViewBitmap(R.id.app_four, null);
            remoteViews.setImageViewBitmap(R.id.app_five, null);

            // Only five slots exist. Example: with 7 cached packages imgNum is 5, slots one to
            // four get icons of the first four packages the iterator yields, and slot five shows
            // the more image. With 3 packages, slots four and five stay cleared.
            int imgNum = Math.min(5, packageNames.size());
            if (imgNum > 0) {
                Logger.log("MonitorService", "showMonitorNotification: " + imgNum);
                Iterator<String> iterator = packageNames.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    switch (i) {
                        case 0:
                            remoteViews.setImageViewBitmap(R.id.app_one, getAppIcon(iterator.next()));
                            break;
                        case 1:
                            remoteViews.setImageViewBitmap(R.id.app_two, getAppIcon(iterator.next()));
                            break;
                        case 2:
                            remoteViews.setImageViewBitmap(R.id.app_three, getAppIcon(iterator.next()));
                            break;
                        case 3:
                            remoteViews.setImageViewBitmap(R.id.app_four, getAppIcon(iterator.next()));
                            break;
                        case 4:
                            // Slot five never shows an app icon and does not advance the iterator.
                            // It appears whenever at least five packages are cached, including
                            // exactly five.
                            remoteViews.setImageViewResource(R.id.app_five, R.drawable.notification_more);
                            break;
                    }

                    i++;
                    // Stops after imgNum slots, so the iterator is never read past what is shown.
                    if (i == imgNum) {
                        break;
                    }
                }

                // 通知数量
                remoteViews.setTextViewText(R.id.notification_nums, " " + notificationItems.size());

                // 显示常驻通知
                if (notificationManager != null) {
                    // Posting under the fixed id 200 replaces the earlier summary instead of
                    // adding a second one.
                    notificationManager.notify(200, monitorNotification);
                }
            } else {
                // With no cached packages the summary is removed. The manager is fetched here
                // first if it is null at this point.
                if (notificationManager == null) {
                    if (getApplicationContext() == null) {
                        return;
                    }
                    notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.cancel(200);
            }
        } catch (Exception ignore) {
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1 here; createBitmap then throws and the
        // method returns null.
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // RGB_565 has no alpha channel, so transparent areas of the icon are not kept in the
        // bitmap.
        Bitmap.Config config = Bitmap.Config.RGB_565;

        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            //canvas的实际大小
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the package's launcher icon as a bitmap, or null if the package is not installed or
     * its drawable cannot be converted.
     */
    public Bitmap getAppIcon(String packageName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return drawableToBitmap(applicationInfo.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException ignore) {
            return null;
        }
    }

    /**
     * 从缓存里移除一个下标为i的通知
     */
    public void removeNotificationAt(int index) {
        // An index at or past the end skips the removal but still refreshes the summary below.
        if (notificationItems.size() > index) {
            StatusBarNotification sbn = notificationItems.get(index).statusBarNotification;
            // 替换的通知时跳过
            if (sbn == null) {
                // Returns before the refresh and leaves the cache unchanged.
                return;
            }

            // 检查是否删除 packageNames 的 packageName
            String packageName = notificationItems.get(index).statusBarNotification.getPackageName();
            // 删除此通知
            notificationItems.remove(index);

            // The package stays in packageNames while any other cached item comes from it.
            // Example: with two items from one package, removing one keeps the package; removing
            // the second drops it, and its icon leaves the summary.
            boolean canRemoveFromPackage = true;
            for (NotificationItem notificationItem : notificationItems) {
                if (notificationItem.statusBarNotification != null && packageName != null && packageName.equals(notificationItem.statusBarNotification.getPackageName())) {
                    // 如果存在相同package的通知,那么就不删除package了
                    canRemoveFromPackage = false;
                    break;
                }
            }
            if (canRemoveFromPackage) {
                packageNames.remove(packageName);
            }
        }

        // 重新刷新常驻通知
        showMonitorNotification();
    }

    /**
     * Returns the live cache, not a copy, so changes made through it do not touch packageNames or
     * refresh the summary.
     */
    public List<NotificationItem> getNotificationItems() {
        return this.notificationItems;
    }

    /**
     * Empties both collections together, so the refresh that follows finds no packages and cancels
     * the summary.
     */
    public void clearAll() {
        notificationItems.clear();
        packageNames.clear();
        showMonitorNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Published so activities can reach the cache while the listener runs.
        sInstance = this;

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        notificationItems.clear();
        packageNames.clear();
        // 取消常驻通知
        try {
            // Wrapped so that a failure while cancelling cannot stop sInstance and the manager
            // from being cleared below.
            notificationManager.cancel(200);
        } catch (Exception ignore) {
        }

        // Cleared so that getInstance returns null once the listener is gone.
        sInstance = null;
        notificationManager = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            // 开关打开时才处理，过滤掉应用黑名单中的应用
            if (AppPreferences.getInstance().getBoolean("notification_cleaner_switch_key", true)) {
                // A null ignore set is treated as empty.
                Set<String> ignoreSet = IgnoreListManager.getInstance(getApplicationContext()).getIgnoreSet();
                if (ignoreSet == null) {
                    ignoreSet = new HashSet<>();
                }
                // 黑名单中的过滤
                if (ignoreSet.contains(sbn.getPackageName())) {
                    return;
                }

                // 允许用户清除的才清除
                if (!sbn.isClearable()) {
                    return;
                }

                Notification notification = sbn.getNotification();
                String packageName = sbn.getPackageName();
                Bundle extras = notification.extras;
                Logger.log("MonitorService", "onNotificationPosted: " + sbn);

                // Duplicates match on id, tag and package. A re-posted duplicate is not cached
                // again; its new content replaces the cached one, and it is still cancelled below.
                boolean canAddThis = true;
                // 相同id的不重复添加
                if (notificationItems.size() > 0) {
                    for (NotificationItem notificationItem : notificationItems) {
                        // Tags are compared with TextUtils.equals, so two null tags count as
                        // equal.
                        if (notificationItem.statusBarNotification != null && notificationItem.statusBarNotification.getId() == sbn.getId() &&
                                TextUtils.equals(notificationItem.statusBarNotification.getTag(), sbn.getTag()) &&
                                notificationItem.statusBarNotification.getPackageName().equals(sbn.getPackageName())) {
                            notificationItem.statusBarNotification = sbn;
                            canAddThis = false;
                            break;
                        }
                    }
                }

                // 存储通知
                if (notificationItems.size() > 0) {
                    // Both branches store the new item at index 0 and record its package. With an
                    // empty cache there is nothing to match, so no duplicate check is needed.
                    if (canAddThis) {
                        NotificationItem notificationItem = new NotificationItem();
                        notificationItem.statusBarNotification = sbn;
                        packageNames.add(sbn.getPackageName());
                        notificationItems.add(0, notificationItem);
                    }
                } else {
                    NotificationItem notificationItem = new NotificationItem();
                    notificationItem.statusBarNotification = sbn;
                    notificationItems.add(0, notificationItem);
                    // 存储通知所属的应用
                    packageNames.add(sbn.getPackageName());
                }
                // 每显示一个通知刷新一次通知栏
                showMonitorNotification();

                Logger.log("MonitorService", "onNotificationPosted: " + sbn.getTag());

                // Cancelling by key needs API 21; older releases cancel by package, tag and id
                // instead. Either way the notification leaves the status bar only after it has
                // been cached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cancelNotification(sbn.getKey());
                } else {
                    cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Removals are not tracked, so cached items stay until removeNotificationAt, clearAll or
     * onDestroy drops them.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
    }

}
