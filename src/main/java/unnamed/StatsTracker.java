/*
 * Enum singleton that creates one EventTracker on first use and forwards log calls to it whenever
 * it is non-null.
 */
package unnamed;

import com.lorvono.CustomApplication;

public enum StatsTracker {
    INSTANCE;

    private EventTracker store;

    StatsTracker() {
        this.store = EventTracker.create(CustomApplication.getInstance());
    }

    public void log(String eventName){
        if (store != null) {
            store.log(eventName);
        }
    }

}
