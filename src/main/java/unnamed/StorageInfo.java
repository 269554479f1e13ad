/*
 * Takes one StatFs snapshot of the data partition and external storage at construction, then
 * reports combined total, used and available bytes as block size times block count. The fields
 * never refresh, so current figures need a new instance.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageInfo {
    //external
    private long externalBlockSize;
    private long externalBlockCount;
    private long externalAvailableBlocks;

    //internal
    private long internalBlockSize;
    private long internalBlockCount;
    private long internalAvailableBlocks;

    /**
     * Reads the data partition first, then external storage. If external storage is not mounted,
     * its fields stay 0 and add nothing to the totals.
     */
    public StorageInfo() {
        readInternalStorage();
        readExternalStorage();
    }

    private void readExternalStorage() {
        // Only the fully mounted state counts; a read-only mount or a missing card leaves the
        // external fields at 0.
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!sdCardExist) {
            return;
        }

        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(sdcardDir.getPath());

        // The long getters exist from API 18; older releases fall back to the int ones, whose
        // values are widened to long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            externalBlockSize = statFs.getBlockSizeLong();
            externalBlockCount = statFs.getBlockCountLong();
            externalAvailableBlocks = statFs.getAvailableBlocksLong();
        } else {
            externalBlockSize = statFs.getBlockSize();
            externalBlockCount = statFs.getBlockCount();
            externalAvailableBlocks = statFs.getAvailableBlocks();
        }
    }

    private void readInternalStorage() {
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            internalBlockSize = statFs.getBlockSizeLong();
            internalBlockCount = statFs.getBlockCountLong();
            internalAvailableBlocks = statFs.getAvailableBlocksLong();
        } else {
            internalBlockSize = statFs.getBlockSize();
            internalBlockCount = statFs.getBlockCount();
            internalAvailableBlocks = statFs.getAvailableBlocks();
        }
    }

    public long getTotalSize() {
        return internalBlockSize * internalBlockCount +
                externalBlockSize * externalBlockCount;
    }

    /**
     * Used blocks are total minus available ones. With 4096-byte blocks, a count of 1000 and 250
     * available, this adds 3,072,000 bytes, and getAvailableSize adds 1,024,000.
     */
    public long getUsedSize() {
        return internalBlockSize * (internalBlockCount - internalAvailableBlocks) +
                externalBlockSize * (externalBlockCount - externalAvailableBlocks);
    }

    public long getAvailableSize() {
        // Available blocks are those open to apps, so reserved blocks end up counted in
        // getUsedSize rather than here.
        return internalBlockSize * internalAvailableBlocks + externalBlockSize * externalAvailableBlocks;
    }
}
