/*
 * Builds layout parameters for a full-screen overlay window. It also wraps WindowManager add and
 * remove calls so they run only in the matching attach state, print failures and report success as
 * a boolean.
 */
package com.lorvono.utils.windowmanager;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public final class WindowUtils {


    public static final WindowManager.LayoutParams createLayoutParams() {
        // 创建windowManager所接收的layout param
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // TYPE_TOAST windows sit above app windows. FLAG_NOT_FOCUSABLE leaves key input to the
        // window below, and FLAG_NOT_TOUCH_MODAL lets outside touches pass on.
        lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.format = PixelFormat.OPAQUE;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;

        return lp;

    }

    /**
     * 安全的移除一个窗口
     */
    public static final boolean removeViewSafely(WindowManager wm, View view) {
        // A view with no parent is treated as not in a window, so nothing is removed and false
        // comes back.
        if (view != null && view.getParent() != null) {
            try {
                wm.removeView(view);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 安全的添加一个窗口
     */
    public static final boolean addViewSafely(WindowManager wm, View view, WindowManager.LayoutParams params) {
        // A view that already has a parent is not added again, and false is returned instead.
        if (view != null && view.getParent() == null) {
            try {
                wm.addView(view, params);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

}
