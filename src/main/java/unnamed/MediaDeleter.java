/*
 * Deletes videos, audio and images from the device and returns the summed getSize of the items it
 * was given. Videos and audio are removed by their media-store id and then from disk. Images are
 * removed by first looking up their id from the file path. All of them go through the
 * application's ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorvono.CustomApplication;
import com.lorvono.storage.filter.entity.AudioFile;
import com.lorvono.storage.filter.entity.ImageFile;
import com.lorvono.storage.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MediaDeleter {
    public MediaDeleter() {
        super();
    }

    /**
     * The total counts every item's size whether or not its deletion succeeded, so it reports what
     * was requested, not what was freed. An exception from the resolver ends the loop and
     * propagates to the caller.
     */
    public static long deleteVideos(ArrayList<VideoFile> videos) {
        long total = 0;
        Iterator<VideoFile> iterator = videos.iterator();
        while(iterator.hasNext()) {
            VideoFile video = iterator.next();
            total += video.getSize();
            ContentResolver resolver = CustomApplication.getInstance().getContentResolver();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The id is appended to the where clause as text, with no selection arguments, giving
            // for example "_id=42".
            String where = "_id=";
            where = where + video.getFileId();

            // The file on disk is removed only when the media store deleted at least one row; an
            // item unknown to the store stays on disk.
            if(resolver.delete(uri, where, null) > 0) {
                new File(video.getPath()).delete();
            }
        }

        return total;
    }

    public static long deleteAudios(ArrayList<AudioFile> audios) {
        long total = 0;
        // Any exception ends the loop silently. The total accumulated so far is returned, and it
        // already includes the item that failed.
        try {
            Iterator<AudioFile> iterator = audios.iterator();
            while (iterator.hasNext()) {
                AudioFile audio = iterator.next();
                total = audio.getSize() + total;
                ContentResolver resolver = CustomApplication.getInstance().getContentResolver();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String where = "_id=";
                where = where + audio.getFileId();

                if (resolver.delete(uri, where, null) > 0) {
                    new File(audio.getPath()).delete();
                }
            }
        } catch (Exception e) {
        }

        return total;
    }

    public static long deleteImages(ArrayList<ImageFile> images) {
        long total = 0;
        Iterator<ImageFile> iterator = images.iterator();
        while(iterator.hasNext()) {
            ImageFile image = iterator.next();
            // The size is counted before the deletion and regardless of its outcome.
            total += image.getSize();
            deleteImageByPath(image.getPath());

       }

        return total;
    }

    // Deletes the image through the media store when it is indexed there, otherwise deletes the file directly.
    public static void deleteImageByPath(String path) {
        ContentResolver resolver = CustomApplication.getInstance().getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_id"};
        String selection = "_data=?";
        String[] selectionArgs = new String[]{path};
        // Matches the _data column against the exact path passed in, given as a bound argument.
        Cursor cursor = MediaStore.Images.Media.query(resolver, uri, projection, selection, selectionArgs, null);
        // Only the first matching row is deleted. With no matching row, or a null cursor, the file
        // is deleted directly instead.
        if(cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            // In this branch only the store row is deleted; no separate File.delete call is made
            // here.
            CustomApplication.getInstance().getContentResolver().delete(imageUri, null, null);
        }
        else {
            new File(path).delete();
        }
        // Closed after either branch, since the cursor is read only in the first branch.
        if(cursor != null) {
            cursor.close();
        }
    }
}
