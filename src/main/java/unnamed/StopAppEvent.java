/*
 * Carries one public package name, set by the constructor; subscribers read the field directly.
 */
package unnamed;

/**
 * EventBus event: the user asked to stop this package (posted by WifiAppAdapter).
 */
public class StopAppEvent {
    public String packageName;

    public StopAppEvent(String packageName) {
        this.packageName = packageName;
    }
}
