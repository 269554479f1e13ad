/*
 * Builds and posts the app's persistent notification, whose custom RemoteViews layout carries six
 * tap targets, and later updates its torch and Wi-Fi icons in place. Four targets open activities,
 * and two, torch and Wi-Fi, send broadcasts to NotificationReceiver with distinct actions. The
 * built Notification and the NotificationManager are kept in static fields so the update methods
 * can change an image in contentView and repost it under the same id, 3154, which replaces the
 * notification already shown. showNotification has to run first: until it posts, the update
 * methods find null fields and do nothing.
 */
package com.lorvono.notification_new;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lorvono.CustomApplication;
import com.lorvono.cpu.CpuCoolerMiddleActivity;
import com.lorvono.ui.activity.BoostActivity;
import com.lorvono.ui.activity.JunkActivity;
import com.lorvono.ui.activity.settings.SettingsActivity;
import com.xingqi.qlxzs.R;

public class NotificationHelper {
    /**
     * Shared by showNotification and both update methods; each update changes this object's views
     * and then reposts it.
     */
    public static Notification notification;
    public static NotificationManager notificationManager;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(Context context)
    {
        NotificationCompat.Builder mBuilder;
        // Built from the application object; the passed context is used only for the intents, the
        // package name and the Wi-Fi lookup.
        mBuilder= new NotificationCompat.Builder(CustomApplication.getInstance());
        // Ongoing, so the user cannot swipe it away; it stays until it is cancelled by its id.
        mBuilder.setOngoing(true);

        mBuilder.setPriority(Notification.PRIORITY_MAX);


        RemoteViews expandedView =
                new RemoteViews(context.getPackageName(), R.layout.notification_bar);
        Intent boostActivity = new Intent(context,BoostActivity.class);
        boostActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All four activity PendingIntents use request code 0 but stay separate because their
        // intents name different classes; FLAG_UPDATE_CURRENT refreshes extras such as clean_from
        // on a repeat call.
        PendingIntent boostClickPIntent =
                PendingIntent.getActivity(context, 0, boostActivity,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        expandedView.setOnClickPendingIntent(R.id.ll_boost, boostClickPIntent);

        Intent junkActivity = new Intent(context,JunkActivity.class);
        junkActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        junkActivity.putExtra("clean_from","from_junk_clean");
        PendingIntent junkClickPIntent =
                PendingIntent.getActivity(context, 0, junkActivity,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        expandedView.setOnClickPendingIntent(R.id.ll_clean, junkClickPIntent);

        Intent cpuActivity = new Intent(context,CpuCoolerMiddleActivity.class);
        cpuActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent cpuClickPIntent =
                PendingIntent.getActivity(context, 0, cpuActivity,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        expandedView.setOnClickPendingIntent(R.id.ll_cooler, cpuClickPIntent);

        Intent torchIntent=new Intent(context,NotificationReceiver.class);
        torchIntent.setAction("com.lorvono.notification_torch");
        // The two broadcast intents also share request code 0 but differ by action;
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same action each time
        // this runs.
        PendingIntent torchClickPIntent=PendingIntent.getBroadcast(context, 0 ,
                torchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        expandedView.setOnClickPendingIntent(R.id.ll_torch, torchClickPIntent);


        Intent toggleActivity = new Intent(context,SettingsActivity.class);
        toggleActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent toggleClickPIntent =
                PendingIntent.getActivity(context, 0, toggleActivity,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        expandedView.setOnClickPendingIntent(R.id.ll_toggle, toggleClickPIntent);

        Intent wifiIntent=new Intent(context,NotificationReceiver.class);
        wifiIntent.setAction("com.lorvono.notification_wifi");
        PendingIntent wifiClickPIntent=PendingIntent.getBroadcast(context, 0 ,
                wifiIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        expandedView.setOnClickPendingIntent(R.id.ll_wifi, wifiClickPIntent);

        mBuilder.setSmallIcon(R.drawable.notification_icon);
        // Built once here so notification is set even below Jelly Bean, then rebuilt inside the
        // try on newer releases before the expanded view is attached.
        notification = mBuilder.build();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = mBuilder.build();
                // The same RemoteViews object serves as both the collapsed and the expanded view,
                // so one setImageViewResource call later changes both.
                notification.bigContentView = expandedView;
            }
            notification.contentView = expandedView;

            if(notification.contentView != null) {
                try {
                    // The Wi-Fi icon reflects the state at build time; if the Wi-Fi service cannot
                    // be read, the off icon is shown instead.
                    WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager.isWifiEnabled()) {
                        notification.contentView.setImageViewResource(R.id.iv_wifi, R.drawable.notification_wifi_on);
                    } else {
                        notification.contentView.setImageViewResource(R.id.iv_wifi, R.drawable.notification_wifi_off);
                    }
                }catch (Exception e) {
                    notification.contentView.setImageViewResource(R.id.iv_wifi, R.drawable.notification_wifi_off);
                }
                notificationManager = (NotificationManager)CustomApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 3154 has to match the id in the update methods so that their notify calls
                // replace this notification rather than post a second one.
                notificationManager.notify(3154 , notification);
            }
        }catch (Exception e) {

        }
    }

    public static void cancelNotification(Context ctx,int notifyId) {
        try {
            // Any exception from the lookup or the cancel is swallowed, so a missing manager or an
            // unknown id does nothing.
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
        }catch (Exception ignored) {

        }
    }

    /**
     * Before showNotification has run, notification is null and the resulting exception is caught,
     * so the call does nothing.
     */
    public static void updateTorchIcon(boolean on) {
        try {
            if (notification.contentView != null) {
                if (notificationManager != null) {
                    if (on) {
                        notification.contentView.setImageViewResource(R.id.iv_torch, R.drawable.notification_torch_on);
                        notificationManager.notify(3154, notification);
                    } else {
                        notification.contentView.setImageViewResource(R.id.iv_torch, R.drawable.notification_torch_off);
                        notificationManager.notify(3154, notification);
                    }
                }
            }
        }catch (Exception e) {

        }
    }

    /**
     * Same update as updateTorchIcon, with an explicit null check on notification;
     * NotificationReceiver calls it right after changing the Wi-Fi state.
     */
    public static void updateWifiIcon(boolean on) {
        try {
            if(notification != null) {
                if (notification.contentView != null) {
                    if (notificationManager != null) {
                        if (on) {
                            notification.contentView.setImageViewResource(R.id.iv_wifi, R.drawable.notification_wifi_on);
                            notificationManager.notify(3154, notification);
                        } else {
                            notification.contentView.setImageViewResource(R.id.iv_wifi, R.drawable.notification_wifi_off);
                            notificationManager.notify(3154, notification);
                        }
                    }
                }
            }
        }catch (Exception e) {

        }
    }

}
