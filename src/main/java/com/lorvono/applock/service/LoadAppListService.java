/*
 * Runs on the IntentService worker thread. It asks PackageManager for every activity that answers
 * MAIN/LAUNCHER and turns each one into an unlocked CommLockInfo. The list, reduced to one entry
 * per package, then goes to LockDatabase.syncApps.
 */
package com.lorvono.applock.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lorvono.applock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.LockDatabase;
import unnamed.LockInfoUtils;

/**
 * Brings LockDatabase in step with the apps the launcher shows (this app left out).
 */
public class LoadAppListService extends IntentService {

    public LoadAppListService() {
        super("LoadAppListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<CommLockInfo> apps = new ArrayList<>();
        // One package can own several launcher activities, so this loop may add the same package
        // more than once; distinctByPackage removes those repeats.
        for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
            String pkg = ri.activityInfo.packageName;
            // The app's own package is skipped, so it never appears in the lock list.
            if (!pkg.equals(getPackageName())) {
                apps.add(new CommLockInfo(pkg, ri.loadLabel(pm).toString(), false));
            }
        }
        new LockDatabase(this).syncApps(LockInfoUtils.distinctByPackage(apps));
    }
}
