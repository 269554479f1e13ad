/*
 * Mutable holder for one app's network figures: its uid, its byte counters as last stored, the
 * receive and send rates, and their display text. Callers set the counters and rates, and getSpeed
 * adds the two rates together. No rate is computed inside this class.
 */
package unnamed;

/**
 * One app row of the per-app speed list: its uid, the last byte counters and the rates.
 */
public class TrafficItem {
    /**
     * packageName is public and also has accessors. appLabel is public only and is a separate
     * field from the private appName.
     */
    public String packageName;
    public String appLabel;
    private String appName;
    private int uid;
    /**
     * Raw byte counts exactly as stored by the caller; nothing here changes them.
     */
    private long rxBytes;
    private long txBytes;
    private double rxSpeed;
    private double txSpeed;
    private String rxSpeedText;
    private String txSpeedText;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public void setRxSpeed(double rxSpeed) {
        this.rxSpeed = rxSpeed;
    }

    public void setTxSpeed(double txSpeed) {
        this.txSpeed = txSpeed;
    }

    /**
     * Receive plus send rate, in bytes per second.
     */
    public double getSpeed() {
        // For example, 300 received plus 100 sent gives 400. Both rates are 0 until they are set.
        return rxSpeed + txSpeed;
    }

    public String getRxSpeedText() {
        return rxSpeedText;
    }

    public void setRxSpeedText(String rxSpeedText) {
        this.rxSpeedText = rxSpeedText;
    }

    public String getTxSpeedText() {
        return txSpeedText;
    }

    public void setTxSpeedText(String txSpeedText) {
        this.txSpeedText = txSpeedText;
    }
}
