/*
 * Receiver for the system's close-dialogs broadcast. When the reason is the home key or the
 * recent-apps key, it dismisses the FloatWindowManager overlay and unregisters itself.
 * registeredOn records the context it was registered on, so register does nothing while already
 * registered, and unregister always uses that recorded context.
 */
package com.lorvono.utils.windowmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home or recent apps pressed while the deep boost overlay shows: the overlay closes and the pass
 * stops.
 */
public class KeyWatcherBroadcastReceiver extends BroadcastReceiver {
    private Context registeredOn;

    public void register(Context context) {
        if (registeredOn != null) {
            return;
        }
        registeredOn = context;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void unregister(Context context) {
        if (registeredOn == null) {
            return;
        }
        // Unregistering fails if the receiver is no longer registered; that error is caught and
        // logged, and the field is cleared either way so that a later register works.
        try {
            registeredOn.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registeredOn = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reason extra names what triggered the broadcast; any other reason leaves the overlay
        // open.
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            FloatWindowManager.getInstance().dismiss();
            unregister(context);
        }
    }
}
