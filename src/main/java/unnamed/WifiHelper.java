/*
 * Lazily creates one holder of the system WifiManager to report whether Wi-Fi is on. The first
 * caller's Context is kept for the life of the process and later ones are ignored; getInstance
 * takes no lock.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {
    private Context context;
    private WifiManager wifiManager;
    private static WifiHelper instance;

    private WifiHelper(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiHelper getInstance(Context context) {
        if (instance == null)
            instance = new WifiHelper(context);
        return instance;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

}
