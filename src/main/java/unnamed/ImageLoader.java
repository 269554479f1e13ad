/*
 * Wraps Glide's memory-cache calls around a context chosen when the instance is made. getInstance
 * ties them to the application context, and from ties them to one activity. Each call looks Glide
 * up again through that context, and the wrapper holds no cache state of its own.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Image cache wrapper over Glide, for the application or for one screen.
 */
public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        // The application context outlives every screen, so a long-lived instance made here keeps
        // no activity alive.
        return new ImageLoader(context.getApplicationContext());
    }

    public static ImageLoader from(Activity activity) {
        // The activity is kept as given, so this instance should not outlive that screen.
        return new ImageLoader(activity);
    }

    public void clearMemory() {
        Glide.get(context).clearMemory();
    }

    public void trimMemory(int level) {
        Glide.get(context).trimMemory(level);
    }

    /**
     * Frees the memory cache. Requests are left running: a screen calls this from its onDestroy,
     * where Glide refuses a destroyed activity, and the application's requests serve later screens.
     */
    public void release() {
        clearMemory();
    }
}
