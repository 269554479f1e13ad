/*
 * Static start-up hooks for the main screen. start launches the control service, schedules its
 * job, makes the desktop shortcut and records whether ads may load. attach builds the two ad
 * loaders for an activity and loads them, and detach releases them only for the activity that
 * attached them. attach loads nothing until start has run with consent, since adsAllowed is false
 * until then. A slot number is an index into the loaders array.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lorvono.desktopclean.DesktopCleanActivity_New;
import com.lorvono.service.ControlService;
import com.lorvono.service.daemon.JobService;

/**
 * Start-up hook of the main screen: starts the background service and its keep-alive job, and
 * keeps the ad slots (0 the reward video behind the gift button, 1 an interstitial) of the
 * attached screen. Ads are only loaded once the user agreed to the privacy policy.
 */
public class StartupHelper {

    private static boolean adsAllowed;
    /**
     * Holds the loaders of the activity that attached last; the field is null before any attach
     * and after detach.
     */
    private static AdLoader[] loaders;

    public static void start(Context context, boolean privacyAgreed) {
        adsAllowed = privacyAgreed;
        ControlService.launch(context);
        JobService.schedule(context);
        DesktopCleanActivity_New.createShortcut(context);
    }

    public static void attach(Activity activity) {
        if (!adsAllowed) {
            return;
        }
        loaders = new AdLoader[]{
                new RewardVideoAdLoader(activity, AdUnitIds.getAdUnitId("ad_gift"), 0, 1),
                new InterstitialAdLoader(activity, AdUnitIds.getAdUnitId("ad_interstitial"), 0, 1)};
        for (AdLoader loader : loaders) {
            if (loader.canLoad()) {
                loader.loadAd();
            }
        }
    }

    public static void detach(Activity activity) {
        // Only the activity that attached the loaders may release them. This stops a screen that
        // closes after another one attached from tearing down the newer screen's ads.
        if (loaders == null || loaders[0].activityRef.get() != activity) {
            return;
        }
        for (AdLoader loader : loaders) {
            loader.release();
        }
        loaders = null;
    }

    public static boolean isReady(int slot) {
        // False before attach, after detach, or when ads are not allowed. The slot must be 0 or 1.
        return loaders != null && loaders[slot].isReady();
    }

    public static void show(int slot) {
        if (isReady(slot)) {
            loaders[slot].showAd();
        }
    }
}
