package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's loader (the SDK is not to be had): it loads no ad and says so
 * through the listener's onError.
 */
public class TTAdNative {

    public static final int NO_AD_ERROR = 20001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        // Fails inside this call; the SDK calls back later.
        listener.onError(NO_AD_ERROR, "no ad: this build has no ad SDK");
    }
}
