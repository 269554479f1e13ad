/*
 * Drives a system app-details page through accessibility events, but only while the static
 * ignoreEvents flag is false; other code flips that flag to start and end a pass. On each event it
 * reads the active window and first looks for a confirm button: if one is enabled, it clicks it
 * and presses back. Otherwise it looks for the force-stop button and clicks it, or presses back
 * when the button is disabled. Both lookups go through find, which tries view ids before visible
 * labels.
 */
package com.lorvono.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Deep boost: while ignoreEvents is false, on an app's settings page it presses "force stop",
 * confirms, and goes back to the app.
 */
public class SettingAbService extends AccessibilityService {

    /** True while no boost pass is running; the boost screen clears it, the overlay sets it. */
    public static volatile boolean ignoreEvents = true;

    private static final String[] STOP_IDS = {"com.android.settings:id/force_stop_button", "com.android.settings:id/right_button"};
    private static final String[] STOP_TEXTS = {"强行停止", "强制停止", "结束运行", "Force stop", "FORCE STOP"};
    private static final String[] OK_IDS = {"android:id/button1"};
    private static final String[] OK_TEXTS = {"确定", "OK"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (ignoreEvents) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // Confirm is looked for before stop, so a later event handles the dialog that the stop
        // click opened, and the back press that follows leaves the page.
        AccessibilityNodeInfo ok = find(root, OK_IDS, OK_TEXTS);
        if (ok != null && ok.isEnabled()) {
            ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            performGlobalAction(GLOBAL_ACTION_BACK);
            return;
        }
        AccessibilityNodeInfo stop = find(root, STOP_IDS, STOP_TEXTS);
        if (stop != null) {
            if (stop.isEnabled()) {
                stop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            } else {
                // Already stopped.
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
        }
    }

    /**
     * Returns the first node matching any id, in array order. Only when no id matches does it
     * search by text, and there it returns the first clickable match, because a text hit can be a
     * label rather than the button. Returns null when nothing matches.
     */
    private AccessibilityNodeInfo find(AccessibilityNodeInfo root, String[] ids, String[] texts) {
        for (String id : ids) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(id);
            if (nodes != null && !nodes.isEmpty()) {
                return nodes.get(0);
            }
        }
        for (String text : texts) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            if (nodes != null) {
                for (AccessibilityNodeInfo node : nodes) {
                    if (node.isClickable()) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
