/*
 * Runs the Wi-Fi main screen's scan with a virtual clock plus some real waiting. Rx io and
 * computation go to one TestScheduler, stepped in 100 ms slices together with the main looper. The
 * speed reads hit a local HTTP server on their own threads, so the test also waits in real time.
 * The device count comes from a temp ARP file, and the speed comes from values fed to the
 * bandwidth manager. Other tests cover leaving mid-animation and the no-Wi-Fi button. tearDown
 * restores the static ARP path, the Rx hooks and the server.
 */
package com.lorvono.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.sun.net.httpserver.HttpServer;
import com.xingqi.qlxzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import unnamed.AppPreferences;
import unnamed.RepeatGuard;
import unnamed.WifiInfoManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiMainActivityTest {
    private final TestScheduler scheduler = new TestScheduler();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Only the speed test starts a server; tearDown stops it with no delay when it exists.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        RepeatGuard.isRepeatedCall(-1);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        WifiInfoManager.arpTable = "/proc/net/arp";
        if (server != null) server.stop(0);
    }

    private void run(long ms) throws InterruptedException {
        // Same 100 ms stepping as elsewhere: the Rx clock moves first, then the looper runs what
        // that released.
        for (long t = 0; t < ms; t += 100) {
            scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void setNetwork(int type) {
        // Sets a connected, available network of the given type as the active one; the subtype 0
        // is not used by these checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void scanTestsSpeedAgainstTheSetUrlCountsDevicesAndOpensResult() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the OS pick a free port, which is read back when the URL is stored.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request bumps the hit count and returns a 64 KiB body with an exact length, so
        // every read has real data to pull.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The screen reads its speed-test URL from this preference, which is how its requests
        // reach the local server.
        AppPreferences.getInstance().putString("speed_test_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        File arp = File.createTempFile("arp", ".txt");
        // Single spaces between columns check that the parser copes with them; the three rows give
        // DEVICE_NUMBER "3".
        Files.write(arp.toPath(), ("IP address HW type Flags HW address Mask Device\n"
                + "192.168.1.1 0x1 0x2 aa:bb:cc:00:00:01 * wlan0\n"
                + "192.168.1.7 0x1 0x2 aa:bb:cc:00:00:07 * wlan0\n"
                + "192.168.1.9 0x1 0x2 aa:bb:cc:00:00:09 * wlan0\n").getBytes());
        WifiInfoManager.arpTable = arp.getPath();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The host has no per-uid kernel counters for the sampler, so the measurement is given
        // to the bandwidth manager directly: 2.5 MB in 1 s.
        ConnectionClassManager.getInstance().reset();
        // 2,500,000 bytes over 1000 ms; the manager's resulting value is read back rather than
        // computed, so any averaging it does cannot break the expected text.
        ConnectionClassManager.getInstance().addBandwidth(2500000, 1000);
        int kbits = (int) ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        assertTrue(kbits > 1024);

        WifiMainActivity activity = Robolectric.buildActivity(WifiMainActivity.class).setup().get();
        TextView start = activity.findViewById(R.id.tv_wifi_scan_start);
        assertEquals("点击扫描", start.getText().toString());
        start.performClick();
        // Virtual time moves until the first request lands, for at most 100 rounds of 100 ms.
        for (int i = 0; i < 100 && hits.get() == 0; i++) run(100);
        // Each read runs on its own thread; while the state stays UNKNOWN the handler starts up to
        // five more, then shows the speed. Let them run without moving the clock.
        TextView rocket = activity.findViewById(R.id.tv_rocket);
        // Up to 500 rounds of 10 ms of real time, with the looper idled each round so results
        // posted from the read threads are handled.
        for (int i = 0; i < 500 && !rocket.getText().toString().endsWith("kb/s"); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // All five extra reads ran, so the state never left UNKNOWN during the test.
        assertEquals(6, hits.get());
        // The rocket's return and the hand-off take up to 3 s of clock.
        run(3000);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiScanResultActivity.class.getName(), result.getComponent().getClassName());
        // Both values travel as string extras, and the result screen shows them unchanged.
        assertEquals(kbits + "kb/s", result.getStringExtra("WIFI_SPEED"));
        assertEquals("3", result.getStringExtra("DEVICE_NUMBER"));
        assertTrue(activity.isFinishing());

        WifiScanResultActivity resultScreen = Robolectric.buildActivity(WifiScanResultActivity.class, result).setup().get();
        assertEquals(kbits + "kb/s", ((TextView) resultScreen.findViewById(R.id.tv_rocket)).getText().toString());
        assertEquals("3", ((TextView) resultScreen.findViewById(R.id.tv_equipment)).getText().toString());
    }

    @Test
    public void leavingWhileTheRocketReturnsOpensNoResult() throws Exception {
        // Frames follow the clock, so the rocket is still moving when the screen closes.
        ShadowChoreographer.setPaused(true);
        // An empty URL still ends in a kb/s reading, so the wait below stops once the rocket has
        // the speed and is on its way back.
        AppPreferences.getInstance().putString("speed_test_url", "");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ActivityController<WifiMainActivity> controller = Robolectric.buildActivity(WifiMainActivity.class).setup();
        controller.get().findViewById(R.id.tv_wifi_scan_start).performClick();
        TextView rocket = controller.get().findViewById(R.id.tv_rocket);
        for (int i = 0; i < 200 && !rocket.getText().toString().endsWith("kb/s"); i++) run(100);
        // Tears the screen down while the rocket is still moving, because the paused choreographer
        // only advances frames with the clock.
        controller.pause().stop().destroy();
        run(3000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withoutWifiTheButtonTurnsWifiOn() throws Exception {
        // A mobile network with Wi-Fi off is the state in which the button offers to turn Wi-Fi
        // on.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        WifiMainActivity activity = Robolectric.buildActivity(WifiMainActivity.class).setup().get();
        TextView start = activity.findViewById(R.id.tv_wifi_scan_start);
        assertEquals("未连接WiFi，点击开启", start.getText().toString());
        start.performClick();
        // The click turns Wi-Fi on directly; no settings screen is involved.
        assertTrue(wifi.isWifiEnabled());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // After switching to Wi-Fi, 1.1 s of clock is enough for the button to return to its scan
        // text.
        run(1100);
        assertEquals("点击扫描", start.getText().toString());
    }
}
