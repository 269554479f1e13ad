/*
 * Finds groups of visually similar camera photos. findSimilar runs the steps in order. queryImages
 * first loads the photos. groupByTime then splits them into bursts by the numeric getType value.
 * loadThumbnails gives each file a 64-bit average hash through hashThumbnail. Finally groupSimilar
 * clusters the files in each burst whose hashes differ in at most fuzzyness bits. The hash is
 * stored with setScanTime and read back with getScanTime, and setCleanable(true) marks a file as
 * already hashed.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.lorvono.CustomApplication;

import java.util.ArrayList;
import java.util.List;

public class SimilarImageFinder {

    private static boolean busy;
    private static List<JunkFile> mediaItems;

    private static int grayscale(int pixel) {
        double red = (pixel >> 16) & 255;
        double green = (pixel >> 8) & 255;
        double blue = pixel & 255;
        // Computes luminance with weights 0.3, 0.59 and 0.11 and truncates it: pure red 0xFFFF0000
        // gives 255 × 0.3 = 76.5, so 76. The alpha byte is ignored.
        return (int) ((red * 0.3d) + (green * 0.59d) + (blue * 0.11d));
    }

    /**
     * For hashes 0 and 5 the XOR has two set bits, which leaves 62 equal bits, so the result is 2.
     */
    public static int hammingDistance(long hash1, long hash2) {
        int equalBits = 0;
        long x = hash1 ^ hash2;
        // counts the equal bits, so the result is the number of differing bits
        for (int bit = 0; bit < 64; bit++) {
            if ((x & (1L << bit)) == 0L) {
                equalBits++;
            }
        }
        return 64 - equalBits;
    }

    /**
     * Bit k of the result is set when pixel k is at or above the average. Indexes 0 to 31 build
     * the low word and 32 to 63 build the high word, which is shifted up 32 before the add, so the
     * two halves never overlap.
     */
    private static long computeHash(int[] xPixels, int average) {
        long hash1 = 0;
        long hash2 = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int index = (i * 8) + j;
                if (xPixels[index] >= average) {
                    if (index < 32) {
                        hash1 += 1L << index;
                    } else {
                        hash2 += 1L << (index - 32);
                    }
                } else if (index < 32) {
                    hash1 += 0 << index;
                } else {
                    hash2 += 0 << (index - 31);
                }
            }
        }
        return (hash2 << 32) + hash1;
    }

    public static List<JunkGroup> findSimilar(int fuzzyness, int timeLimit) {
        mediaItems = MediaStoreHelper.queryImages();
        busy = true;
        List<FileGroup> groups = null;
        // Any exception while grouping, such as a getType value that Long.valueOf cannot parse,
        // makes the method return null rather than an empty list.
        try {
            groups = SimilarImageFinder.groupByTime(mediaItems, timeLimit);
        } catch (Exception e) {
        }
        if (groups == null) {
            return null;
        }
        loadThumbnails(groups);
        return groupSimilar(groups, fuzzyness);
    }

    public static List<FileGroup> groupByTime(List<JunkFile> mediaItems, int threshold) {
        if (mediaItems == null) return null;

        List<FileGroup> fileGroups = new ArrayList<FileGroup>();
        int groupIndex = -1;
        long prevTime = 0;
        for (int i = 0; i < mediaItems.size(); i++) {
            JunkFile mediaFile = mediaItems.get(i);
            long mediaTime = mediaFile.getType() == null ? 0 : Long.valueOf(mediaFile.getType());
            long timeDiff = mediaTime - prevTime;
            // A gap larger than threshold starts a new group, and smaller gaps join the current
            // one. prevTime starts at 0, so the first item opens a group only if its value exceeds
            // threshold; items reached before any group exists are dropped. With threshold 5000,
            // the values 100000, 102000, 110000 and 111000 give two groups of two. A null value
            // counts as 0.
            if (timeDiff > threshold) {
                List<JunkFile> fileList = new ArrayList<JunkFile>();
                fileList.add(mediaFile);
                FileGroup fileGroup = new FileGroup(mediaFile.getType(), fileList);
                groupIndex++;
                fileGroups.add(fileGroup);
            } else if(groupIndex >= 0) {
                fileGroups.get(groupIndex).getFiles().add(mediaFile);
            }
            prevTime = mediaTime;
        }

        // Walking backwards lets remove(i) drop single-file groups without shifting the groups not
        // yet visited.
        for (int i = fileGroups.size() - 1; i >= 0; i--) {
            FileGroup fileGroup = fileGroups.get(i);
            if (fileGroup.getFiles().size() == 1) {
                fileGroups.remove(i);
            }
        }
        return fileGroups;
    }

    public static void hashThumbnail(Bitmap bitmap, JunkFile mediaFile) {
        int numPixels = 8;

        int[] xPixels = new int[(numPixels * numPixels)];
        int sum = 0;
        for (int i = 0; i < numPixels; i++) {
            for (int j = 0; j < numPixels; j++) {
                // getPixel(i, j) takes i as x, so the array is filled column by column. The bitmap
                // must be at least 8 by 8 pixels, or getPixel throws.
                int value = SimilarImageFinder.grayscale(bitmap.getPixel(i, j));
                int index = (i * numPixels) + j;
                xPixels[index] = value;
                sum += xPixels[index];
            }
        }
        int average = sum / 64;

        mediaFile.setScanTime(SimilarImageFinder.computeHash(xPixels, average));
        // Marks the file as hashed, so loadThumbnails skips it on later passes.
        mediaFile.setCleanable(true);
    }

    public static void loadThumbnails(List<FileGroup> fileGroups) {
        ContentResolver cr = CustomApplication.getInstance().getContentResolver();
        for (int ii = 0; ii < fileGroups.size(); ii++) {
            for(int jj = 0; jj < fileGroups.get(ii).getFiles().size(); jj++){
                if(fileGroups.get(ii).getFiles().get(jj).isCleanable()) continue;
                try {
                    // getSize() is passed as the thumbnail id. A missing thumbnail returns null,
                    // and that file is not hashed. Any exception for one file is swallowed and the
                    // loop moves on.
                    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, fileGroups.get(ii).getFiles().get(jj).getSize(), MediaStore.Images.Thumbnails.MINI_KIND, null);
                    if(bitmap == null) continue;
                    // These factors shrink the thumbnail to about 8 by 8 pixels for hashThumbnail:
                    // a 512 by 384 thumbnail is scaled by 1/64 and 1/48.
                    float xSize = 8.0f / bitmap.getWidth();
                    float ySize = 8.0f / bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postScale(xSize, ySize);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    SimilarImageFinder.hashThumbnail(bitmap, fileGroups.get(ii).getFiles().get(jj));
                } catch (Exception e) {
                }
            }
            
        }
    }

    public static List<JunkGroup> groupSimilar(List<FileGroup> fileGroups, int threshold) {
        List<JunkGroup> similarGroups = new ArrayList<JunkGroup>();
        if (threshold < 0 || threshold > 64) {
            threshold = 15;
        }
        for (int i = 0; i < fileGroups.size(); i++) {
            List<JunkFile> mediaFiles = new ArrayList<JunkFile>(fileGroups.get(i).getFiles());
            if (mediaFiles.size() == 1) continue;
            // Each pass removes the last remaining file as a seed and pulls its matches out of the
            // working copy, so each file ends up in at most one group. Counting j down lets
            // remove(j) leave the unchecked lower indices in place.
            while (mediaFiles.size() > 0) {
                int lastIndex = mediaFiles.size() - 1;
                JunkFile mediaFile = mediaFiles.get(lastIndex);
                mediaFiles.remove(lastIndex);
                List<JunkFile> similarFiles = new ArrayList<JunkFile>();

                long hash1 = mediaFile.getScanTime();
                for (int j = mediaFiles.size() - 1; j >= 0; j--) {
                    JunkFile mediaFile2 = mediaFiles.get(j);
                    long hash2 = mediaFile2.getScanTime();
                    int distance = SimilarImageFinder.hammingDistance(hash1, hash2);
                    if (distance <= threshold) {
                        // Each grouped file, the seed included, adds one to
                        // JunkScanManager.fileCount and adds its getModifiedTime value to
                        // JunkScanManager.totalSize.
                        JunkScanManager.fileCount = JunkScanManager.fileCount + 1;
                        JunkScanManager.totalSize = JunkScanManager.totalSize + mediaFiles.get(j).getModifiedTime();

                        similarFiles.add(mediaFiles.get(j));
                        mediaFiles.remove(j);

                        // The reference hash moves to each match, so chains form. With threshold
                        // 15, suppose B is 10 bits from the seed, and C is 10 bits from B but 20
                        // from the seed. C still joins if it is checked after B.
                        hash1 = hash2;
                    }
                }
                // A group is made only when the seed has at least one match. The seed is appended
                // last, and the group's total size is set to the final reference hash.
                if (similarFiles.size() > 0) {
                    similarFiles.add(mediaFile);
                    JunkScanManager.fileCount = JunkScanManager.fileCount + 1;
                    JunkScanManager.totalSize = JunkScanManager.totalSize + mediaFile.getModifiedTime();

                    JunkGroup junkGroup = new JunkGroup(mediaFile.getType(), similarFiles);
                    junkGroup.setTotalSize(hash1);
                    similarGroups.add(junkGroup);
                }
            }
        }
        return similarGroups;
    }
}
