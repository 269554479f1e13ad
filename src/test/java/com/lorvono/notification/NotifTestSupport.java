/*
 * Shared setup for the notification tests. resetSingletons drops the AppPreferences and
 * IgnoreListManager singletons that would otherwise hold an earlier test's application.
 * startService creates the listener service, sbn builds a notification, and post adds it to the
 * shadow's active list before it is handed to the listener, the same order the system uses.
 */
package com.lorvono.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.lang.reflect.Field;

import unnamed.AppPreferences;

/** Shared set-up: fresh singletons per test, a running listener and notifications it is sent. */
final class NotifTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Each test has its own application, so the singletons holding the old one are dropped. */
    static void resetSingletons() throws Exception {
        clear(AppPreferences.class, "instance");
        clear(IgnoreListManager.class, "instance");
    }

    /**
     * Sets a static field to null by reflection, which works whether or not the field is private.
     */
    static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static NotificationMonitorService startService() {
        return Robolectric.buildService(NotificationMonitorService.class).create().get();
    }

    static StatusBarNotification sbn(String pkg, int id, CharSequence title, String text, int flags, long when) {
        // The action holds the package and id, so a test can tell from the sent intent which
        // notification was opened, for example test.OPEN.com.example.b.2.
        Intent open = new Intent("test.OPEN." + pkg + "." + id);
        Notification n = new Notification.Builder(context())
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context(), id, open, 0))
                .build();
        // The given flags are added to the ones the builder set and do not replace them, so
        // callers pass only extras such as FLAG_ONGOING_EVENT.
        n.flags |= flags;
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, Process.myUserHandle(), when);
    }

    /** Puts the notification in the status bar as the system would, then tells the listener. */
    static StatusBarNotification post(NotificationMonitorService service, String pkg, int id, CharSequence title, int flags) {
        // The post time is 1000 × id, so a higher id is always newer. In setUp, post 2 is
        // therefore newer than post 1.
        StatusBarNotification sbn = sbn(pkg, id, title, "text " + id, flags, 1000L * id);
        ((ShadowNotificationListenerService) Shadow.extract(service)).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }
}
