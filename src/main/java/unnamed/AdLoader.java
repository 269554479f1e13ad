/*
 * Abstract base for one ad slot. It holds the activity through a WeakReference, so a slot alone
 * does not keep a closed screen alive, along with the unit id and a state code. Subclasses do the
 * loading and showing.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * One ad slot: state 0 idle, 1 loading, 2 ready, 3 no ad or error, 4 shown, 5 video done, 6 video
 * error, 7 closed.
 */
public abstract class AdLoader {
    protected WeakReference<Activity> activityRef;
    protected String codeId;
    protected int state;

    AdLoader(Activity activity, String unitId, int size, int orientation) {
        this.activityRef = new WeakReference<>(activity);
        this.codeId = unitId;
    }

    public abstract void loadAd();

    public abstract boolean isReady();

    public abstract boolean canLoad();

    public abstract void showAd();

    public abstract void release();
}
