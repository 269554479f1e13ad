/*
 * Measures cache folders on a background thread. This app's internal and external cache folders
 * form one item, and each other package's external Android/data cache folder forms its own item.
 * Each item's extraInfo holds its path for CleanTask to empty later. The items, the total and the
 * select mode go into the first group of the data manager. The scanning flag blocks a second scan
 * while one is running, and currentPath lets a caller show progress.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.lorvono.CustomApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds app caches that this app can read: its own cache folders and each app's
 * Android/data/&lt;package&gt;/cache on external storage. Fills category 0 of the data manager.
 */
public class CacheScanner {
    private final JunkDataManager dataManager;
    /**
     * Volatile so a UI thread polling it sees the worker clear it in the finally block.
     */
    public volatile boolean scanning;
    /**
     * Reset in startScan and summed by newItem on the worker thread.
     */
    public long totalSize;
    public String currentPath = "";

    public CacheScanner(JunkDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        totalSize = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<SubItem> found = new ArrayList<>();
                    Context context = CustomApplication.getInstance();
                    File externalCache = context.getExternalCacheDir();
                    long own = sizeOf(context.getCacheDir()) + sizeOf(externalCache);
                    if (own > 0) {
                        SubItem item = newItem(context.getPackageName(), own, context.getCacheDir());
                        if (externalCache != null) {
                            // Both own folders go into one item joined by File.pathSeparator (the
                            // cache path, a colon, then the external cache path), which CleanTask
                            // splits again.
                            item.extraInfo += File.pathSeparator + externalCache.getAbsolutePath();
                        }
                        found.add(item);
                    }
                    File[] dataDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
                    if (dataDirs != null) {
                        for (File dir : dataDirs) {
                            // This app's external cache was already counted in the item above.
                            if (dir.getName().equals(context.getPackageName())) {
                                continue;
                            }
                            File cache = new File(dir, "cache");
                            currentPath = cache.getAbsolutePath();
                            long size = sizeOf(cache);
                            // Empty or missing cache folders add no row.
                            if (size > 0) {
                                found.add(newItem(dir.getName(), size, cache));
                            }
                        }
                    }
                    ArrayList<ExpandableHeaderItem> groups = dataManager.getJunkFiles();
                    if (groups != null) {
                        // Group 0 receives the results, and the found items are appended to any
                        // items it already holds.
                        ExpandableHeaderItem header = groups.get(0);
                        header.subItems.addAll(found);
                        header.totalSize = totalSize;
                        header.selectMode = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared even after a failure, so a later startScan can run.
                    scanning = false;
                }
            }
        }).start();
    }

    private SubItem newItem(String packageName, long size, File cache) {
        SubItem item = new SubItem(0, packageName);
        String label = AppInfoUtils.getAppLabel(packageName);
        item.junkName = label != null ? label : packageName;
        item.size = size;
        item.extraInfo = cache.getAbsolutePath();
        item.updateId();
        // Every item built adds to the running total, so newItem must be called once per kept
        // folder.
        totalSize += size;
        return item;
    }

    private long sizeOf(File file) {
        // null covers a missing external cache dir; an unreadable folder makes listFiles return
        // null and counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
