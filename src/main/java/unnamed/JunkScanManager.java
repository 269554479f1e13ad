/*
 * Holds one scan's results in static state shared by all callers. startScan runs
 * SimilarImageFinder.findSimilar on a new thread, sorts the groups it returns and records the
 * outcome in scanState. sortGroups decides which file in each group is kept and copies the groups
 * into displayGroups. removeSelected passes each selected file's path to
 * MediaDeleter.deleteImageByPath and rebuilds groups around what is left, while resetGroups clears
 * every selection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描结果分组的管理类。
 */
public class JunkScanManager {
    /**
     * True from startScan until its thread finishes; startScan checks it so that overlapping scans
     * don't start.
     */
    public static boolean scanning;
    public static List<JunkGroup> groups = new ArrayList<>();
    public static List<JunkGroup> displayGroups = new ArrayList<>();

    public static int timeoutMs = 15000;

    /**
     * 0 before and during a scan, 1 when groups came back and were sorted, 2 when the finder
     * returned null.
     */
    public static int scanState = 0;

    public static int fileCount = 0;
    public static long totalSize = 0;
    public static int duplicateCount;

    public static boolean paused = false;

    /**
     * 在后台线程中开始扫描，扫描未结束时重复调用无效。
     */
    public static void startScan() {
        if (!scanning) {
            scanning = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    scanState = 0;
                    groups.clear();
                    displayGroups.clear();
                    fileCount = 0;
                    scanState = 0;
                    totalSize = 0;

                    // Replaces the cleared list with the finder's result, passing timeoutMs as the
                    // second argument.
                    groups = SimilarImageFinder.findSimilar(15, timeoutMs );


                    if (groups == null) {
                        scanState = 2;
                    } else {
                        sortGroups();
                        scanState = 1;
                    }
                    scanning = false;
                }
            }).start();
        }
    }

    /**
     * 将每组文件按修改时间降序排序，新的在前，旧的在后。
     */
    public static void sortGroups() {
        // Example: files modified at 5, 9 and 7 sort to 9, 7, 5. File 9 stays unselected, the
        // other two are selected, the group expands, and duplicateCount rises by 2. startScan does
        // not reset duplicateCount; each sort recounts it from 0.
        duplicateCount = 0;
        for (int i = 0; i < groups.size(); i++) {
            final JunkGroup group = groups.get(i);
            List<JunkFile> files = group.getItems();
            // Descending order puts a later modification time first; equal times compare as 0 and,
            // since Collections.sort is stable, keep their previous order.
            Collections.sort(files, new Comparator<JunkFile>() {
                @Override
                public int compare(JunkFile file1, JunkFile file2) {
                    if (file1.getModifiedTime() > file2.getModifiedTime()) {
                        return -1;
                    } else if (file1.getModifiedTime() == file2.getModifiedTime()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });

            // 第一个保留，其余标记为选中
            for (int j = 0; j < files.size(); j++) {
                if (j == 0) {
                    files.get(j).setSelected(false);
                } else {
                    group.setExpanded(true);
                    duplicateCount++;
                    files.get(j).setSelected(true);
                }
            }
        }

        // displayGroups ends up holding the same group objects as groups, so a change to a group
        // shows in both lists.
        displayGroups.clear();
        displayGroups.addAll(groups);
    }


    /**
     * Undoes the choices made by sortGroups: every file becomes unselected and every group with at
     * least one file collapses, while displayGroups is emptied and not refilled.
     */
    public static void resetGroups() {
        displayGroups.clear();
        for (int i = 0; i < groups.size(); i++) {
            JunkGroup group = groups.get(i);
            List<JunkFile> files = group.getItems();
            for (int j = 0; j < files.size(); j++) {
                group.setExpanded(false);
                files.get(j).setSelected(false);
            }
        }

    }

    public static void removeSelected() {
        Iterator<JunkGroup> gi = displayGroups.iterator();
        while (gi.hasNext()) {
            JunkGroup group = gi.next();
            List<JunkFile> files = group.getItems();

            // The group's position is saved before removal so that a group with files left can be
            // put back where it was.
            int index = groups.indexOf(group);
            groups.remove(group);

            Iterator<JunkFile> jfi = files.iterator();
            while (jfi.hasNext()) {
                JunkFile jf = jfi.next();
                boolean isSelected = jf.isSelected();
                if (isSelected) {
                    fileCount--;
                    totalSize -= jf.getModifiedTime();

                    // 执行删除
                    MediaDeleter.deleteImageByPath(jf.getPath());
                    jfi.remove();
                }
            }

            // The result depends on how many files are left. With one file no duplicates remain
            // and the group is dropped; with two or more it is put back collapsed at its old
            // index; with none it is dropped.
            if (files.size() == 1) {
                totalSize -= files.get(0).getModifiedTime();
                fileCount--;
                groups.remove(group);
            } else if (files.size() != 0) {
                group.setExpanded(false);
                // The group must have been in groups when the loop began, since otherwise index is
                // -1 and add throws.
                groups.add(index, group);
            } else {
                groups.remove(group);
            }

            // Each processed group leaves displayGroups, so the list is empty when the loop ends.
            gi.remove();
        }
    }
}
