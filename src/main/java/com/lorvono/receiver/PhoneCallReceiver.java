/*
 * Keeps one static flag from the call-state broadcast: ringing or off-hook sets it, idle clears
 * it, and any other or missing state leaves it as it was.
 */
package com.lorvono.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tracks whether a call is ringing or going on, from the PHONE_STATE broadcast.
 */
public class PhoneCallReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances; it stays false until the first broadcast arrives.
     */
    public static boolean isInCall;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            isInCall = true;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            isInCall = false;
        }
    }
}
