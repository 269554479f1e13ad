/*
 * Lists the apps that are using the network and shows live per-app and total upload and download
 * speeds. At startup a background scan builds the app list from top output, or from the running
 * services or processes when top gives nothing. Each app's byte counters are sampled to set a
 * baseline. When the scan ends, a one-second timer samples the counters again, turns the
 * differences into per-second speeds, sorts the list and hands it to the adapter. On API 23 and
 * above the counters come from /proc/uid_stat; below that they come from TrafficStats. A
 * StopAppEvent opens the app's system details page, first sending the user to accessibility
 * settings if the service is off.
 */
package com.lorvono.wifi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.CustomApplication;
import com.lorvono.service.SettingAbService;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.xingqi.qlxzs.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import unnamed.AccessibilityUtils;
import unnamed.ProcessProvider;
import unnamed.StatusBarUtils;
import unnamed.StopAppEvent;
import unnamed.TrafficItem;
import unnamed.WifiAppAdapter;

public class WifiSpeedActivity extends Activity {
    private ArrayList<TrafficItem> appList;
    private RecyclerView recyclerView;
    private WifiAppAdapter adapter;
    private LinearLayout loadingLayout;
    private TextView wifiNameText;
    private TextView netUpText;
    private TextView netDownText;
    private Disposable scanDisposable;
    private Disposable timerDisposable;
    private PackageManager packageManager;
    /**
     * Sum of all apps' speeds for the current tick; the timer resets it to zero, and each per-app
     * update then adds its rate.
     */
    public long totalRxSpeed;
    public long totalTxSpeed;
    private boolean firstLoad;
    private DecimalFormat formatter;
    private long pendingRxBytes;
    private long pendingTxBytes;
    private long pendingTime;
    /**
     * Divisor for the byte delta, which is multiplied by 1000 first; with 1000 the rate equals the
     * raw delta between one-second ticks.
     */
    double kiloFactor;
    /**
     * Set when a stop request had to wait for accessibility to be enabled; onResume finishes the
     * request.
     */
    private boolean waitingForPermission;
    private String pendingPackage;

    public WifiSpeedActivity() {
        this.appList = new ArrayList();
        this.firstLoad = true;
        this.formatter = new DecimalFormat("0.00");
        this.pendingRxBytes = 0L;
        this.pendingTxBytes = 0L;
        this.pendingTime = 0L;
        this.kiloFactor = 1000.0D;
    }

    private String formatSpeed(double speed) {
        // Examples: 2097152 gives "2.00MB/s", 1536 gives "1.50KB/s", and exactly 1024 falls to
        // "1024B/s" because the KB test is strict.
        if (speed >= 1048576.0D) {
            return this.formatter.format(speed / 1048576.0D) + "MB/s";
        }
        if (speed < 1048576.0D && speed > 1024.0D) {
            return this.formatter.format(speed / 1024.0D) + "KB/s";
        }
        return ((int) speed) + "B/s";
    }

    // Keeps the ten-column rows after the PID header line, skipping /system/bin binaries
    public static List<String[]> parseTopProcesses(String lines) {
        List processes = new ArrayList();
        // Blank lines collapse, because runs of newlines count as one separator.
        String[] rows = lines.split("[\n]+");
        boolean headerSeen = false;
        for (int r = 0; r < rows.length; r++) {
            String row = rows[r];
            // Rows before the first line containing "PID" are ignored; after it, only rows with
            // exactly ten space-separated fields are kept.
            if (row.indexOf("PID") == -1) {
                if (headerSeen) {
                    String[] attrs = row.trim().split("[ ]+");
                    if (attrs.length == 10) {
                        String name = attrs[9];
                        if (name.startsWith("/system/bin/") != true) {
                            processes.add(attrs);
                        }
                    }
                }
            } else headerSeen = true;
        }
        return processes;
    }

