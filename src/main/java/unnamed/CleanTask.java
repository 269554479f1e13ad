/*
 * Gathers every checked SubItem from all groups on the calling thread, then works through them on
 * a new thread, choosing the action by item type. A failure on one item is logged and the loop
 * moves on to the next item. cancel sets a volatile flag that is checked before each item, so the
 * item in progress still finishes.
 */
package unnamed;

import android.content.Context;

import com.lorvono.CustomApplication;
import com.lorvono.utils.memory.MemoryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the checked junk on a background thread: files (types 1-3), cache folder contents (type 0,
 * one or more folders joined by File.pathSeparator) and stops running apps (type 4).
 */
public class CleanTask {
    private volatile boolean cancelled;

    public void start(JunkDataManager dataManager) {
        List<ExpandableHeaderItem> groups = dataManager.getJunkFiles();
        if (groups == null) {
            return;
        }
        // The selection is copied now, so ticks changed after start do not affect this run.
        final List<SubItem> selected = new ArrayList<>();
        for (ExpandableHeaderItem group : groups) {
            for (SubItem item : group.subItems) {
                if (item.checked) {
                    selected.add(item);
                }
            }
        }
        final Context context = CustomApplication.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (SubItem item : selected) {
                    if (cancelled) {
                        return;
                    }
                    try {
                        switch (item.type) {
                            case 0:
                                // Splits the joined paths that CacheScanner stores; each cache
                                // folder is emptied, but the folder itself stays.
                                for (String path : item.extraInfo.split(File.pathSeparator)) {
                                    deleteContents(new File(path));
                                }
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // Types 1 to 3 each hold a single file path in extraInfo.
                                new File(item.extraInfo).delete();
                                break;
                            case 4:
                                MemoryUtils.killBackgroundApp(item.packageName, context);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void deleteContents(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, which ends the call here with
        // nothing deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            FileUtils.deleteRecursive(child);
        }
    }
}
