/*
 * Queries the MediaStore for images in DCIM or camera buckets and turns each matching row into a
 * JunkFile. It also has helpers for readable sizes and for taking the file name or base name out
 * of a path. queryImages walks the cursor and hands each matching row to readImageItem, which
 * formats the size and strips the extension through the other helpers.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorvono.CustomApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {

    /**
     * Prints up to two decimal places and drops trailing zeros, so 1.50 shows as 1.5. The decimal
     * separator follows the default locale.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");

    public static String formatSize(long size) {
        // Sizes from 1 to 1023 bytes round up to 1KB. Larger values are divided by 1024 until they
        // fall below 1024 or reach GB. KB amounts are truncated to whole numbers, so 1,536 bytes
        // gives 1KB. MB and GB keep up to two decimals, so 1,572,864 bytes gives 1.5MB.
        if (size <= 0) return "0KB";
        String result = "B";
        double size2 = size;
        if (size < 1024) {
            result = "1KB";
        } else {
            if (size2 >= 1024.0d) {
                result = "KB";
                size2 /= 1024.0d;
                if (size2 >= 1024.0d) {
                    result = "MB";
                    size2 /= 1024.0d;
                }
                if (size2 >= 1024.0d) {
                    result = "GB";
                    size2 /= 1024.0d;
                }
                if (result.equals("MB") || result.equals("GB")) {
                    result = sizeFormat.format(size2) + result;
                } else {
                    result = Integer.toString((int) size2) + result;
                }
            }
        }
        return result;
    }

    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        // A trailing slash is removed first so that a directory path yields its last component:
        // "/a/b/" gives "b". A path with no slash comes back unchanged.
        if (filePath.endsWith("/")) {
            int lpos = filePath.lastIndexOf("/");
            if (lpos >= 0 || lpos < filePath.length())
                filePath = filePath.substring(0, lpos);
        }
        int lpos = filePath.lastIndexOf("/");
        if (lpos == -1) return filePath;
        return filePath.substring(lpos + 1);
    }

    public static String stripExtension(String fileName) {
        if (fileName == null) return "";
        String fn = getFileName(fileName);
        int pos = fn.lastIndexOf(".");
        // pos > 0 leaves a name that starts with its only dot intact, so ".nomedia" stays whole
        // while "song.mp3" becomes "song". Any directory part is dropped first.
        if (pos > 0) {
            fn = fn.substring(0, pos);
        }
        return fn;
    }

    /**
     * These are the columns requested from the images table. readImageItem looks each one up by
     * name, so their order here has no effect.
     */
    private static final String projection[] = {MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID, //Uri dir
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, //Dir name
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};

    private static final String sizeProjection[] = {
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH};

    public static List<JunkFile> queryImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri thumb = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

        // There is no selection, so every external image is returned, sorted by DATE_TAKEN
        // ascending.
        Cursor imagesCursor = CustomApplication.getInstance().getContentResolver().query(uri, projection, //Which columns to return
                null,              //Return all image files
                null,                  // Selection args (none).
                MediaStore.Images.Media.DATE_TAKEN + " asc");
        List<JunkFile> mediaItems = new ArrayList<JunkFile>();
        if (imagesCursor == null || imagesCursor.isClosed()) {
            return mediaItems;
        }
        if (imagesCursor.moveToFirst()) {
            do {
                String dir_name = imagesCursor.getString(imagesCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // In a do-while, continue jumps to the loop condition, so moveToNext still runs
                // and rows without a bucket name are skipped. The bucket-name match ignores case.
                if (TextUtils.isEmpty(dir_name)) continue;
                if (dir_name.equalsIgnoreCase("DCIM") || dir_name.equalsIgnoreCase("camera")) {
                    mediaItems.add(readImageItem(imagesCursor));
                }
            } while (imagesCursor.moveToNext());
        }
        imagesCursor.close();
        return mediaItems;
    }

    private static JunkFile readImageItem(Cursor cur) {
        String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
        String displayName = MediaStoreHelper.stripExtension(cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
        Long size = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.SIZE));
        String formattedSize = MediaStoreHelper.formatSize(size);
        String mimeType = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        String dateAdded = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        String dateModified = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        String dateTaken = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        String dirName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long bucketId = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucketIdText = String.valueOf(bucketId);
        long imageId = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media._ID));
        String imageIdText = String.valueOf(imageId);
        // An id whose decimal text has 18 or more digits is replaced by 0.
        if (imageIdText.length() >= 18) {
            imageId = 0;
        }
        Logger.log("IDDDDDDDDDDDDD", "" + path);
        return new JunkFile(path, dateAdded, dateTaken, imageId, size);
    }
}
