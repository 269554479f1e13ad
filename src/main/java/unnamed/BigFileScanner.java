/*
 * Finds files of at least 11 MiB on external storage and gathers them into the shared static list
 * bigFiles, along with their count and summed size. startScanIfDue decides whether to run.
 * scanBigFiles lists the storage root on the calling thread and hands its top-level directories,
 * split into thirds, to collectBigFiles, which walks each third on a new thread. Each of the four
 * resulting lists goes through one serialized emitter into the subscriber, which appends it to
 * bigFiles; after the fourth, the completion action clears the scanning flag. The static fields
 * are written both by the subscriber and by the worker threads.
 */
package unnamed;

import android.os.Environment;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Scan state is held in static fields shared by every scan and the worker threads. scanState is -2
 * before any scan, 1 while a scan runs, and -1 once all four result lists have been accepted.
 */
public class BigFileScanner {
    /**
     * Set from the moment a scan is started until the completion action or the catch in
     * scanBigFiles clears it; startScanIfDue will not start a second scan while it is true.
     */
    public static boolean scanning;
    /**
     * Results of the current scan: cleared when each scan subscribes and appended to as each list
     * arrives.
     */
    public static ArrayList<SelectableFile> bigFiles;
    /**
     * Summed length in bytes of the files found, added to by the root pass and by each worker
     * thread once its walk ends.
     */
    public static long totalBytes;
    /**
     * Mirrors bigFiles.size() after each accepted list.
     */
    public static long fileCount;
    public static int scanState;
    /**
     * Absolute path of the entry a worker thread visited most recently; with three workers running
     * it holds whichever one wrote last.
     */
    public static String currentPath;

    static {
        bigFiles = new ArrayList<SelectableFile>();
        totalBytes = 0;
        fileCount = 0;
        scanState = -2;
        currentPath = "";
    }

    public BigFileScanner() {
        super();
    }

    /**
     * A scan runs when none has run in this process yet (scanState still -2) or the time checker
     * reports one is due, and never while one is already running. The timestamp is stored and the
     * flag set before the scan starts.
     */
    public static void startScanIfDue() {
        boolean due = CleanTimeChecker.isBigFileScanDue();
        if((scanState == -2 || due) && !BigFileScanner.scanning) {
            AppPreferences.getInstance().putLong("last_bigfile_time", System.currentTimeMillis());
            BigFileScanner.scanning = true;
            BigFileScanner.scanBigFiles();
        }

    }

    // Walks the given files and directories on a new thread and emits every file larger than 10 MB.
    public static void collectBigFiles(final ArrayList<File> arr_listFiles, final Emitter<ArrayList<SelectableFile>> emitter) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Local sum, separate from the static totalBytes, merged in only once the whole
                // walk is done.
                long totalBytes=0;
                ArrayList tempFiles = new ArrayList();
                try {
                    // Used as a FIFO queue: directories are added at the end and taken from the
                    // front, so the walk is breadth-first and needs no recursion.
                    LinkedList<File> stackedDir = new LinkedList<File>();
                    if (arr_listFiles != null) {
                        Iterator iter_dir = arr_listFiles.iterator();
                        while (iter_dir.hasNext()) {
                            File item = (File) iter_dir.next();
                            if (item.isDirectory())
                                stackedDir.add(item);
                            else {
                                // Integer division by 1048576 gives whole MiB rounded down, so the
                                // test passes only from 11 MiB up. A file of 10.9 MiB gives 10 and
                                // is skipped; one of 11 MiB gives 11 and is kept.
                                long fsize = item.length() / 1048576;
                                if (fsize > 10) {
                                    totalBytes = totalBytes + item.length();
                                    tempFiles.add(new SelectableFile(item));
                                }
                            }
                        }
                        while (!stackedDir.isEmpty()) {
                            // listFiles returns null for directories that cannot be read, and
                            // those are skipped.
                            File[] files = stackedDir.removeFirst().listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    currentPath = file.getAbsolutePath();
                                    if (file.isDirectory()) {
                                        stackedDir.add(file);
                                    } else {
                                        long fsize = file.length() / 1048576;
                                        if (fsize > 10) {
                                            totalBytes = totalBytes + file.length();
                                            tempFiles.add(new SelectableFile(file));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Added to the shared total only after the walk, so the static value rises in
                    // one step per worker.
                    BigFileScanner.totalBytes = BigFileScanner.totalBytes + totalBytes;
                    // Each call emits exactly one list, whether or not it found files, and the
                    // take(4) in scanBigFiles counts on that.
                    emitter.onNext(tempFiles);
                } catch (Exception e) {
                    // On any failure the partial results are dropped and an empty list is sent
                    // instead, so the count of four emissions can still be reached.
                    emitter.onNext(new ArrayList());
                }

            }
        }).start();


    }