    private void openAppDetails(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    // Reads the per-uid TCP counters from /proc/uid_stat
    private void updateTrafficFromProc(TrafficItem item) {
        int uid = item.getUid();
        String[] uids = new File("/proc/uid_stat/").list();
        StringBuffer stringBuffer = new StringBuffer();
        int i=0;
        int length = uids == null ? 0 : uids.length;
        do {
            if (i >= length) break;
            String entry = uids[i];
            stringBuffer.append(entry).append("   ");
            ++i;
        } while (true);
        File uidDir = new File("/proc/uid_stat/" + String.valueOf(uid));
        File rcvFile = new File(uidDir, "tcp_rcv");
        File sndFile = new File(uidDir, "tcp_snd");
        String rcvText = "0";
        String sndText = "0";
        // If either counter file is missing or unreadable, the IOException is caught and both
        // values keep their "0" default.
        try (BufferedReader rcvReader = new BufferedReader(new FileReader(rcvFile));
             BufferedReader sndReader = new BufferedReader(new FileReader(sndFile))) {
            String line = rcvReader.readLine();
            if (line != null) {
                rcvText = line;
            }
            line = sndReader.readLine();
            if (line != null) {
                sndText = line;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        long rxBytes = Long.valueOf(rcvText).longValue();
        long txBytes = Long.valueOf(sndText).longValue();
        long rLastRx = item.getRxBytes();
        long rLastTx = item.getTxBytes();
        // Example: tcp_rcv rising from 5000 to 7048 gives (2048 × 1000) / 1000 = 2048, shown as
        // "2.00KB/s".
        double rDiffRx = (rxBytes - rLastRx) * 1000L;
        double rDiffTx = (txBytes - rLastTx) * 1000L;
        double rateRx = rDiffRx / this.kiloFactor;
        double rateTx = rDiffTx / this.kiloFactor;
        item.setRxBytes(rxBytes);
        item.setTxBytes(txBytes);
        item.setRxSpeed(rateRx);
        item.setTxSpeed(rateTx);
        item.setRxSpeedText(formatSpeed(rateRx));
        item.setTxSpeedText(formatSpeed(rateTx));
        // Each rate is added and then truncated to long, so fractional parts are dropped per app.
        this.totalRxSpeed = ((long) (((double) this.totalRxSpeed) + rateRx));
        this.totalTxSpeed = ((long) (((double) this.totalTxSpeed) + rateTx));
    }

    public static String runTopCommand() {
        try {
            String command = "/system/bin/top -n 1";
            // Runs top for one iteration and reads its standard output until end of stream.
            Process process = Runtime.getRuntime().exec(command);
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing space before the newline; parseTopProcesses trims
                // rows, so the space doesn't change the field count.
                output.append(line + " \n");
            }
            return output.toString();
        } catch (Exception e) {
            // Any failure yields an empty string, which parses to no processes and sends
            // loadAppTraffic to its fallback.
            return "";
        }
    }

    private void initRecyclerView() {
        this.packageManager = this.getApplicationContext().getPackageManager();
        // The adapter gets the same list object that the scan and the timer fill and sort.
        this.adapter = new WifiAppAdapter(this, this.appList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Must run after initViews and after the adapter is set, because the timer it starts
        // updates recyclerView and the speed labels.
        this.loadAppTraffic();
        this.wifiNameText.setText(this.getWifiName());
        StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.main_new_tab));
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_wifi);
        this.wifiNameText = (TextView) findViewById(R.id.tv_wifi_name);
        this.netUpText = (TextView) findViewById(R.id.tv_net_up);
        this.netDownText = (TextView) findViewById(R.id.tv_net_down);
        this.loadingLayout = (LinearLayout) findViewById(R.id.ll_pv);

    }

    private void sortAppsByTraffic() {
        try {
            Comparator<TrafficItem> comparator = new Comparator<TrafficItem>(){

                private int compareItems(TrafficItem lhs, TrafficItem rhs) {
                    // Sorts in descending order of speed, so the busiest apps come first.
                    if (lhs.getSpeed() > rhs.getSpeed()) {
                        return -1;
                    }
                    if (lhs.getSpeed() == rhs.getSpeed()) {
                        return 0;
                    }
                    return 1;
                }

                @Override
                public int compare(TrafficItem object, TrafficItem o) {
                    return this.compareItems(object, o);
                }
            };
            // Any exception from the sort is swallowed, and the list keeps whatever order it had.
            Collections.sort(this.appList, comparator);
        } catch (Exception e) {
        }
    }

