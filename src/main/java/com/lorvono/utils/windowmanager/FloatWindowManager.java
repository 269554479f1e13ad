/*
 * Keeps at most one DeepCleanAnimView overlay through a lazily created singleton. show puts a new
 * view in the window. The setters and isShowing act on that view, doing nothing or reporting false
 * when there is none, and dismiss takes it down.
 */
package com.lorvono.utils.windowmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.lorvono.boost.view.DeepCleanAnimView;
import com.lorvono.service.SettingAbService;

public class FloatWindowManager {
    private static FloatWindowManager instance;
    private Context context;
    private DeepCleanAnimView floatView;
    private WindowManager windowManager;

    private FloatWindowManager() {

    }

    /**
     * synchronized, so two first calls on different threads still create one instance.
     */
    public static synchronized FloatWindowManager getInstance() {
        if (instance == null)
            instance = new FloatWindowManager();
        return instance;
    }


    private void removeFloatView() {
        if (context != null && floatView != null) {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowUtils.removeViewSafely(wm, floatView);
            // Clearing the field makes later setters no-ops until the next show.
            floatView = null;
        }
    }

    public void show(Context ctx) {
        // A view from an earlier show is ended and removed first, so it is not left on screen.
        if (floatView != null) {
            floatView.finish();
        }
        removeFloatView();
        this.context = ctx;
        // The view is built on the application context, and windowManager is fetched once and
        // reused for later shows.
        floatView = new DeepCleanAnimView(ctx.getApplicationContext());
        if (windowManager == null)
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowUtils.addViewSafely(windowManager, floatView, WindowUtils.createLayoutParams());
    }

    public void setIconDrawable(Drawable drawable) {
        if (floatView != null) {
            floatView.setImageDrawable(drawable);
        }
    }

    public void setAnimEndListener(FloatWindowManager.AnimEndListener animEndListener) {
        if (floatView != null) {
            floatView.setAnimEndListener(animEndListener);
        }
    }

    public boolean isShowing() {
        return floatView != null && floatView.isShown();
    }

    public void startAnimation() {
        // Requires a view from show, since floatView is used without a null check.
        floatView.finish();
    }

    public void dismiss() {
        // The flag is set even when no view is showing. The view's loop is ended too, so it does
        // not go on animating once removed.
        SettingAbService.ignoreEvents = true;
        if (floatView != null) {
            floatView.finish();
        }
        removeFloatView();
    }

    public interface AnimEndListener {
        void onAnimEnd();
    }
}
