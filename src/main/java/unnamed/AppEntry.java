package unnamed;

/**
 * One app of the battery list: packageName holds the app's label, sourceDir its package name.
 */
public class AppEntry {
    public String packageName;
    public String sourceDir;
    public int priority;
    public long lastModified;
}