    private String getWifiName() {
        try {
            WifiManager wifiManager = (WifiManager) CustomApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getSSID();

        } catch (Exception e) {
            // Any exception, such as a missing Wi-Fi service, shows the fixed label "wifi" instead
            // of an SSID.
            return "wifi";
        }
    }

    public void loadAppTraffic() {
        this.scanDisposable = Flowable.create(new FlowableOnSubscribe<Object>(){

            @Override
            public void subscribe(FlowableEmitter<Object> e) {
                try {
                    if (WifiSpeedActivity.this.appList != null) {
                        // Clearing the list rather than replacing it keeps the adapter bound to
                        // the same list.
                        WifiSpeedActivity.this.appList.clear();
                    } else {
                        WifiSpeedActivity.this.appList = new ArrayList();
                    }
                    WifiSpeedActivity.this.collectProcessesFromTop();

                    // The running-services or process listing is used only when the top scan added
                    // no apps.
                    if (WifiSpeedActivity.this.appList == null || WifiSpeedActivity.this.appList.size() == 0) {
                        WifiSpeedActivity.this.collectRunningApps();

                    }
                    WifiSpeedActivity.this.sortAppsByTraffic();
                    e.onNext(1);
                } catch (Exception ex) {
                    // Even after a failure the list is sorted and one item is emitted, so the
                    // speed timer still starts.
                    WifiSpeedActivity.this.sortAppsByTraffic();
                    e.onNext(1);
                }

            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>(){

            @Override
            public void accept(Object object) {
                // Runs on the main thread once the scan has emitted, so the timer starts only
                // after the baseline counters exist.
                WifiSpeedActivity.this.startSpeedTimer();

            }
        });
    }

    public void updateTrafficFromUid(TrafficItem app) {
        int uid = app.getUid();
        // TrafficStats holds all traffic for the uid, not only TCP; the result is converted with
        // the same formula as the /proc reader.
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        long txBytes = TrafficStats.getUidTxBytes(uid);
        long rLastRx = app.getRxBytes();
        long rLastTx = app.getTxBytes();
        double rDiffRx = (rxBytes - rLastRx) * 1000L;
        double rDiffTx = (txBytes - rLastTx) * 1000L;
        double rateRx = rDiffRx / kiloFactor;
        double rateTx = rDiffTx / kiloFactor;
        app.setRxBytes(rxBytes);
        app.setTxBytes(txBytes);
        this.totalRxSpeed = ((long) (((double) this.totalRxSpeed) + rateRx));
        this.totalTxSpeed = ((long) (((double) this.totalTxSpeed) + rateTx));
        app.setRxSpeed(rateRx);
        app.setTxSpeed(rateTx);
        app.setRxSpeedText(formatSpeed(rateRx));
        app.setTxSpeedText(formatSpeed(rateTx));
    }

    public void startSpeedTimer() {
        // Ticks every 1000 ms; onBackpressureDrop discards ticks that arrive while the main thread
        // still holds an earlier one.
        this.timerDisposable = Flowable.interval(1000L, TimeUnit.MILLISECONDS).onBackpressureDrop().map(new Function<Long, String[]>(){

            @Override
            public String[] apply(Long t) {
                // Totals restart at zero each tick, so the labels show only this second's traffic.
                int i=0; WifiSpeedActivity.this.totalRxSpeed = 0L;
                WifiSpeedActivity.this.totalTxSpeed = 0L;
                do {
                    if (i >= WifiSpeedActivity.this.appList.size()) break;
                    TrafficItem app = (TrafficItem) WifiSpeedActivity.this.appList.get(i);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        WifiSpeedActivity.this.updateTrafficFromUid(app);
                    } else {
                        WifiSpeedActivity.this.updateTrafficFromProc(app);
                    }
                    ++i;
                } while (true);
                WifiSpeedActivity.this.sortAppsByTraffic();
                // The returned array only signals that a tick is done; the consumer reads the
                // activity's fields instead.
                return new String[1];
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String[]>(){

            @Override
            public void accept(String[] strings) {
                // The first tick hides the loading view and fills the list, but it leaves the up
                // and down labels unset.
                if (WifiSpeedActivity.this.firstLoad) {
                    WifiSpeedActivity.this.firstLoad = false;
                } else {
                    // Upload text comes from the tx total and download text from the rx total.
                    WifiSpeedActivity.this.netUpText.setText(WifiSpeedActivity.this.formatSpeed(WifiSpeedActivity.this.totalTxSpeed));
                    WifiSpeedActivity.this.netDownText.setText(WifiSpeedActivity.this.formatSpeed(WifiSpeedActivity.this.totalRxSpeed));
                }
                WifiSpeedActivity.this.loadingLayout.setVisibility(View.GONE);
                WifiSpeedActivity.this.recyclerView.setVisibility(View.VISIBLE);
                WifiSpeedActivity.this.adapter.setItems(WifiSpeedActivity.this.appList);
            }
        });
    }

    public void collectProcessesFromTop() {
        int i;
        ApplicationInfo appInfo;
        PackageManager pm = getPackageManager();
        String topOutput = runTopCommand();
        List processes = WifiSpeedActivity.parseTopProcesses(topOutput);
        int count = processes.size();
        for (i = 0; i < count; ++i) {
            String[] processInfo = (String[]) processes.get(i);
            String name = processInfo[0];
            if (name == null) continue;
            // Field 8 is matched as the process user; rows owned by root, radio, system or shell
            // are skipped.
            String user = processInfo[8];
            if (user.equals("root") || user.equals("radio") || user.equals("system") || user.equals("shell")) continue;
            // Field 9 is looked up as a package name; when no installed package matches, the row
            // is skipped.
            name = processInfo[9];
            try {
                appInfo = pm.getApplicationInfo(name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (appInfo == null) continue;
            if (appInfo.processName.contains("com.example.")) continue;
            // System apps are skipped.
            boolean userApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
            if (!userApp) continue;
            TrafficItem item = new TrafficItem();
            item.setPackageName(appInfo.packageName);
            int packageUID = appInfo.uid;
            item.setUid(packageUID);
            item.setAppName(appInfo.loadLabel(pm).toString());
            // This first read only stores the baseline counters in the item, so the timer's later
            // reads measure traffic from now on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                updateTrafficFromUid(item);
            } else {
                updateTrafficFromProc(item);
            }
            appList.add(item);
        }
    }

    public void collectRunningApps() {
        int apiLevel = Build.VERSION.SDK_INT;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = this.getPackageManager();
        boolean hasServices = false;
        String text;
        TrafficItem app;
        // API 24 and up uses running services, API 21 to 23 uses ProcessProvider, and anything
        // older uses getRunningAppProcesses.
        if (apiLevel > Build.VERSION_CODES.M) {
            hasServices = false;
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                hasServices = services.size() != 0;
            }
            if (!hasServices) {
                return;
            }
            String serviceProcess;

            for (ActivityManager.RunningServiceInfo rinfo : services) {
                app = new TrafficItem();
                try {
                    serviceProcess = rinfo.process;
                    // Services whose process name contains this app's package name are skipped.
                    if (serviceProcess.contains(getPackageName())) {
                        continue;
                    }
                    serviceProcess = rinfo.process;
                    // The process name is used as the package name; a process such as
                    // "com.foo:remote" throws NameNotFoundException and is skipped by the catch.
                    ApplicationInfo ainfo = pm.getApplicationInfo(serviceProcess, 0);
                    app.packageName = ainfo.packageName;
                    CharSequence label = ainfo.loadLabel(pm);
                    // Any exception in this block, including this String cast of the label, skips
                    // only this service.
                    text = (String) label;
                    app.setAppName(text);
                    int uid = ainfo.uid;
                    app.setUid(uid);
                    CharSequence charSequence = ainfo.loadLabel(pm);
                    text = charSequence.toString();
                    app.setAppName(text);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        this.updateTrafficFromUid(app);
                    } else {
                        this.updateTrafficFromProc(app);
                    }
                    // There is no de-duplication, so two services in one process add two items for
                    // the same app.
                    appList.add(app);
                } catch (Exception e3) {
                    continue;
                }
            }
        } else {
            apiLevel = Build.VERSION.SDK_INT;
            String labelText;
            String processPackage;
            if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                List processes = ProcessProvider.getRunningProcesses();
                for (int i = 0; i < processes.size(); ++i) {
                    app = new TrafficItem();
                    ApplicationInfo appInfo;
                    try {
                        processPackage = ((AndroidAppProcess) processes.get(i)).getPackageName();
                        appInfo = pm.getApplicationInfo(processPackage, 0);
                        processPackage = ((AndroidAppProcess) processes.get(i)).getPackageName();
                        // This app's own package is skipped, but only after the lookup has
                        // succeeded.
                        if (processPackage.contains(getPackageName())) {
                            continue;
                        }
                        labelText = (String) appInfo.loadLabel(pm);
                        app.appLabel = labelText;
                        processPackage = ((AndroidAppProcess) processes.get(i)).getPackageName();
                        app.packageName = processPackage;
                        int uid = appInfo.uid;
                        app.setUid(uid);
                        CharSequence label = appInfo.loadLabel(pm);
                        labelText = label.toString();
                        app.setAppName(labelText);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            this.updateTrafficFromUid(app);
                        } else {
                            this.updateTrafficFromProc(app);
                        }
                        appList.add(app);
                    } catch (Exception e4) {
                        continue;
                    }
                }
            } else {
                // Each package of each running process gets its own item.
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();
                while (iterator.hasNext()) {
                    for (String pkg : iterator.next().pkgList) {
                        // Packages containing "com.lorvono" are excluded before any lookup.
                        if (pkg.contains("com.lorvono")) continue;
                        app = new TrafficItem();
                        try {
                            ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                            text = (String) appInfo.loadLabel(pm);
                            app.appLabel = text;
                            text = appInfo.packageName;
                            app.packageName = text;
                            int uid = appInfo.uid;
                            app.setUid(uid);
                            CharSequence charSequence = appInfo.loadLabel(pm);
                            text = charSequence.toString();
                            app.setAppName(text);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                this.updateTrafficFromUid(app);
                            } else {
                                this.updateTrafficFromProc(app);
                            }
                            appList.add(app);
                        } catch (Exception e2) {
                            continue;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wifi_speed);
        EventBus eventBus = EventBus.getDefault();
        // Registration comes before the views are set up, so stopapp can receive events for the
        // whole life of the screen.
        eventBus.register(this);
        this.initViews();
        this.initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.timerDisposable != null && !this.timerDisposable.isDisposed()) {
            this.timerDisposable.dispose();
        }
        if (this.scanDisposable != null && !this.scanDisposable.isDisposed()) {
            this.scanDisposable.dispose();
        }
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
        // The flag is left true whenever this screen is destroyed, whatever stopapp set it to.
        SettingAbService.ignoreEvents = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending stop is resumed only if the user has come back with accessibility now
        // enabled.
        if (this.waitingForPermission && AccessibilityUtils.isAccessibilityEnabled(this.getApplicationContext())) {
            this.waitingForPermission = false;
            // pendingPackage is set in stopapp before waitingForPermission, so it holds the
            // requested package here.
            if (!this.pendingPackage.isEmpty()) {
                SettingAbService.ignoreEvents = false;
                this.openAppDetails(this.pendingPackage);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopapp(StopAppEvent event) {
        // The package is stored first so onResume can finish the request after a trip to
        // accessibility settings.
        this.pendingPackage = event.packageName;
        if (AccessibilityUtils.isAccessibilityEnabled(this.getApplicationContext())) {
            // The service flag is cleared before the details page opens, in the same order
            // onResume uses.
            SettingAbService.ignoreEvents = false;
            this.openAppDetails(event.packageName);
        } else {
            this.waitingForPermission = true;
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK is added to the settings Intent; on return, onResume checks
            // the setting again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
    }

}
