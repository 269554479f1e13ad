/*
 * Handles the two broadcast actions sent by the notification's torch and Wi-Fi buttons. A torch
 * tap without CAMERA permission starts TorchActivity to ask for it; with permission, it toggles
 * the torch through FlashlightController and updates the notification icon. A Wi-Fi tap flips the
 * Wi-Fi state through WifiManager and shows the new state in the icon.
 */
package com.lorvono.notification_new;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    Context context;
    private FlashlightController controller;

    /**
     * Static so the state is kept between broadcasts, which may reach different receiver objects;
     * TorchActivity reads and writes the same flag.
     */
    public static boolean torchOpen;

    private void toggleTorch () {
        Log.d("isOpen",torchOpen+"");

        try {
            if(context == null)
            return;
            // ready is cleared while a toggle runs and set again at the end of either branch,
            // through turnOffTorch or directly after a turn-on.
            if(ready) {
                ready = false;
                if (controller == null) {
                    controller = FlashlightController.getInstance();
                    // controller belongs to this receiver object, so a new receiver fetches the
                    // shared singleton and calls openCamera again, which returns at once on M and
                    // later or when the camera is already open.
                    controller.openCamera();
                }
                if (torchOpen) {
                    turnOffTorch();
                } else {
                    controller.turnOnAsync();
                    torchOpen = true;
                    if (context != null) {
                        NotificationHelper.updateTorchIcon(true);
                    }
                    ready = true;
                }
            }
        }catch (Exception e) {

        }
    }

    private boolean ready = true;

    public void turnOffTorch () {
        // Called only after toggleTorch has set controller; passing false keeps the camera open
        // for the next tap.
        controller.turnOffAsync(false);
        torchOpen = false;
        if (context != null) {
            NotificationHelper.updateTorchIcon(false);
        }
        ready = true;
    }


    @Override
    public void onReceive(Context context , Intent intent) {
        this.context = context;
        String action=intent.getAction();
        // Actions other than the two notification actions match no case and are ignored.
        switch (action) {
            case "com.lorvono.notification_torch" :
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Intent permissionIntent = new Intent (context,TorchActivity.class);
                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(permissionIntent);
                } else {
                    toggleTorch();
                }
                break;
            case "com.lorvono.notification_wifi" :
                try {
                    WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // Toggles against the current state read from WifiManager rather than a stored
                    // flag; any exception leaves the icon unchanged.
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                        NotificationHelper.updateWifiIcon(false);
                    } else {
                        wifiManager.setWifiEnabled(true);
                        NotificationHelper.updateWifiIcon(true);
                    }
                }catch (Exception e) {

                }
                break;
        }

    }

}
