/*
 * Immutable value for one LAN neighbour, built by WifiInfoManager.readDevices from an ARP table
 * row; the name is the IP text unless a host-name lookup replaced it.
 */
package unnamed;

/**
 * One device on the LAN: host name (or IP), IP and MAC.
 */
public class WifiDevice {
    private String name;
    private String ip;
    private String mac;

    public WifiDevice(String name, String ip, String mac) {
        this.name = name;
        this.ip = ip;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }
}
