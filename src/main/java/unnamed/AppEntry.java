/*
 * Mutable record of one listed app; priority counts how often it was seen running.
 */
package unnamed;

/**
 * One app of the battery list.
 */
public class AppEntry {
    public String label;
    public String packageName;
    public int priority;
    public long apkSize;
}
