/*
 * Callback through which AppListLoader hands over its filtered list.
 */
package unnamed;

import com.lorvono.applock.bean.CommLockInfo;

import java.util.List;

public interface LockListCallbacks {

    interface LockListListener {
        public void onLoaded(List<CommLockInfo> list);
    }
}
