/*
 * Describes one running process for a memory list. Sorting orders entries from most memory to
 * least, and equality depends only on processKey. A parcel carries just appName, memory and
 * processKey, so after a round trip every other field is at its default: shown is true and the
 * rest are zero, false or null.
 */
package com.lorvono.utils.memory;

import android.os.Parcel;
import android.os.Parcelable;

public class AppProcessInfo implements Parcelable, Comparable
{
    public boolean shown = true;
    public long memory;
    public String packageName;
    public String processName;
    public int pid;
    public int importance;
    public String uid;
    public boolean selected;
    public String appName;
    public boolean systemApp;
    public String processKey;


    public AppProcessInfo(){
    }
    /**
     * Returns -1 when this entry uses more memory, so an ascending sort puts the biggest first.
     * Any exception, such as a null argument, yields 0.
     */
    public int compareByMemory(AppProcessInfo another)
    {
        try
        {
            if (memory > another.memory)
            {
                return -1;
            }
            if (memory < another.memory)
            {
                return 1;
            } else
            {
                return 0;
            }
        } catch (Exception e)
        {
            return 0;
        }
    }

    @Override
    public int compareTo(Object another)
    {
        // The cast sits outside compareByMemory's try, so a non-AppProcessInfo argument throws
        // ClassCastException.
        int result = compareByMemory((AppProcessInfo) another);

        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public boolean equals(Object another)
    {
        try
        {
            if ((another instanceof AppProcessInfo))
            {
                AppProcessInfo appProcessInfo = (AppProcessInfo) another;
                // A null processKey on this object throws inside the try and is reported as not
                // equal.
                return processKey.equals(appProcessInfo.processKey);
            }
        } catch (Exception e)
        {
            return false;
        }
        return false;
    }

    public String toString()
    {
        return "pid: " + pid + ", uid: " + uid + ", appName: " + appName + ", \nprocessName: ";
    }

    protected AppProcessInfo(Parcel in)
    {
        // Read order must match writeToParcel: appName, memory, processKey.
        appName = in.readString();
        memory = in.readLong();
        processKey = in.readString();
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(appName);
        out.writeLong(memory);
        out.writeString(processKey);
    }

    public static final Creator<AppProcessInfo> CREATOR = new Creator<AppProcessInfo>()
    {
        public AppProcessInfo readFromParcel(Parcel in)
        {
            return new AppProcessInfo(in);
        }

        public AppProcessInfo[] createArray(int size)
        {
            return new AppProcessInfo[size];
        }

        @Override
        public AppProcessInfo createFromParcel(Parcel source)
        {
            return readFromParcel(source);
        }

        @Override
        public AppProcessInfo[] newArray(int size)
        {
            return createArray(size);
        }
    };
}
