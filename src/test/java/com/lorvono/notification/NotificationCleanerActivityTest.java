/*
 * Robolectric tests for the notification cleaner screen and its adapter. setUp starts a fresh
 * listener service, posts two notifications to it, and opens the activity. The list then shows the
 * service's items with the newest first, and taps on rows go through to both the service and the
 * list. Two adapter tests call onCreateViewHolder and onBindViewHolder directly, to check that a
 * reused holder and a moved ad view are bound correctly.
 */
package com.lorvono.notification;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.lorvono.notification.NotifTestSupport.context;
import static com.lorvono.notification.NotifTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerActivityTest {

    private NotificationMonitorService service;
    private NotificationCleanerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before the service is created, so it reads preferences and the
        // ignore list for this test's application.
        NotifTestSupport.resetSingletons();
        service = NotifTestSupport.startService();
        post(service, "com.example.a", 1, "first", 0);
        post(service, "com.example.b", 2, "second", 0);
        activity = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        list = activity.findViewById(R.id.notification_list);
    }

    private String title(int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.notification_title)).getText().toString();
    }

    @Test
    public void tapSendsContentIntentAndCloseRemovesLastRow() {
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest post is listed first, so the second notification is at row 0.
        assertEquals("second", title(0));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping a row sends that notification's content intent, then removes the row from the
        // list and the item from the service.
        assertEquals("test.OPEN.com.example.b.2", sent.getAction());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, service.getNotificationItems().size());
        assertEquals("com.example.a", service.getNotificationItems().get(0).statusBarNotification.getPackageName());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_close).performClick();
        // Closing the last remaining row empties the service and finishes the screen.
        assertTrue(service.getNotificationItems().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanAllEmptiesServiceAndClosesAfterAnimation() {
        activity.findViewById(R.id.btn_clean_all).performClick();
        // The service list is emptied at once, while the list rows and the finish wait for the
        // animation. Two seconds of looper time let it end.
        assertTrue(service.getNotificationItems().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reusedRowShowsStyledTitleAndItsMessage() {
        SpannableString styled = new SpannableString("styled");
        // Style 1 is bold on the first three characters, so the title is a span and not a plain
        // string.
        styled.setSpan(new StyleSpan(1), 0, 3, 0);
        List<NotificationItem> items = new ArrayList<>();
        items.add(item(null));
        items.add(item(styled));
        NotificationAdapter adapter = new NotificationAdapter(context(), items);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context()), 0);

        // The same holder is bound to a row without a title and then to a styled row, so values
        // left from the first bind must not show through.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals("styled", ((TextView) holder.itemView.findViewById(R.id.notification_title)).getText().toString());
        TextView message = holder.itemView.findViewById(R.id.notification_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("text 9", message.getText().toString());
    }

    @Test
    public void adRowBindsAgainAndMovesToAnotherHolder() {
        NotificationItem ad = new NotificationItem();
        ad.adView = new View(context());
        List<NotificationItem> items = new ArrayList<>();
        items.add(ad);
        NotificationAdapter adapter = new NotificationAdapter(context(), items);
        // View type 1 is the ad row. Two holders are made so the ad view can be moved from one to
        // the other.
        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(new FrameLayout(context()), 1);
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(new FrameLayout(context()), 1);

        adapter.onBindViewHolder(first, 0);
        // Binding the same holder twice must not fail because the ad view is already in its
        // wrapper.
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 0);

        // A view can have only one parent, so binding the second holder must take the ad view out
        // of the first wrapper.
        assertEquals(0, ((FrameLayout) first.itemView.findViewById(R.id.ad_wrapper)).getChildCount());
        assertEquals(second.itemView.findViewById(R.id.ad_wrapper), ad.adView.getParent());
    }

    private static NotificationItem item(CharSequence title) {
        NotificationItem item = new NotificationItem();
        item.statusBarNotification = NotifTestSupport.sbn("com.example.c", 9, title, "text 9", 0, 0L);
        return item;
    }
}
