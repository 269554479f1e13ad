/*
 * Reports total RAM through MemoryUtils and total storage through a StorageInfo created fresh on
 * each call, both in bytes.
 */
package unnamed;

import android.content.Context;

import com.lorvono.utils.memory.MemoryUtils;

/**
 * Total RAM and total storage, in bytes.
 */
public class MemoryInfo {
    private Context context;

    public MemoryInfo(Context context) {
        this.context = context;
    }

    public long getRamSize() {
        return MemoryUtils.getTotalMemory();
    }

    public long getStorageSize() {
        return new StorageInfo().getTotalSize();
    }
}
