/*
 * Returns the running app processes as the AndroidProcesses library reads them from /proc, in one
 * static call with no caching.
 */
package unnamed;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

/**
 * Running app processes read from /proc.
 */
public class ProcessProvider {

    public static List<AndroidAppProcess> getRunningProcesses() {
        return AndroidProcesses.getRunningAppProcesses();
    }
}
