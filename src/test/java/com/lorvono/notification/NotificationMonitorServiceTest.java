/*
 * Robolectric tests for the notification listener service. They check which notifications it takes
 * over, its newest-first item list, and the summary notification it keeps under id 200. After each
 * post, the service's own active list shows whether the service cancelled the system notification.
 * The summary is read back through the shadow notification manager and checked either by inflating
 * its content view or by measuring its parcel size.
 */
package com.lorvono.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.AppPreferences;

import static com.lorvono.notification.NotifTestSupport.context;
import static com.lorvono.notification.NotifTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {

    private NotificationMonitorService service;

    @Before
    public void setUp() throws Exception {
        NotifTestSupport.resetSingletons();
        service = NotifTestSupport.startService();
    }

    private Notification summary() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its summary under id 200, and null here means no summary is showing.
        return shadowOf(nm).getNotification(200);
    }

    @Test
    public void takesClearableNotificationsNewestFirstAndPostsSummary() {
        post(service, "com.example.a", 1, "A", 0);
        post(service, "com.example.b", 2, "B", 0);

        List<NotificationItem> items = service.getNotificationItems();
        assertEquals(2, items.size());
        assertEquals("com.example.b", items.get(0).statusBarNotification.getPackageName());
        // Every notification the service takes is cancelled from the status bar, so no active
        // notification is left.
        assertEquals(0, service.getActiveNotifications().length);
        Notification summary = summary();
        assertNotNull(summary);
        View shown = summary.contentView.apply(context(), null);
        // The count is shown with a leading space, so two items read " 2".
        assertEquals(" 2", ((TextView) shown.findViewById(R.id.notification_nums)).getText().toString());
    }

    @Test
    public void leavesIgnoredUnclearableAndSwitchedOffAlone() {
        // A package on the ignore list, an ongoing notification, and any post made after the
        // switch is turned off must all stay in the status bar untouched.
        post(service, "com.tencent.mm", 1, "white list", 0);
        post(service, "com.example.a", 2, "ongoing", Notification.FLAG_ONGOING_EVENT);
        AppPreferences.getInstance().putBoolean("notification_cleaner_switch_key", false);
        post(service, "com.example.b", 3, "switch off", 0);

        assertTrue(service.getNotificationItems().isEmpty());
        assertEquals(3, service.getActiveNotifications().length);
        assertNull(summary());
    }

    @Test
    public void repostIsCancelledButKeptOnceAndLastRemovalDropsSummary() {
        post(service, "com.example.a", 1, "A", 0);
        // A repost with the same package and id replaces the stored item rather than adding one,
        // and the item then holds the newer notification.
        StatusBarNotification again = post(service, "com.example.a", 1, "A again", 0);
        assertEquals(1, service.getNotificationItems().size());
        assertEquals(again, service.getNotificationItems().get(0).statusBarNotification);
        assertEquals(0, service.getActiveNotifications().length);
        // the same id under another tag is another notification
        service.onNotificationPosted(new StatusBarNotification("com.example.a", "com.example.a", 1, "chat", 0, 0, 0,
                again.getNotification(), Process.myUserHandle(), 0L));
        assertEquals(2, service.getNotificationItems().size());

        service.removeNotificationAt(0);
        service.removeNotificationAt(0);
        assertTrue(service.getNotificationItems().isEmpty());
        // Once the last item is removed, the summary is cancelled as well.
        assertNull(summary());
    }

    @Test
    public void summaryDoesNotGrowWithEveryUpdate() {
        post(service, "com.example.a", 1, "A", 0);
        int first = parcelSize(summary());
        // 29 more updates rebuild the summary each time. RemoteViews writes each recorded setter
        // call into its parcel, so a summary that kept adding to one RemoteViews would keep
        // getting larger.
        for (int id = 2; id <= 30; id++) {
            post(service, "com.example.a", id, "A", 0);
        }
        // The 16-byte margin allows for the longer count text but not for one more recorded action
        // per update.
        assertTrue(parcelSize(summary()) < first + 16);
    }

    /**
     * Measures only the summary's content view, since that is the part that could grow with
     * repeated updates.
     */
    private static int parcelSize(Notification n) {
        Parcel p = Parcel.obtain();
        n.contentView.writeToParcel(p, 0);
        int size = p.dataSize();
        p.recycle();
        return size;
    }
}
