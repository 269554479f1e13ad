package com.lorvono.wifi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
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

/**
 * Lists user apps with per-second receive and send rates, refreshed by a repeating timer. Rows are
 * re-sorted by speed on every tick.
 */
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
    public long totalRxSpeed;
    public long totalTxSpeed;
    private boolean firstLoad;
    private DecimalFormat formatter;
    private long pendingRxBytes;
    private long pendingTxBytes;
    private long pendingTime;
    double kiloFactor;
    private boolean waitingForPermission;
    private String pendingPackage;

    public WifiSpeedActivity() {
        this.appList = new ArrayList();
        this.firstLoad = true;
        this.formatter = new DecimalFormat("0.00");
        this.pendingRxBytes = 0L;
        this.pendingTxBytes = 0L;
        this.pendingTime = 0L;
        // The byte delta is multiplied by 1000 and then divided by this, so each tick's rate is
        // simply the bytes moved since the previous reading.
        this.kiloFactor = 1000.0D;
    }

    /**
     * Example: 2048.0 gives "2.00KB/s" and 3145728.0 gives "3.00MB/s". Exactly 1024 is not above
     * 1024, so it prints "1024B/s". The B/s case truncates fractions.
     */
    private String formatSpeed(double speed) {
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
        // An empty string yields one empty element and no header, so the result is an empty list.
        String[] arrayOfString = lines.split("[\n]+");
        int i = arrayOfString.length;
        boolean bool = false;
        for (int i3 = 0; i3 < i; i3++) {
            String str = arrayOfString[i3];
            // Rows before the first line containing "PID" are never kept, and the header line
            // itself is skipped.
            if (str.indexOf("PID") == -1) {
                if (bool) {
                    String[] attrs = str.trim().split("[ ]+");
                    int i4 = attrs.length;
                    // Only rows of exactly ten columns pass, so a name containing spaces is
                    // dropped. Callers read column 8 as the user and column 9 as the package name.
                    if (i4 == 10) {
                        String str4 = attrs[9];
                        if (str4.startsWith("/system/bin/") != true) {
                            processes.add(attrs);
                        }
                    }
                }
            } else bool = true;
        }
        return processes;
    }

    private void openAppDetails(String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        String str = packageName;
        Uri uri = Uri.fromParts("package", str, null);
        intent.setData(uri);
        startActivity(intent);
    }

    // Reads the per-uid TCP counters from /proc/uid_stat
    private void updateTrafficFromProc(TrafficItem pm) {
        int pid = pm.getUid();
        String[] uids = new File("/proc/uid_stat/").list();
        StringBuffer stringBuffer = new StringBuffer();
        int i=0;
        int length = uids == null ? 0 : uids.length;
        do {
            if (i >= length) break;
            String uid = uids[i];
            stringBuffer.append(uid).append("   ");
            ++i;
        } while (true);
        File file1 = new File("/proc/uid_stat/" + String.valueOf(pid));
        File file2 = new File(file1, "tcp_rcv");
        File file3 = new File(file1, "tcp_snd");
        String string1 = "0";
        String string2 = "0";
        // If either file fails to open or read, its value stays "0" and that counter is stored as
        // 0 for this tick.
        try (BufferedReader read = new BufferedReader(new FileReader(file2));
             BufferedReader btreader = new BufferedReader(new FileReader(file3))) {
            String line1 = read.readLine();
            if (line1 != null) {
                string1 = line1;
            }
            line1 = btreader.readLine();
            if (line1 != null) {
                string2 = line1;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Non-numeric text in a counter file throws NumberFormatException to the caller.
        long rxBytes = Long.valueOf(string1).longValue();
        long txBytes = Long.valueOf(string2).longValue();
        long rLastRx = pm.getRxBytes();
        long rLastTx = pm.getTxBytes();
        // Example: previous 10000, now 12048 gives 2048 * 1000 / 1000 = 2048 bytes, shown as
        // "2.00KB/s".
        double rDiffRx = (rxBytes - rLastRx) * 1000L;
        double rDiffTx = (txBytes - rLastTx) * 1000L;
        double d4 = this.kiloFactor;
        double x = rDiffRx / d4;
        double y = rDiffTx / d4;
        // The new counters become the baseline for the next tick.
        pm.setRxBytes(rxBytes);
        pm.setTxBytes(txBytes);
        pm.setRxSpeed(x);
        pm.setTxSpeed(y);
        pm.setRxSpeedText(formatSpeed(x));
        pm.setTxSpeedText(formatSpeed(y));
        // The totals are only added to here. startSpeedTimer resets them before each pass.
        this.totalRxSpeed = ((long) (((double) this.totalRxSpeed) + x));
        this.totalTxSpeed = ((long) (((double) this.totalTxSpeed) + y));
    }

    public static String runTopCommand() {
        try {
            String command = "/system/bin/top -n 1";
            Process process = Runtime.getRuntime().exec(command);
            StringBuilder output = new StringBuilder();
            // Each line gets " \n" appended. parseTopProcesses removes the trailing space with
            // trim().
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            String line = "";
            while ((line = reader.readLine()) != null) {
                output.append(line + " \n");
            }
            return output.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private void initRecyclerView() {
        this.packageManager = this.getApplicationContext().getPackageManager();
        WifiAppAdapter pmAdapter;
        pmAdapter = new WifiAppAdapter(this, this.appList);
        this.adapter = pmAdapter;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(pmAdapter);
        // The adapter is attached before loading, so setItems later fills a view that is already
        // bound.
        this.loadAppTraffic();
        String string = this.getWifiName();
        this.wifiNameText.setText(string);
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
                    // Highest speed comes first. Equal speeds return 0, and Collections.sort is
                    // stable, so ties keep their order.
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
            Collections.sort(this.appList, comparator);
        } catch (Exception e) {
        }
    }

    private String getWifiName() {
        try {
            WifiManager wifiManager = (WifiManager) CustomApplication.getInstance().getApplicationContext().getSystemService("wifi");
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Any exception while reading the connection yields "wifi" instead.
            String string = wifiInfo.getSSID();
            return string;

        } catch (Exception e) {
            return "wifi";
        }
    }

    public void loadAppTraffic() {
        this.scanDisposable = Flowable.create(new FlowableOnSubscribe<Object>(){

            @Override
            public void subscribe(FlowableEmitter<Object> e) {
                try {
                    // The list is cleared rather than replaced, and is only recreated when null.
                    if (WifiSpeedActivity.this.appList != null) {
                        WifiSpeedActivity.this.appList.clear();
                    } else {
                        WifiSpeedActivity.this.appList = new ArrayList();
                    }
                    WifiSpeedActivity.this.collectProcessesFromTop();

                    // The running-app scan is used only when the top parse produced no items.
                    if (WifiSpeedActivity.this.appList == null || WifiSpeedActivity.this.appList.size() == 0) {
                        WifiSpeedActivity.this.collectRunningApps();

                    }
                    WifiSpeedActivity.this.sortAppsByTraffic();
                    e.onNext(1);
                } catch (Exception ex) {
                    // An exception still sorts and emits, so the timer always starts, even with a
                    // partial list.
                    WifiSpeedActivity.this.sortAppsByTraffic();
                    e.onNext(1);
                }

            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>(){

            @Override
            public void accept(Object object) {
                WifiSpeedActivity.this.startSpeedTimer();

            }
        });
    }

    public void updateTrafficFromUid(TrafficItem app) {
        int uid = app.getUid();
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
        this.timerDisposable = Flowable.interval(1000L, TimeUnit.MILLISECONDS).onBackpressureDrop().map(new Function<Long, String[]>(){

            @Override
            public String[] apply(Long t) {
                // Totals restart at zero because every updater call only adds its rate.
                int i=0; WifiSpeedActivity.this.totalRxSpeed = 0L;
                WifiSpeedActivity.this.totalTxSpeed = 0L;
                do {
                    if (i >= WifiSpeedActivity.this.appList.size()) break;
                    TrafficItem app = (TrafficItem) WifiSpeedActivity.this.appList.get(i);
                    // This SDK split must match the one used when items were collected, so each
                    // item's baseline comes from the same counter source as its later readings.
                    if (Build.VERSION.SDK_INT < 23) {
                        WifiSpeedActivity.this.updateTrafficFromUid(app);
                    } else {
                        WifiSpeedActivity.this.updateTrafficFromProc(app);
                    }
                    ++i;
                } while (true);
                i=1;
                WifiSpeedActivity.this.sortAppsByTraffic();
                // The returned array only signals that the pass finished. Its content is not read.
                return new String[i];
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String[]>(){

            @Override
            public void accept(String[] strings) {
                // The first tick only reveals the list. The header totals start updating from the
                // second tick.
                if (WifiSpeedActivity.this.firstLoad) {
                    WifiSpeedActivity.this.firstLoad = false;
                } else {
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
            String uid;

            String[] processInfo = (String[]) processes.get(i);
            String name = processInfo[0];
            if (name == null) continue;
            String name2 = processInfo[8];
            // Processes owned by these system users are skipped.
            if (name2.equals("root") || name2.equals("radio") || name2.equals("system") || name2.equals("shell")) continue;
            name = processInfo[9];
            try {
                // An unknown package name throws NameNotFoundException, and the row is skipped.
                appInfo = pm.getApplicationInfo(name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (appInfo == null) continue;
            uid = appInfo.processName;
            if (uid.contains("com.example.")) continue;
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM, so system apps are skipped.
            boolean userApp = (appInfo.flags & 1) == 0;
            if (!userApp) continue;
            TrafficItem item = new TrafficItem();
            uid = appInfo.packageName;
            item.setPackageName(uid);
            int packageUID = appInfo.uid;
            item.setUid(packageUID);
            uid = appInfo.loadLabel(pm).toString();
            item.setAppName(uid);
            // Reading the counters now sets each item's baseline before the timer's first tick.
            int osVersion = Build.VERSION.SDK_INT;
            if (osVersion < 23) {
                updateTrafficFromUid(item);
            } else {
                updateTrafficFromProc(item);
            }
            appList.add(item);
        }
    }

    public void collectRunningApps() {
        int apiLevel = Build.VERSION.SDK_INT;
        ActivityManager am = (ActivityManager) this.getSystemService("activity");
        PackageManager pm = this.getPackageManager();
        boolean bl3 = false;
        String string4;
        TrafficItem app;
        // API 24 and up read running services, API 21 to 23 use ProcessProvider, and older
        // releases use running app processes. API 23 itself takes the ProcessProvider branch.
        if (apiLevel > 23) {
            bl3 = false;
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                int i2 = services.size();
                bl3 = i2 != 0;
            }
            // A null or empty service list returns with no items added.
            if (!bl3) {
                return;
            }
            String serviceProcess;

            for (ActivityManager.RunningServiceInfo rinfo : services) {
                app = new TrafficItem();
                try {
                    serviceProcess = rinfo.process;
                    // Services whose process name contains this app's package are skipped.
                    if (serviceProcess.contains(getPackageName())) {
                        continue;
                    }
                    serviceProcess = rinfo.process;
                    ApplicationInfo ainfo = pm.getApplicationInfo(serviceProcess, 0);
                    app.packageName = ainfo.packageName;
                    CharSequence label = ainfo.loadLabel(pm);
                    // A label that is not a String makes this cast throw, and the catch skips the
                    // entry.
                    string4 = (String) label;
                    app.setAppName(string4);
                    int uid = ainfo.uid;
                    app.setUid(uid);
                    CharSequence charSequence = ainfo.loadLabel(pm);
                    string4 = charSequence.toString();
                    app.setAppName(string4);
                    int i3 = Build.VERSION.SDK_INT;
                    int i4 = 23;
                    if (i3 < i4) {
                        this.updateTrafficFromUid(app);
                    } else {
                        this.updateTrafficFromProc(app);
                    }
                    appList.add(app);
                } catch (Exception e3) {
                    continue;
                }
            }
        } else {
            apiLevel = Build.VERSION.SDK_INT;
            int i5 = 21;
            String string6;
            String serviceProcess;
            if (apiLevel >= i5) {
                List processes = ProcessProvider.getRunningProcesses();
                for (int i6 = 0; i6 < processes.size(); ++i6) {
                    app = new TrafficItem();
                    ApplicationInfo appInfo;
                    try {
                        serviceProcess = ((AndroidAppProcess) processes.get(i6)).getPackageName();
                        appInfo = pm.getApplicationInfo(serviceProcess, 0);
                        serviceProcess = ((AndroidAppProcess) processes.get(i6)).getPackageName();
                        // This app's own package is excluded by substring match.
                        if (serviceProcess.contains(getPackageName())) {
                            continue;
                        }
                        string6 = (String) appInfo.loadLabel(pm);
                        app.appLabel = string6;
                        serviceProcess = ((AndroidAppProcess) processes.get(i6)).getPackageName();
                        app.packageName = serviceProcess;
                        int uid = appInfo.uid;
                        app.setUid(uid);
                        CharSequence label = appInfo.loadLabel(pm);
                        string6 = label.toString();
                        app.setAppName(string6);
                        int i3 = Build.VERSION.SDK_INT;
                        int i4 = 23;
                        if (i3 < i4) {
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
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();
                while (iterator.hasNext()) {
                    for (String pkg : iterator.next().pkgList) {
                        // Packages containing "com.lorvono" are excluded before any lookup.
                        if (pkg.contains("com.lorvono")) continue;
                        app = new TrafficItem();
                        try {
                            ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                            string4 = (String) appInfo.loadLabel(pm);
                            app.appLabel = string4;
                            string4 = appInfo.packageName;
                            app.packageName = string4;
                            int uid = appInfo.uid;
                            app.setUid(uid);
                            CharSequence charSequence = appInfo.loadLabel(pm);
                            string4 = charSequence.toString();
                            app.setAppName(string4);
                            int i3 = Build.VERSION.SDK_INT;
                            int i4 = 23;
                            if (i3 < i4) {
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
        eventBus.register(this);
        this.initViews();
        this.initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int i = 0;
        Disposable disposable = this.timerDisposable;
        if (disposable != null) {
            i = 1;
        }
        // Each disposable is released only if it exists and is not already disposed, so teardown
        // works whether or not the timer ever started.
        if (i != 0) {
            i = (int) (disposable.isDisposed() ? 1 : 0);
            if (i == 0) {
                disposable = this.timerDisposable;
                disposable.dispose();
            }
        }

        i = 0;
        disposable = this.scanDisposable;
        if (disposable != null) {
            i = 1;
        }
        if (i != 0) {
            i = (int) (disposable.isDisposed() ? 1 : 0);
            if (i == 0) {
                disposable = this.scanDisposable;
                disposable.dispose();
            }
        }
        // Must balance the register call in onCreate.
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
        // Pairs with stopapp, which sets this to false just before opening app details.
        SettingAbService.ignoreEvents = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only after stopapp sent the user to accessibility settings. That flag is set only
        // after pendingPackage has been stored.
        if (this.waitingForPermission && AccessibilityUtils.isAccessibilityEnabled(this.getApplicationContext())) {
            // Cleared first so later resumes do not reopen the details screen.
            this.waitingForPermission = false;
            String string4 = this.pendingPackage;
            boolean isEmpty = string4.isEmpty();
            if (!isEmpty) {
                SettingAbService.ignoreEvents = false;
                this.openAppDetails(this.pendingPackage);
            }
        }
    }

    /**
     * Delivered on the main thread, as the annotation requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopapp(StopAppEvent event) {
        // Stored before either branch so onResume can open the same package once access is
        // granted.
        this.pendingPackage = event.packageName;
        boolean b = AccessibilityUtils.isAccessibilityEnabled(this.getApplicationContext());
        if (b) {
            SettingAbService.ignoreEvents = false;
            this.openAppDetails(event.packageName);
        } else {
            this.waitingForPermission = true;
            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            // 0x10000000 is FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(0x10000000);
            this.startActivity(intent);
        }
    }

}
