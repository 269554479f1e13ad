/*
 * Keeps one shared set of package names, read from preferences under a fixed key and seeded from a
 * resource string array when nothing is stored yet. Add and remove edit the static set in place
 * and then write the whole set back, so the stored copy matches after each change.
 */
package com.lorvono.notification;

import android.content.Context;

import com.xingqi.qlxzs.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.AppPreferences;

public class IgnoreListManager {

    private static Set<String> ignoreSet = new HashSet<>();


    private static IgnoreListManager instance;


    private IgnoreListManager(Context context) {
        String[] ignores = context.getResources().getStringArray(R.array.white_list);
        Set<String> defaultSet = new HashSet<>();
        for (int i = 0; i < ignores.length; i++) {
            defaultSet.add(ignores[i]);
        }
        ignoreSet = new HashSet<>(AppPreferences.getInstance().getStringSet("notification_ignore_set_key",
                defaultSet));
    }

    public static IgnoreListManager getInstance(Context context) {
        // The context is used only on the first call; later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (IgnoreListManager.class) {
                instance = new IgnoreListManager(context);
            }
        }

        return instance;
    }

    public Set<String> getIgnoreSet() {
        // The live set is returned, so changes made through it are only stored on the next add or
        // remove.
        return ignoreSet;
    }


    public void addIgnoredPackage(Context context, String packageName) {
        ignoreSet.add(packageName);
        AppPreferences.getInstance().putStringSet("notification_ignore_set_key",
                ignoreSet);
    }

    public void removeIgnoredPackage(Context context, String packageName) {
        ignoreSet.remove(packageName);
        AppPreferences.getInstance().putStringSet("notification_ignore_set_key",
                ignoreSet);
    }


}
