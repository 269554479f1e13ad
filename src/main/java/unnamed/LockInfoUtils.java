/*
 * Removes duplicate lock entries by package name and returns a new list, leaving the source
 * unchanged. The output follows HashMap iteration order, not input order: entries for packages a,
 * b, a give two entries in whatever order the map yields.
 */
package unnamed;

import com.lorvono.applock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LockInfoUtils {
    public LockInfoUtils() {
    }

    // Keeps the first entry seen for each package name
    public static List<CommLockInfo> distinctByPackage(List<CommLockInfo> source) {
        Map<String, CommLockInfo> rsl = new HashMap();
        Iterator sourceIterator = source.iterator();

        while (sourceIterator.hasNext()) {
            CommLockInfo ei = (CommLockInfo) sourceIterator.next();
            String eiPackage = ei.getPackageName();
            // A null package name is also a valid HashMap key, so all null-named entries collapse
            // into one.
            if (!rsl.containsKey(eiPackage)) {
                rsl.put(eiPackage, ei);
            }
        }

        List<CommLockInfo> list = new ArrayList();
        Iterator entryIterator = rsl.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry<String, CommLockInfo> entry = (Map.Entry) entryIterator.next();
            list.add(entry.getValue());
        }

        return list;
    }
}
