/*
 * Mutable holder for one installed app's details, filled through setters. Only the label and the
 * package name, which is kept in path, have getters; version, status, time and file are stored but
 * cannot be read back here.
 */
package unnamed;

import java.io.File;

/**
 * An installed app: label, package name (path), version name and code, last update time and APK.
 */
public class BackupInfo {
    private String name;
    private String path;
    private String version;
    private int status;
    private long time;
    private File file;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The package name.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
