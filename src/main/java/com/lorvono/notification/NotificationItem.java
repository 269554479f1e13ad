/*
 * One list row: a status bar notification, or an ad when adView is set.
 */
package com.lorvono.notification;

import android.service.notification.StatusBarNotification;
import android.view.View;

public class NotificationItem {

    public StatusBarNotification statusBarNotification;

    public View adView = null;

}
