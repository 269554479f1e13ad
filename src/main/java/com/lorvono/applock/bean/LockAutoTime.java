package com.lorvono.applock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 时间列表
 */
public class LockAutoTime implements Parcelable {
    /**
     * Parcelable pair of a display name and a time value, read and written in the same field
     * order.
     */
    private String name;
    private long time;

    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        public LockAutoTime readFromParcel(Parcel src) {
            return new LockAutoTime(src);
        }

        public LockAutoTime[] newArrayOf(int size) {
            return new LockAutoTime[size];
        }

        @Override
        public LockAutoTime createFromParcel(Parcel source) {
            // Delegates to readFromParcel, which uses the Parcel constructor.
            return readFromParcel(source);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    public LockAutoTime() {
    }

    /**
     * Fields must be read in the order writeToParcel writes them: name, then time.
     */
    protected LockAutoTime(Parcel src) {
        name = src.readString();
        time = src.readLong();
    }


    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: name first, then time.
        dest.writeString(name);
        dest.writeLong(time);
    }
}
