/*
 * Feeds a swipe-menu RecyclerView from the caller's list of notification items, and removes from
 * that same list. An item with an ad view becomes an ad row (type 1) and any other a notification
 * row (type 0); onCreateContentView inflates the matching layout and onCompatCreateViewHolder
 * builds the matching holder. Notification rows show the title, text, post time and the posting
 * app's icon and label, and report row and close-button clicks by position to listeners the owner
 * sets. Looking up view types also records adPosition, which the owner reads to map row positions.
 */
package com.lorvono.notification;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.Logger;

public class NotificationAdapter extends com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter<RecyclerView.ViewHolder> {

    private List<NotificationItem> notifications;
    private Context context;
    private ItemChangedListener itemClickListener;
    private ItemMovedListener closeClickListener;
    private ItemRemovedListener adClickListener;
    /**
     * -1 means no ad row is known; getItemViewType sets it whenever it meets an ad row, and
     * setAdPosition lets the owner reset it.
     */
    private int adPosition = -1;

    /**
     * Holder last bound to an ad row.
     */
    private AdHolder adHolder;

    public NotificationAdapter(Context context, List<NotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;

    }

    /**
     * Static, so it cannot read the adapter's listeners; onBindViewHolder copies them in on every
     * bind.
     */
    static class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView messageView;
        public TextView timeView;
        public ImageView closeButton;
        public ImageView iconView;
        public TextView appNameView;
        ItemChangedListener itemListener;
        ItemMovedListener closeListener;

