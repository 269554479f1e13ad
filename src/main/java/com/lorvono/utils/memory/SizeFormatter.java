/*
 * Turns byte counts into short size strings and a whole-MB label for a TextView.
 */
package com.lorvono.utils.memory;

import android.widget.TextView;

public final class SizeFormatter {


    public static String formatSize(long size) {
        float kb = size * 1.0f / 1024;
        float mb = kb / 1024;
        float gb = mb / 1024;
        String suffix = "MB";
        String ret = "0";

        // Negative sizes give "0 KB". Under 1024 KB the text is KB with one decimal, and under 10
        // MB it is MB with one decimal. From 10 MB on it is GB with two decimals, so 50 MB reads
        // "0.05 GB".
        if (kb < 0) {
            suffix = "KB";
        } else if (kb < 1024) {
            suffix = "KB";
            ret = String.format("%.1f", kb);
        } else if (mb < 10) {
            suffix = "MB";
            ret = String.format("%.1f", mb);
        } else if (gb < 1024) {
            suffix = "GB";
            ret = String.format("%.2f", gb);
        }
        ret = ret + " " + suffix;
        return ret;


    }

    public static void setMemorySizeText(long memorySize, TextView textView) {

        // Whole MB, truncated, so 1.5 MB in bytes shows as "1".
        long mb = memorySize / 1024 / 1024;
        textView.setText("" + (int) mb);


    }


    public static String formatSizeCompact(long size) {
        String suffix = "MB";

        float fileSize = size * 1.0f;
        fileSize /= 1024;

        String ret = "0";

        if (fileSize < 0) {
            suffix = "KB";
        } else if (fileSize < 1024) {
            suffix = "KB";
            ret = String.format("%.1f", fileSize);

        } else {
            fileSize /= 1024;
            if (fileSize < 1024) {
                suffix = "MB";
                ret = String.format("%.1f", fileSize);
            } else {
                fileSize /= 1024;
                if (fileSize < 1024) {
                    ret = String.format("%.1f", fileSize);
                    suffix = "GB";
                }
            }
        }
        // A trailing ".0" is dropped and no space is added, so 2,097,152 bytes becomes "2MB" while
        // 1536 bytes stays "1.5KB".
        if (ret.endsWith("0")) {
            ret = ret.replace(".0", "");
        }
        ret = ret + suffix;

        return ret;
    }

}
