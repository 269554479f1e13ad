/*
 * Byte-size formatting, a check for whether the last clean is older than three minutes, and
 * recursive file deletion.
 */
package unnamed;

import android.content.Context;

import com.xingqi.qlxzs.R;

import java.io.File;

public class FileUtils {
    /**
     * Divides by 1024 while the value exceeds 900, stepping from bytes up to petabytes, then keeps
     * two, one or no decimals depending on magnitude. Example: 1,500,000 bytes becomes 1464.8 KB,
     * then 1.43 MB, giving "1.43". Because the step happens above 900, 1000 bytes shows as 0.98
     * KB.
     */
    public static FormattedSize formatSize(Context context, long size) {
        // Without a context the unit string cannot be resolved, so a zero KB result is returned.
        if (context == null) {
            return new FormattedSize("KB", "0.00",0);
        }

        float output = size;
        int resource = R.string.byte_short;

        if (output > 900) {
            resource = R.string.kilo_byte_short;
            output = output / 1024;
        }
        if (output > 900) {
            resource = R.string.mega_byte_short;
            output = output / 1024;
        }
        if (output > 900) {
            resource = R.string.giga_byte_short;
            output = output / 1024;
        }
        if (output > 900) {
            resource = R.string.tera_byte_short;
            output = output / 1024;
        }
        if (output > 900) {
            resource = R.string.peta_byte_short;
            output = output / 1024;
        }


        try {

            String result;
            if (output < 1) {
                // String.format uses the default locale, so the decimal separator may be a comma.
                result = String.format("%.2f", output);
            } else if (output < 10) {
                result = String.format("%.2f", output);
            } else if (output < 100) {
                result = String.format("%.1f", output);
            } else {
                result = String.format("%.0f", output);
            }

            // The numeric size is truncated, not rounded, to two decimals: 0.9766 gives 0.97 even
            // though the text shows "0.98".
            float size1 = (int) (output * 100) / 100f;
            return new FormattedSize(context.getApplicationContext().getString(resource), result,size1);
        } catch (Exception e) {

        }

        return new FormattedSize("KB", "0.00",0);
    }

    /**
     * True when no clean has been recorded (0) or when more than 180,000 ms, which is three
     * minutes, have passed since the last one.
     */
    public static boolean shouldRefresh(Context context) {
        long lastCleanTime = PrefsUtils.getLastCleanTime(context);
        if (lastCleanTime == 0) {
            return true;
        }
        return System.currentTimeMillis() - PrefsUtils.getLastCleanTime(context) > 180000L;
    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory. Child
     * results are ignored, so the return value reports only the top entry, and any exception gives
     * false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                // list() can return null, for example on an I/O error; then only the directory's
                // own delete is attempted.
                if (children != null) {
                    for (String child : children) {
                        deleteRecursive(new File(fileOrDirectory, child));
                    }
                }
                return fileOrDirectory.delete();
            } else {
                return fileOrDirectory.delete();
            }
        } catch (Exception e) {

        }
        return false;
    }
}
