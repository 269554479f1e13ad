/*
 * Walks external storage on a background thread, sorting .apk, .log and .tmp/.temp files into
 * three groups. It then copies the non-empty groups into the header items supplied by the
 * JunkDataManager. startScan builds fresh groups and sets scanning before the thread starts, so a
 * second call during a scan is ignored; the thread clears the flag when it ends. totalSize and
 * currentPath are public fields that the worker updates as it goes. Each file and directory is
 * wrapped in its own try, so one unreadable entry does not stop the walk.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lorvono.CustomApplication;

import java.io.File;
import java.util.ArrayList;

public class JunkScanner {

    /**
     * The root is depth 0, and directories below depth 4 are entered, so five levels are scanned:
     * the root plus four nested directories.
     */
    private final int maxDepth = 4;
    public JunkDataManager categoryProvider;
    public boolean scanning;
    private ArrayList<SubItem> resultGroups = new ArrayList<>();
    public long totalSize;
    private SubItem apkGroup, logGroup, tempGroup;
    private SubItem cacheGroup;
    private PackageManager pm;
    /**
     * Holds the absolute path of the file most recently visited by the walk.
     */
    public String currentPath;

    public JunkScanner(JunkDataManager categoryProvider) {
        this.categoryProvider = categoryProvider;
    }

    /**
     * Recursive walk. It returns quietly for a missing directory, a level past maxDepth, or a null
     * listFiles result, which Java gives for non-directories and unreadable directories.
     */
    private void scanDir(File dir, int depth) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (depth > maxDepth) {
            return;
        }
        File[] fileArr = dir.listFiles();
        if (fileArr == null) {
            return;
        }

        try {
            for (File f : fileArr) {
                try {
                    if (f.isFile()) {
                        String filename = f.getName();

                        currentPath = f.getAbsolutePath();
                        // Matching is by suffix and case-sensitive, so a name ending in .APK is
                        // not picked up. Each match becomes a SubItem whose type number equals its
                        // group's, and its size is added to that group and to totalSize.
                        if (filename.endsWith(".apk")) {
                            SubItem si = new SubItem(1);
                            si.size = f.length();
                            si.junkName = filename;
                            si.extraInfo = f.getAbsolutePath();
                            si.enabled = false;
                            si.expandedState = true;
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                            if (packageInfo != null) {//安装包无法解析时为null
                                si.packageName = packageInfo.applicationInfo.packageName;
                            }
                            si.updateId();
                            apkGroup.children.add(si);
                            apkGroup.size += si.size;
                            totalSize += si.size;
                        } else if (filename.endsWith(".log")) {
                            SubItem si = new SubItem(3);
                            si.size = f.length();
                            si.junkName = filename;
                            si.extraInfo = f.getAbsolutePath();
                            si.enabled = false;
                            si.expandedState = true;
                            si.updateId();
                            logGroup.children.add(si);
                            logGroup.size += si.size;
                            totalSize += si.size;
                        } else if (filename.endsWith(".tmp") || filename.endsWith(".temp")) {
                            SubItem si = new SubItem(2);
                            si.size = f.length();
                            si.junkName = filename;
                            si.extraInfo = f.getAbsolutePath();
                            si.enabled = false;
                            si.expandedState = true;
                            si.updateId();
                            tempGroup.children.add(si);
                            tempGroup.size += si.size;
                            totalSize += si.size;
                        }
                    } else {
                        // Anything that is not a plain file is treated as a directory and walked
                        // one level deeper while depth is below maxDepth.
                        if (depth < maxDepth) {
                            try {
                                scanDir(f, depth + 1);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties resultGroups and zeroes each group's size and children; it runs only after startScan
     * has created all four groups.
     */
    private void resetGroups() {
        resultGroups.clear();

        apkGroup.size = 0;
        apkGroup.children.clear();

        cacheGroup.size = 0;
        cacheGroup.children.clear();

        logGroup.size = 0;
        logGroup.children.clear();

        tempGroup.size = 0;
        tempGroup.children.clear();
    }

    /**
     * Returns at once if a scan is running. Otherwise it builds fresh groups and caches the
     * PackageManager on the calling thread, and it sets scanning and zeroes totalSize before the
     * worker starts, so scanning is already true when startScan returns.
     */
    public void startScan() {

        if (scanning) {
            return;
        }
        apkGroup = new SubItem(1);
        logGroup = new SubItem(3);
        tempGroup = new SubItem(2);
        cacheGroup = new SubItem(5);

        pm = CustomApplication.getInstance().getPackageManager();

        scanning = true;
        totalSize = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    resetGroups();

                    File rootDir = Environment.getExternalStorageDirectory();
                    if (rootDir != null) {
                        try {
                            scanDir(rootDir, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The header list is indexed by each group's type number: apk items go to
                    // position 1, temp to 2 and log to 3. If the list is too short, get throws and
                    // the empty catch skips the remaining groups.
                    ArrayList<ExpandableHeaderItem> junks = categoryProvider.getJunkFiles();
                    if (junks != null) {
                        try {
                            // A group that holds only zero-length files still has size 0, so it is
                            // neither copied nor added to resultGroups.
                            if (apkGroup.size > 0) {
                                ExpandableHeaderItem sp = junks.get(1);
                                sp.subItems.addAll(apkGroup.children);
                                sp.totalSize = apkGroup.size;
                                resultGroups.add(apkGroup);
                            }
                            if (logGroup.size > 0) {
                                ExpandableHeaderItem sp = junks.get(3);
                                sp.subItems.addAll(logGroup.children);
                                sp.totalSize = logGroup.size;
                                resultGroups.add(logGroup);
                            }
                            if (tempGroup.size > 0) {
                                ExpandableHeaderItem sp = junks.get(2);
                                sp.subItems.addAll(tempGroup.children);
                                sp.totalSize = tempGroup.size;
                                resultGroups.add(tempGroup);
                            }
                        } catch (Exception e) {
                        }
                        // Every header whose category is 1, 2 or 3 gets selectMode 1, whether or
                        // not its group found files.
                        for (ExpandableHeaderItem sp : junks) {
                            switch (sp.category) {
                                case 1:
                                case 2:
                                case 3:
                                    sp.selectMode = 1;
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // Cleared however the scan ends, so the scan can run again.
                scanning = false;

            }
        }).start();

    }
}
