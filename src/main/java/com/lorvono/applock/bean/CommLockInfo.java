/*
 * Plain data holder for one launcher app in the lock list: package, label and lock flag come in
 * through the constructor, while the system-app flag and top title can only be set later through
 * setters and have no getters here.
 */
package com.lorvono.applock.bean;

/**
 * One app row of the lock list, as LockDatabase stores it.
 */
public class CommLockInfo {
    private String packageName;
    private String appName;
    private boolean isLocked;
    private boolean isSysApp;
    private String topTitle;

    public CommLockInfo(String packageName, String appName, boolean isLocked) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setSysApp(boolean sysApp) {
        isSysApp = sysApp;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }
}
