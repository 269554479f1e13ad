/*
 * Memory helpers that read total RAM from /proc/meminfo and free RAM from ActivityManager, and
 * turn them into percentages and display text. getUsedMemoryPercent returns a saved figure while
 * CleanTimeChecker.isBoostRecent() is true and a live figure otherwise. getCleanedMemoryText
 * builds its text from that percent. Sizes pass between methods in bytes and are cut to whole MB
 * before percent maths.
 */
package com.lorvono.utils.memory;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

import unnamed.AppPreferences;
import unnamed.CleanTimeChecker;
import unnamed.Logger;

public class MemoryUtils {


    public static int calcPercentAfterCleaning(long clean, int oldPercent) {


        int totalMemory = (int) (getTotalMemory() / 1024 / 1024);

        int cleanMb = (int) (clean / 1024 / 1024);


        // Both sizes are whole MB first. With 4096 MB total, 512 MB cleaned and oldPercent 70, 512
        // / 4096 × 100 = 12.5 truncates to 12, giving 58.
        return oldPercent - (int) (1.0f * cleanMb / totalMemory * 100);


    }


    /**
     * 获取手机内存总大小
     *
     * @return Byte
     */
    public static long getTotalMemory() {
        long totalSize = 0;
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 8192);
            String line;
            // Only the first line is read, and its second whitespace-separated field is taken as
            // total RAM. On any exception the stack trace is printed and 0 is returned.
            if ((line = br.readLine()) != null) {
                String[] array = line.split("\\s+");
                // 获得系统总内存，单位是KB
                totalSize = Integer.valueOf(array[1]).intValue();
            }
            br.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize * 1024;
    }

    /**
     * 获取可用内存大小
     *
     * @return Byte
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.availMem;
    }


    public static void killBackgroundApp(String pkg, Context context) {


        // Null or empty package names are skipped, and any failure from the kill call is ignored.
        if (pkg == null || pkg.isEmpty()) return;
        try {
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(pkg);
        } catch (Exception e) {

        }


    }

    public static String getCleanedMemoryText(Context context) {

        long totalMemory = getTotalMemory();
        int usedPercent = getUsedMemoryPercent(context);
        // Multiplying usedPercent by a long keeps the arithmetic in long. With 60 percent of 4 GB, the text
        // reads "2.40 GB / 4.00 GB".
        long mem = usedPercent * totalMemory / 100;
        return SizeFormatter.formatSize(mem) + " / " + SizeFormatter.formatSize(totalMemory);
    }


    public static int getUsedMemoryPercent(Context context) {

        boolean isRecent = CleanTimeChecker.isBoostRecent();

        if (isRecent) {
            // Inside the recent-boost window the saved percent is returned, or 60 when none was
            // stored.
            return AppPreferences.getInstance().getInt("cleaned_memory_percent", 60);
        } else {
            int avail = (int) (MemoryUtils.getAvailableMemory(context) / 1024 / 1024);

            int totalMemory = (int) (MemoryUtils.getTotalMemory() / 1024 / 1024);


            Logger.log("MemoryMonitor", "getCurrentMemoryPercent: avail: " + avail + ", totalMemory: " + totalMemory);

            // With 4000 MB total and 1500 MB available, 2500 / 4000 × 100 = 62.5, returned as 62.
            float usedPercent = (totalMemory - avail) * 1.0f / totalMemory * 100;


            return (int) usedPercent;

        }


    }


}
