/*
 * Checks that the devices screen lists neighbours read from the ARP file at
 * WifiInfoManager.arpTable. The test writes a temp file in /proc/net/arp layout and points the
 * static path at it. It runs io work on the trampoline scheduler so the read finishes inside
 * activity setup. Then it checks the count text and each row's IP and MAC. tearDown restores the
 * real path and the Rx hooks so other tests read the real table.
 */
package com.lorvono.wifi;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.WifiInfoManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiDevicesInfoActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // The path is static, so leaving the temp file in place would feed it to every later test.
        WifiInfoManager.arpTable = "/proc/net/arp";
    }

    @Test
    public void listsEachResolvedNeighbourWithIpAndMac() throws Exception {
        File arp = File.createTempFile("arp", ".txt");
        // The header is skipped and the middle row, flags 0x0, is the one left out, so three rows
        // give two devices.
        Files.write(arp.toPath(), ("IP address       HW type     Flags       HW address            Mask     Device\n"
                + "192.168.1.1      0x1         0x2         aa:bb:cc:00:00:01     *        wlan0\n"
                + "192.168.1.23     0x1         0x0         00:00:00:00:00:00     *        wlan0\n"
                + "192.168.1.40     0x1         0x2         aa:bb:cc:00:00:28     *        wlan0\n").getBytes());
        WifiInfoManager.arpTable = arp.getPath();
        // The trampoline runs io work on the calling thread, so one idle of the main looper shows
        // the final list.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());

        WifiDevicesInfoActivity activity = Robolectric.buildActivity(WifiDevicesInfoActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals("2台设备正在共享此网络", ((TextView) activity.findViewById(R.id.tv_devices)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        assertEquals(2, list.getChildCount());
        // Child 1 holds the third file row, so rows keep the file's order once the middle one is
        // dropped.
        assertEquals("192.168.1.40", ((TextView) list.getChildAt(1).findViewById(R.id.tv_ip)).getText().toString());
        assertEquals("aa:bb:cc:00:00:28", ((TextView) list.getChildAt(1).findViewById(R.id.tv_mac)).getText().toString());
    }
}
