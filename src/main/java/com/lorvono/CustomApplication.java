package com.lorvono;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

import unnamed.ImageLoader;
import unnamed.BaseActivity;
import unnamed.Analytics;
import unnamed.AppInfoUtils;
import unnamed.Logger;
import unnamed.AppPreferences;
import unnamed.Bootstrap;

/**
 * Application subclass that keeps static handles to itself and, outside debuggable builds,
 * relaunches the main screen after any uncaught exception.
 */
public class CustomApplication extends LitePalApplication {

    /**
     * Both references are set only in onCreate, so getAppContext and getInstance return null before
     * that.
     */
    private static WeakReference<CustomApplication> weakInstance;
    private static CustomApplication instance;
    /**
     * Restarts the app instead of letting the platform show its crash dialog. It is installed only
     * when the app is not debuggable.
     */
    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread thread, Throwable ex) {
            restartApp();
        }
    };
    private static List<BaseActivity> items;

    public static Context getAppContext() {
        if (weakInstance != null && weakInstance.get() != null) {
            return weakInstance.get();
        } else {
            return null;
        }
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Bootstrap.attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        weakInstance = new WeakReference<>(this);
        instance = this;
        items = new ArrayList<>();
        Analytics.init(getApplicationContext());
        // Debuggable builds keep logging and the default crash handling, so crashes still show up
        // during development.
        if (!isDebuggable(this)) {
            Logger.logEnabled = false;
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        AppInfoUtils.markDevelopedCountry(getContext().getApplicationContext());
        // A stored 0 means no value yet, so the first launch time is written once and never
        // overwritten.
        if (AppPreferences.getInstance().getLong("installation_time", 0L) == 0L) {
            AppPreferences.getInstance().putLong("installation_time", System.currentTimeMillis());
        }
    }

    /**
     * Returns false if the application info cannot be read.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    public static Application getInstance() {
        return instance;
    }

    private void restartApp() {
        final Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.lorvono.main_new.MainActivity_Tab");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // The process is killed after the activity start is requested, so the relaunched screen
        // runs in a fresh process.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.getInstance(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The platform's trim level is passed through unchanged, so the loader decides how much to
        // drop.
        ImageLoader.getInstance(this).trimMemory(level);
    }

}
