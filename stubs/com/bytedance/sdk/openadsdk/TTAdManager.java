package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK's manager (the SDK is not to be had).
 */
public class TTAdManager {

    /**
     * The context is unused here, unlike in the SDK's manager.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
