/*
 * Builds the set of apps that the notification cleaner can list. It asks the package manager for
 * activities that handle MAIN with the LAUNCHER category and looks up each one's application
 * flags. It keeps one AppItem per non-system package, filled with the activity label, the package
 * name and the system flag. The ignored flag is not set here; callers mark it afterwards.
 */
package com.lorvono.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.List;

import unnamed.Logger;

/**
 * 屏蔽应用通知的 LauncherApps loader
 */
public class LauncherAppsLoader {

    /**
     * Returns apps with a launcher activity, excluding those flagged FLAG_SYSTEM. A
     * NameNotFoundException ends the loop and returns only the apps collected so far.
     */
    public static HashSet<AppItem> loadLauncherApps(Context context) {
        // 可启动的非系统应用
        HashSet<AppItem> apps = new HashSet<>();
        // Holds the package names already added, so an app with several launcher activities yields
        // only the first one's label.
        HashSet<String> seen = new HashSet<>();
        try {
            PackageManager pm = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo info : list) {
                AppItem item = new AppItem();
                ActivityInfo targetActivity = info.activityInfo;
                // Only the flags are read from this lookup, to test FLAG_SYSTEM below.
                ApplicationInfo applicationInfo = pm.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA);
                item.label = targetActivity.loadLabel(context.getPackageManager()).toString();
                item.packageName = info.activityInfo.packageName;
                item.systemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                if (!item.systemApp && seen.add(item.packageName)) {
                    apps.add(item);
                }
            }
            return apps;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached only after a NameNotFoundException; the normal path returns inside the try
        // block.
        Logger.log("NotificationUtils", "getAllAppsMap: ");
        return apps;
    }
}
