/*
 * Runs one media store query per media kind through the activity's LoaderManager and turns each
 * resulting cursor into folder groups for a ScanCallback. Rows arrive newest first and are grouped
 * by parent directory in first-seen order. As a result, the folder holding the newest file comes
 * first and each folder lists its files newest first. readFile picks the file type from the loader
 * id, so the id passed to load must match the callback's type. A repeated call with the same id
 * reuses the existing loader instead of creating a new one.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.lorvono.storage.filter.entity.AudioFile;
import com.lorvono.storage.filter.entity.BaseFile;
import com.lorvono.storage.filter.entity.FileGroup;
import com.lorvono.storage.filter.entity.ImageFile;
import com.lorvono.storage.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists images, videos and audio from the media store, one group per folder. Each query is a
 * loader of the activity (ids 0, 1, 2), so the callback runs on the main thread and again after
 * the media store changes.
 */
public class MediaScanner {

    public static void scanImages(FragmentActivity activity, ScanCallback<ImageFile> callback) {
        // Ids 0, 1 and 2 also choose the file type in readFile, and they must differ so that the
        // three loaders can coexist in one activity.
        load(activity, 0, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, callback);
    }

    public static void scanVideos(FragmentActivity activity, ScanCallback<VideoFile> callback) {
        load(activity, 1, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, callback);
    }

    public static void scanAudio(FragmentActivity activity, ScanCallback<AudioFile> callback) {
        load(activity, 2, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, callback);
    }

    private static <T extends BaseFile> void load(final FragmentActivity activity, final int id, final Uri uri,
                                                  final ScanCallback<T> callback) {
        activity.getSupportLoaderManager().initLoader(id, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                // A null projection returns every column, so text and number find their columns by
                // name. Sorting by DATE_ADDED DESC puts the newest files first.
                return new CursorLoader(activity, uri, null, null, null,
                        MediaStore.MediaColumns.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                Map<String, FileGroup<T>> groups = new LinkedHashMap<>();
                // A null or empty cursor still delivers an empty list to the callback.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        T file = readFile(id, cursor);
                        // Rows without a path are skipped. In a do-while loop, continue goes on to
                        // moveToNext, so the next row is still read.
                        if (file.getPath() == null) continue;
                        // Grouped by parent directory; for example, /sdcard/DCIM/Camera/a.jpg goes
                        // under the key /sdcard/DCIM/Camera with the title Camera.
                        FileGroup<T> group = groups.get(file.getDirectory());
                        if (group == null) {
                            group = new FileGroup<>();
                            group.setKey(file.getDirectory());
                            group.setTitle(new File(file.getDirectory()).getName());
                            groups.put(file.getDirectory(), group);
                        }
                        group.addItem(file);
                    } while (cursor.moveToNext());
                }
                // A new list is built for every load, including each reload after the media store
                // changes.
                callback.onScanned(new ArrayList<>(groups.values()));
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends BaseFile> T readFile(int kind, Cursor c) {
        BaseFile file;
        if (kind == 0) {
            ImageFile image = new ImageFile();
            image.setRotation((int) number(c, MediaStore.Images.ImageColumns.ORIENTATION));
            file = image;
        } else if (kind == 1) {
            VideoFile video = new VideoFile();
            video.setDuration(number(c, MediaStore.Video.VideoColumns.DURATION));
            file = video;
        } else {
            AudioFile audio = new AudioFile();
            audio.setDuration(number(c, MediaStore.Audio.AudioColumns.DURATION));
            file = audio;
        }
        file.setFileId(number(c, MediaStore.MediaColumns._ID));
        file.setName(text(c, MediaStore.MediaColumns.TITLE));
        String path = text(c, MediaStore.MediaColumns.DATA);
        file.setPath(path);
        file.setDirectory(path == null ? null : new File(path).getParent());
        file.setMimeType(text(c, MediaStore.MediaColumns.MIME_TYPE));
        file.setSize(number(c, MediaStore.MediaColumns.SIZE));
        // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, so 1,500,000,000
        // becomes 1,500,000,000,000.
        file.setLastModified(number(c, MediaStore.MediaColumns.DATE_ADDED) * 1000);
        return (T) file;
    }

    private static String text(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // getColumnIndex returns -1 for a column the cursor lacks. That gives null here and 0 in
        // number, rather than an error.
        return index < 0 ? null : c.getString(index);
    }

    private static long number(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getLong(index);
    }
}
