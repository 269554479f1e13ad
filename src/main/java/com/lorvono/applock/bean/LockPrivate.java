package com.lorvono.applock.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal model, so its fields are persisted through DataSupport. isRead defaults to false until
 * setRead is called.
 */
public class LockPrivate extends DataSupport {
    /**
     * packageName
     */
    private String packageName;
    private boolean isRead;
    private String picPath;
    private long lookDate;

    public long getLookDate() {
        return lookDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPicPath() {
        return picPath;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setLookDate(long lookDate) {
        this.lookDate = lookDate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
