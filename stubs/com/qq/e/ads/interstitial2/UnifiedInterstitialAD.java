package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's interstitial ad (the SDK is not to be had): it loads no ad and
 * says so through the listener's onNoAD.
 */
public class UnifiedInterstitialAD {

    public static final int NO_AD_ERROR = 5004;

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onNoAD(new AdError(NO_AD_ERROR, "no ad: this build has no ad SDK"));
    }

    /**
     * Empty, as are close and destroy; the SDK's show displays the loaded interstitial.
     */
    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }
}
