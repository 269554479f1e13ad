/*
 * Holds a snapshot of device properties that the constructor reads once from AppSettings, and the
 * getters return those stored values. Later changes on the device are not seen until a new
 * instance is built. Only some of the stored fields have getters.
 */
package unnamed;

import android.content.Context;

/**
 * Fields are set only in the constructor and have no setters, so an instance does not change after
 * construction.
 */
public class DeviceInfo {
    private String manufacturer;
    private String model;
    private String osVersion;
    private String kernelVersion;
    private String cpuAbi;
    private String board;
    private String screenResolution;
    private String language;
    private String locale;
    private String timezone;
    private String networkType;
    private String carrier;
    private String ipAddress;
    private String macAddress;
    private long uptimeMillis;
    private String bootTime;
    private String dataDir;
    private String totalRam;
    private String totalStorage;
    private int dpi;

    /**
     * Each value, including uptimeMillis and the screen size, is copied at construction, so the
     * stored uptime stays fixed at that moment.
     */
    public DeviceInfo(Context context) {
        AppSettings settings = new AppSettings(context);
        this.manufacturer = settings.getManufacturer();
        this.model = settings.getModel();
        this.osVersion = settings.getOsVersion();
        this.kernelVersion = settings.getKernelVersion();
        this.cpuAbi = settings.getCpuAbi();
        this.board = settings.getBoard();
        this.screenResolution = settings.getScreenResolution();
        this.language = settings.getLanguage();
        this.timezone = settings.getTimezone();
        this.networkType = settings.getNetworkType();
        this.carrier = settings.getCarrier();
        this.ipAddress = settings.getIpAddress();
        this.macAddress = settings.getMacAddress();
        this.uptimeMillis = settings.getUptimeMillis();
        this.bootTime = settings.getBootTime();
        this.dataDir = settings.getDataDir();
        this.totalRam = settings.getTotalRam();
        this.totalStorage = settings.getTotalStorage();
        this.dpi = settings.getDpi();
        this.locale = settings.getLocale();
        // screenWidth and screenHeight are declared at the end of the class, and that placement
        // does not affect these assignments.
        this.screenWidth = settings.getScreenWidth();
        this.screenHeight = settings.getScreenHeight();
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getBoard() {
        return board;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public String getTotalRam() {
        return totalRam;
    }

    /**
     * Returns the width stored by the constructor, kept apart from the screenResolution string.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    private int screenWidth;
    private int screenHeight;
}
