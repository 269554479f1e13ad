/*
 * Holds one app or process record that can be passed through a Parcel, compared and sorted. Only
 * appName, startTime and packageName cross a Parcel, in the same order on write and read. Equality
 * and hashCode both depend on packageName alone, so a hash set keeps one record per package. The
 * natural order puts the most recently started record first.
 */
package com.lorvono.cpu;

import android.os.Parcel;
import android.os.Parcelable;

public class AppProcessInfo implements Parcelable, Comparable {

	public int pid;
	public String uid;
	public String processName;
	public String appName;
	public String packageName;	
	public long startTime;
	public boolean isChecked = true;
	public boolean isSystemApp;
	public String summary;
	public int priority;
	public int importance;
	public String userLabel;
	public String state;
	public String threadCount;

	public AppProcessInfo() {
	}

	/**
	 * Reads the same three fields in the same order writeToParcel writes them. Every other field
	 * comes back at its default, for example pid 0 and isChecked true.
	 */
	protected AppProcessInfo(Parcel in) {

		appName = in.readString();
		startTime = in.readLong();
		packageName = in.readString();
	}


	public static final Creator<AppProcessInfo> CREATOR = new Creator<AppProcessInfo>() {

		@Override
		public AppProcessInfo createFromParcel(Parcel in) {

			return new AppProcessInfo(in);
		}

		@Override
		public AppProcessInfo[] newArray(int size) {

			return new AppProcessInfo[size];
		}
	};

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(appName);
		dest.writeLong(startTime);
		dest.writeString(packageName);
	}

	/**
	 * Sorts newest first: a record with startTime 2000 returns -1 against one with 1000, so it
	 * comes before it.
	 */
	public int compareByTime(AppProcessInfo info) {

		if (this.startTime > info.startTime) {

			return -1;
		}

		if (this.startTime < info.startTime) {

			return 1;
		}

		return 0;
	}
	
	@Override
	public boolean equals(Object o) {

		if (o instanceof AppProcessInfo) {

			AppProcessInfo info = (AppProcessInfo) o;
			// Records with the same packageName are equal even when pid, processName or uid
			// differ.
			return this.packageName.equals(info.packageName);
		}

		return false;
	}

	@Override
	public int hashCode() {

		// Uses the same field as equals, with 0 for a null packageName.
		return packageName == null ? 0 : packageName.hashCode();
	}
 
	@Override
	public String toString() {

		return "pid: " + pid + ", uid: " + uid + ""
		+ ", appName: " + appName + ", \nprocessName: " + processName;
	}

	// 通过时间 进行排序
	@Override
	public int compareTo(Object another) {

		return this.compareByTime((AppProcessInfo)another);
	}
}
