/*
 * Holds a package name and an app name, both null until assigned.
 */
package unnamed;

public class AppInfo {
    public String packageName = null;
    public String appName = null;
}
