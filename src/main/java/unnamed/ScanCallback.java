/*
 * Single-method callback that MediaScanner calls with the folder groups of one media kind, typed
 * to the callback's file type.
 */
package unnamed;

import com.lorvono.storage.filter.entity.FileGroup;

import java.util.List;

/**
 * Result of a MediaScanner query, delivered on the main thread, again whenever the media store
 * changes while the screen is started.
 */
public interface ScanCallback<T> {
    void onScanned(List<FileGroup<T>> groups);
}
