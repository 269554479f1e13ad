package unnamed;

import android.content.Context;

/**
 * Snapshot of CPU values read once from AppSettings at construction.
 */
public class CpuInfo {

    private int cpuCount;
    private String cpuModel;
    private String cpuHardware;
    private float cpuLoad;
    private int cpuMaxFreq;
    private boolean cpuFlag;
    private String cpuFeatures;
    private boolean cpuEnabled;

    public CpuInfo(Context context) {
        AppSettings settings = new AppSettings(context);
        this.cpuCount = settings.getCpuCount();
        this.cpuFlag = settings.getCpuFlag();
        this.cpuModel = settings.getCpuModel();
        this.cpuHardware = settings.getCpuHardware();
        this.cpuLoad = settings.getCpuLoad();
        this.cpuMaxFreq = settings.getCpuMaxFreq();
        this.cpuFeatures = settings.getCpuFeatures();
        this.cpuEnabled = settings.isCpuEnabled();
    }

    /**
     * The getters return those stored values, not live readings.
     */
    public int getCpuCount() {
        return cpuCount;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public String getCpuHardware() {
        return cpuHardware;
    }

    public float getCpuLoad() {
        return cpuLoad;
    }

    public int getCpuMaxFreq() {
        return cpuMaxFreq;
    }
}
