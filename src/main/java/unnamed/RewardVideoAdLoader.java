/*
 * Loads and shows one SDK reward video through the AdLoader methods, tracking progress in the
 * inherited state field. loadAd creates the native loader and the slot once, sets state 1 and
 * requests an ad. An error sets 3 and caching sets 2; playback callbacks set 4 on show, 5 on
 * completion, 6 on video error and 7 on close or skip. isReady and showAd both need a received ad
 * and state 2, so showAd does nothing otherwise. release does nothing, so the last ad stays
 * referenced.
 */
package unnamed;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAdLoader extends AdLoader {
    private TTRewardVideoAd rewardAd;
    private AdSlot adSlot;
    private TTAdNative adNative;

    RewardVideoAdLoader(Activity context, String unitId, int size, int orientation) {
        super(context, unitId, size, orientation);
    }

    @Override
    public void loadAd() {
        if (adNative == null)
            adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        // Built at the first load and reused for every later request: one ad, 1080x1920 images,
        // reward amount 3, orientation 1.
        if (adSlot == null)
            adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1).setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setOrientation(1).setMediaExtra("media_extra").build();
        // Set before the request, so canLoad returns false until a callback moves state on.
        state = 1;
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                state = 3;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Only onRewardVideoCached moves state to 2; receiving the ad here leaves
                // state at 1.
                rewardAd = ttRewardVideoAd;
                // Playback callbacks write the same state field, so once a show ends with 7,
                // canLoad allows another load.
                rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        state = 4;
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        state = 7;
                    }

                    @Override
                    public void onVideoComplete() {
                        state = 5;
                    }

                    @Override
                    public void onVideoError() {
                        state = 6;
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        state = 7;
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                state = 2;
            }
        });
    }

    @Override
    public boolean isReady() {
        return rewardAd != null && state == 2;
    }

    @Override
    public boolean canLoad() {
        // After onVideoComplete (5) or onVideoError (6), a new load is allowed; while loading (1),
        // cached (2) or showing (4), it is not.
        return state == 2 || state == 1 || state == 4 ? false : true;
    }

    @Override
    public void showAd() {
        if (rewardAd != null && state == 2)
            rewardAd.showRewardVideoAd(activityRef.get());
    }

    @Override
    public void release() {

    }
}
