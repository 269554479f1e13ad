/*
 * Collects the packages seen in running services and running app processes into an
 * insertion-ordered map, giving one priority point per sighting. A new package is looked up in the
 * package manager for its label. It is dropped if it is a system app (unless system apps were
 * asked for), this app, unknown, or past the 15-app cap. The map is kept across scans, so reset
 * must be called before a new scan or old entries keep gaining points.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the apps that keep running in the background: every running service and app process
 * counts one point of priority for its package. At most 15 apps, this app left out.
 */
public class BatteryScanner {
    private static final int MAX_APPS = 15;
    private final Context context;
    private final Map<String, AppEntry> found = new LinkedHashMap<>();
    public int count;

    public BatteryScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void reset() {
        found.clear();
        count = 0;
    }

    public List<AppEntry> scan(Context context, boolean includeSystem) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                add(service.service.getPackageName(), includeSystem);
            }
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList == null) continue;
                // One process can host several packages, and each of them gets a point.
                for (String pkg : process.pkgList) add(pkg, includeSystem);
            }
        }
        ArrayList<AppEntry> result = new ArrayList<>(found.values());
        // count matches the size of the returned list until the next reset.
        count = result.size();
        return result;
    }

    private void add(String pkg, boolean includeSystem) {
        AppEntry entry = found.get(pkg);
        if (entry != null) {
            entry.priority++;
            return;
        }
        // The cap only stops new packages; packages already found still gain points in the branch
        // above.
        if (pkg.equals(context.getPackageName()) || found.size() >= MAX_APPS) return;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            if (!includeSystem && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) return;
            entry = new AppEntry();
            entry.label = info.loadLabel(pm).toString();
            entry.packageName = pkg;
            entry.priority = 1;
            found.put(pkg, entry);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
