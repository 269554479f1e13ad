/*
 * Wraps one SDK interstitial ad behind the AdLoader methods, keeping its progress in the inherited
 * state field. getOrCreateAd builds the ad once with a listener that sets state 2 on receive, 3 on
 * no ad, 4 on open and 7 on close. The ad is reused until release closes it, destroys it and
 * clears the field, so loadAd must run before showAd or release is called again.
 */
package unnamed;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class InterstitialAdLoader extends AdLoader {
    private UnifiedInterstitialAD interstitialAd;

    InterstitialAdLoader(Activity context, String unitId, int size, int orientation) {
        super(context, unitId, size, orientation);
    }

    /**
     * Returns the cached ad if there is one; otherwise it creates the ad from the activity in
     * activityRef and codeId.
     */
    private UnifiedInterstitialAD getOrCreateAd() {
        if (interstitialAd != null) {
            return interstitialAd;
        }
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(activityRef.get(), "YOUR_GDT_APP_ID", codeId, new UnifiedInterstitialADListener() {

                @Override
                public void onADReceive() {
                    state = 2;
                }

                @Override
                public void onNoAD(AdError adError) {
                    state = 3;
                }

                @Override
                public void onADOpened() {
                    state = 4;
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    state = 7;
                }
            });
        }
        return interstitialAd;
    }

    @Override
    public void loadAd() {
        // Reuses the existing ad object, so repeated loads call loadAD on the same instance.
        interstitialAd = getOrCreateAd();
        interstitialAd.loadAD();
    }

    @Override
    public boolean isReady() {
        return state == 2;
    }

    @Override
    public boolean canLoad() {
        // After onNoAD (3) or a close (7), a new load is allowed; while the ad is received (2) or
        // open (4), it is not.
        return state == 2 || state == 1 || state == 4 ? false : true;
    }

    @Override
    public void showAd() {
        interstitialAd.show();
    }

    @Override
    public void release() {
        interstitialAd.close();
        interstitialAd.destroy();
        interstitialAd = null;
    }
}