    /**
     * The root listing runs on the calling thread when subscribe is called. Only the three
     * directory walks run on their own threads, so accept and the completion action run on a
     * thread that emitted.
     */
    public static void scanBigFiles() {
        try {
            // With take(4), the stream expects one root list plus one list per worker; the fourth
            // completes the stream and triggers doOnComplete.
            Flowable.create(new FlowableOnSubscribe<ArrayList<SelectableFile>>() {
                @Override
                public void subscribe(FlowableEmitter<ArrayList<SelectableFile>> emitter) {
                    // The three workers emit from their own threads, one at a time through this.
                    emitter = emitter.serialize();
                    // Resetting here, inside subscribe, clears the previous scan's results before
                    // any list of this scan can arrive.
                    BigFileScanner.scanState = 1;
                    BigFileScanner.fileCount = 0;
                    BigFileScanner.totalBytes = 0;
                    BigFileScanner.bigFiles.clear();
                    File externalStorageDir = Environment.getExternalStorageDirectory();
                    String status = Environment.getExternalStorageState();
                    // When storage is not mounted, nothing is emitted.
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        ArrayList<File> arr_listFiles = new ArrayList<File>();
                        ArrayList<SelectableFile> temp = new ArrayList<SelectableFile>();
                        // Files directly in the root are checked here with the same 11 MiB rule;
                        // directories are only collected.
                        File[] files = externalStorageDir.listFiles();
                        for (File file : files) {
                            if (file.isDirectory()) {
                                arr_listFiles.add(file);
                            } else {
                                long fsize = file.length() / 1048576;
                                if (fsize > 10) {
                                    // Unqualified, this name refers to the static
                                    // BigFileScanner.totalBytes, which is updated directly rather
                                    // than through a local sum.
                                    totalBytes = totalBytes + file.length();
                                    temp.add(new SelectableFile(file));
                                }
                            }
                        }
                        // This is the first of the four expected lists, and it is sent even when
                        // empty.
                        emitter.onNext(temp);
                        // The top-level directories are split into three parts, each scanned on its own thread.
                        Logger.log("allall", arr_listFiles.size() + "subscribe: ");
                        ArrayList<File> dir1 = new ArrayList<File>();
                        // With n top-level directories, the parts cover indices [0, n/3), [n/3,
                        // 2·(n/3)) and [2·(n/3), n), using integer division. For n = 25: 25/3 = 8,
                        // so the indices are 0–7, 8–15 and 16–24, giving 8, 8 and 9 directories.
                        // For n = 2, the first two parts are empty and the third gets both, yet
                        // all three workers still start and emit.
                        for (int i = 0; i < arr_listFiles.size() / 3; ++i) {
                            dir1.add(arr_listFiles.get(i));
                        }
                        Logger.log("allall", dir1.size() + "subscribe: ");
                        collectBigFiles(dir1, emitter);
                        ArrayList<File> dir2 = new ArrayList<File>();
                        for (int i = arr_listFiles.size() / 3; i < arr_listFiles.size() / 3 * 2; ++i) {
                            dir2.add(arr_listFiles.get(i));
                        }
                        Logger.log("allall", dir2.size() + "subscribe: ");
                        collectBigFiles(dir2, emitter);
                        ArrayList<File> dir3 = new ArrayList<File>();
                        for (int i = arr_listFiles.size() / 3 * 2; i < arr_listFiles.size(); ++i) {
                            dir3.add(arr_listFiles.get(i));
                        }
                        Logger.log("allall", dir3.size() + "subscribe: ");
                        collectBigFiles(dir3, emitter);
                    }
                }}, BackpressureStrategy.LATEST).take(4L).doOnComplete(new Action() {
                @Override
                public void run() {
                    // Only once all four lists are in does the scan count as finished.
                    scanState = -1;
                    // Cleared last, so that startScanIfDue can start another scan.
                    BigFileScanner.scanning = false;
                }
            }).subscribe(new Consumer<ArrayList<SelectableFile>>() {
                @Override
                public void accept(ArrayList<SelectableFile> files) {
                    Logger.log("onNextonNext", "222");
                    // Each accepted list is appended.
                    bigFiles.addAll(files);
                    // fileCount tracks the size after each list, so it grows in up to four steps
                    // while the scan runs.
                    fileCount = bigFiles.size();
                }
            });
        } catch (Exception e) {
            // If building or subscribing throws, the state is set as if the scan had finished,
            // with whatever bigFiles holds, so the scanning flag does not stay set.
            fileCount = bigFiles.size();
            scanState = -1;
            BigFileScanner.scanning = false;
        }

    }

}