        public NotificationHolder(View convertView) {
            super(convertView);
            convertView.setOnClickListener(this);
            iconView = (ImageView) convertView.findViewById(R.id.notification_icon);
            closeButton = (ImageView) convertView.findViewById(R.id.notification_close);
            closeButton.setOnClickListener(this);
            titleView = (TextView) convertView.findViewById(R.id.notification_title);
            messageView = (TextView) convertView.findViewById(R.id.notification_message);
            appNameView = (TextView) convertView.findViewById(R.id.app_name);
            timeView = (TextView) convertView.findViewById(R.id.notification_when);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.notification_close) {
                Log.d("NotificationList", "onClick: ");
                if (closeListener != null) {
                    // getAdapterPosition is -1 while the holder has no current position, so the
                    // position saved as the tag at bind time is used instead; a missing or
                    // non-Integer tag makes the click do nothing.
                    if (getAdapterPosition() != -1) {
                        closeListener.onItemMoved(getAdapterPosition());
                    } else {
                        try {
                            closeListener.onItemMoved((Integer) itemView.getTag());
                        } catch (Exception e) {

                        }
                    }
                }
            } else {
                Log.d("NotificationList", "onClick: ");
                // Same fallback as the close button, reported to the row listener instead.
                if (itemListener != null) {
                    if (getAdapterPosition() != -1) {
                        itemListener.onItemChanged(getAdapterPosition());
                    } else {
                        try {
                            itemListener.onItemChanged((Integer) itemView.getTag());
                        } catch (Exception e) {

                        }
                    }
                }

            }
        }
    }

    /**
     * Inner, not static, so it reads adClickListener straight from the adapter; the reported
     * position can be -1.
     */
    class AdHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FrameLayout adWrapper;

        public AdHolder(View convertView) {
            super(convertView);
            convertView.setOnClickListener(this);
            adWrapper = (FrameLayout) convertView.findViewById(R.id.ad_wrapper);
        }

        @Override
        public void onClick(View v) {
            if (adClickListener != null) {
                adClickListener.onItemRemoved(getAdapterPosition());
            }
        }
    }


    /**
     * Returns null for a package that is not installed, which leaves the row with no icon.
     */
    private Drawable loadAppIcon(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            return applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {

            return null;
        }
    }


    private String loadAppLabel(String packageName) {
        // A null or uninstalled package gives a null label, shown as an empty app name.
        if (packageName == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA);
            return (String) applicationInfo.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {

            return null;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new NotificationHolder(realContentView);
                break;
            case 1:
                holder = new AdHolder(realContentView);
                break;
        }
        return holder;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.notification_normal_item_layout,
                        parent, false);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.notification_ad_item_layout,
                        parent, false);
                break;
        }
        return view;
    }

    /**
     * Shows 24-hour hours and minutes in the default time zone and drops the date; a post at 9:05
     * pm local time shows 21:05.
     */
    public String formatTime(long postTime) {
        Date date = new Date(postTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }

    public void clearAdHolder() {
        AdHolder adHolder = this.adHolder;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setItemClickListener(ItemChangedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCloseClickListener(ItemMovedListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void clearAll() {
        // Removing index 0 size times empties the list from the front, and then one range notice
        // covers every row; three items give removals at 0, 0, 0 and then
        // notifyItemRangeRemoved(0, 3). An empty list sends no notice.
        int size = notifications.size();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                notifications.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void removeItem(int boundPosition) {
        // The list changes only when the position is below its size, but the removal notice is
        // sent either way.
        if (notifications != null && notifications.size() > boundPosition) {
            notifications.remove(boundPosition);
        }
        notifyItemRemoved(boundPosition);
    }

    public int getAdPosition() {
        return adPosition;
    }

    @Override
    public int getItemCount() {
        if (notifications != null) {
            return notifications.size();
        }
        return 0;
    }

    /**
     * When more than one row holds an ad, the last one checked is kept as adPosition.
     */
    @Override
    public int getItemViewType(int position) {
        // Looking up a type records the row as adPosition, so every bind or swipe check on an ad
        // row updates it, while rows without an ad never reset it.
        if (notifications.get(position).adView != null) {
            adPosition = position;
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item here, which also refreshes adPosition for ad
        // rows.
        switch (getItemViewType(position)) {
            case 0:
                // Items with no status bar notification are not touched, so a recycled holder
                // keeps what it last showed.
                if (notifications.get(position).statusBarNotification != null) {
                    // Any exception below is swallowed, so a bind that fails midway leaves the
                    // remaining views as they were.
                    try {
                        NotificationHolder notificationViewHolder = (NotificationHolder) holder;
                        // The bound position is saved for clicks that arrive while
                        // getAdapterPosition is -1.
                        notificationViewHolder.itemView.setTag(position);
                        // Listeners are set on every bind, so a recycled holder reports to the
                        // adapter's current listeners.
                        notificationViewHolder.itemListener = itemClickListener;
                        notificationViewHolder.closeListener = closeClickListener;
                        CharSequence title = notifications.get(position).statusBarNotification.getNotification()
                                .extras.getCharSequence(Notification.EXTRA_TITLE);
                        CharSequence message = notifications.get(position).statusBarNotification.getNotification()
                                .extras.getCharSequence(Notification.EXTRA_TEXT);
                        notificationViewHolder.iconView.setImageDrawable(
                                loadAppIcon(notifications.get(position).statusBarNotification.getPackageName()));
                        notificationViewHolder.appNameView.setText(
                                loadAppLabel(notifications.get(position).statusBarNotification.getPackageName()));
                        Logger.log("NotificationList", "onBindViewHolder: " + title + "-->" + message);
                        // Without a title the row shows a fixed string; INVISIBLE keeps the
                        // message's space, so the row keeps its height.
                        if (title == null) {
                            notificationViewHolder.titleView.setText(R.string.a_new_notification);
                            notificationViewHolder.messageView.setVisibility(View.INVISIBLE);
                        } else {
                            notificationViewHolder.titleView.setText(title);
                            notificationViewHolder.messageView.setVisibility(View.VISIBLE);
                            notificationViewHolder.messageView.setText(message);
                        }
                        notificationViewHolder.timeView.setText(
                                formatTime(notifications.get(position).statusBarNotification.getPostTime()));
                    } catch (Exception e) {

                    }

                }
                break;
            case 1:
                // The last bound ad holder is kept for clearAdHolder. A rebound holder drops its
                // old ad, and an ad still shown by another holder leaves that one first.
                adHolder = (AdHolder) holder;
                View adView = notifications.get(position).adView;
                if (adView != null) {
                    adHolder.adWrapper.removeAllViews();
                    // addView throws for a view that already has a parent, so the ad is detached
                    // from its old holder first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adHolder.adWrapper.addView(adView);
                }

                break;

        }
    }
}
