/*
 * Three independent helpers for process data. readProcessStats runs `top` once and returns its raw
 * lines, and parseProcessStats turns those lines into fixed ten-column rows, so the two are called
 * in that order. scan walks the running app processes from ProcessProvider and reports each with
 * its label and system flag. getUsedMemory subtracts available from total memory.
 */
package com.lorvono.cpu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.lorvono.utils.memory.MemoryUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.ProcessProvider;

/**
 * Process facts: a toolbox `top` snapshot split into columns, the running app processes and the
 * RAM in use.
 */
public class AppProcessScanner {

    /** Columns of a toolbox `top` row: PID PR CPU% S #THR VSS RSS PCY UID Name. */
    private static final int COLUMNS = 10;

    /**
     * Called synchronously, once per process, inside scan's loop.
     */
    public interface ProcessListener {
        void onProcess(AppProcessInfo info);
    }

    /**
     * The lines of one `top -n 1` snapshot; empty when `top` cannot run.
     */
    public static List<String> readProcessStats() {
        List<String> lines = new ArrayList<>();
        try {
            // The output is read to its end before destroy. A failure at exec gives an empty list,
            // and a failure while reading keeps the lines read so far.
            Process process = Runtime.getRuntime().exec(new String[]{"top", "-n", "1"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * One array of 10 columns a line. Lines that are not process rows (header, blank, totals) give
     * an array whose first element is null. A row without the PCY column is padded so that CPU%,
     * user and name keep their places.
     */
    public static List<String[]> parseProcessStats(List<String> lines) {
        List<String[]> rows = new ArrayList<>();
        for (String line : lines) {
            String[] row = new String[COLUMNS];
            String[] tokens = line.trim().split("\\s+");
            // A row needs at least nine tokens, a numeric PID first and a percent value third. For
            // example, "1234 0 5% S 12 100K 50K u0_a12 com.app" has nine tokens, so the PCY slot
            // becomes empty and the user and name move to slots 8 and 9.
            if (tokens.length >= COLUMNS - 1 && tokens[0].matches("\\d+") && tokens[2].matches("\\d+%")) {
                if (tokens.length == COLUMNS - 1) {
                    System.arraycopy(tokens, 0, row, 0, 7);
                    row[7] = "";
                    row[8] = tokens[7];
                    row[9] = tokens[8];
                } else {
                    // Tokens past the tenth are not kept.
                    System.arraycopy(tokens, 0, row, 0, COLUMNS);
                }
            }
            // Rows that fail the test are still added, with every element null, so the result
            // lines up index for index with the input.
            rows.add(row);
        }
        return rows;
    }

    /**
     * Calls the listener once for each running app process, on the calling thread.
     */
    public static void scan(Context context, ProcessListener listener) {
        PackageManager pm = context.getPackageManager();
        for (AndroidAppProcess process : ProcessProvider.getRunningProcesses()) {
            AppProcessInfo info = new AppProcessInfo();
            info.pid = process.pid;
            info.processName = process.name;
            info.packageName = process.getPackageName();
            try {
                ApplicationInfo app = pm.getApplicationInfo(info.packageName, 0);
                info.appName = String.valueOf(app.loadLabel(pm));
                info.isSystemApp = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that PackageManager does not know is counted as a system app and keeps
                // a null appName.
                info.isSystemApp = true;
            }
            listener.onProcess(info);
        }
    }

    public static long getUsedMemory(Context context) {
        return MemoryUtils.getTotalMemory() - MemoryUtils.getAvailableMemory(context);
    }
}
