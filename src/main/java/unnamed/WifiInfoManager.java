/*
 * Reports whether the phone is on Wi-Fi and which LAN devices it knows, through a lazily created
 * single instance. Both device lists come from one private reader that parses the ARP file line by
 * line. It skips the header, short rows and unresolved entries, and builds a WifiDevice from the
 * first and fourth columns. The two public lists differ only in whether each IP is passed through
 * a reverse lookup for its host name.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvono.CustomApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi state and the devices on the LAN, read from the kernel's ARP table (one row per neighbour
 * this phone has reached, with its IP and MAC).
 */
public class WifiInfoManager {
    private static WifiInfoManager instance;
    /**
     * Path of the ARP table; a field so a run on another machine can point it at its own file.
     */
    public static String arpTable = "/proc/net/arp";

    /**
     * Synchronized so two first callers cannot each build their own instance.
     */
    public static synchronized WifiInfoManager getInstance() {
        if (instance == null)
            instance = new WifiInfoManager();
        return instance;
    }

    /**
     * True when the active network is Wi-Fi and connected.
     */
    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) CustomApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which reads here as
        // not connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * Fast: reads the table only, so it may run on the main thread. The names are the IPs.
     */
    public List getConnectedDevices() {
        return readDevices(false);
    }

    /**
     * Also looks up each device's host name, so run it off the main thread.
     */
    public List<WifiDevice> getDeviceInfoList() {
        return readDevices(true);
    }

    private ArrayList<WifiDevice> readDevices(boolean lookUpNames) {
        ArrayList<WifiDevice> devices = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(arpTable))) {
            // The first line is the header: IP address, HW type, Flags, HW address, Mask, Device.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                // Splitting on runs of whitespace absorbs the table's column padding, so the IP is
                // always index 0 and the MAC index 3 of a full row.
                String[] columns = line.trim().split("\\s+");
                // An unresolved neighbour has the all-zero MAC.
                if (columns.length < 4 || "00:00:00:00:00:00".equals(columns[3]))
                    continue;
                String name = columns[0];
                if (lookUpNames) {
                    try {
                        // getHostName does a reverse lookup and returns the IP text itself when no
                        // name is found, so the name is never empty for a valid row.
                        name = InetAddress.getByName(columns[0]).getHostName();
                    } catch (IOException e) {
                        // keeps the IP as the name
                    }
                }
                devices.add(new WifiDevice(name, columns[0], columns[3]));
            }
        } catch (IOException e) {
            // no table: no devices
        }
        // If the file is missing, the list is empty; if a read fails midway, it holds the rows
        // parsed before the failure.
        return devices;
    }
}
