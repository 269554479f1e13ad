/*
 * Shows a live dashboard of storage, RAM, battery and CPU temperature and network speed; tapping a
 * panel opens a related screen. onCreateView binds views and calls startUpdates, which fills the
 * storage panel once, wires click handlers and starts a one-second Flowable tick. Each tick
 * samples network counters, then on the main thread writes the speeds and refreshes temperatures
 * and RAM. lastRxBytes and lastTxBytes carry counter values from one tick to the next, and
 * onDestroy disposes the subscription to stop the ticks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.cpu.AppProcessScanner;
import com.lorvono.utils.memory.MemoryUtils;
import com.lorvono.cpu.CpuActivity;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.utils.memory.SizeFormatter;
import com.lorvono.wifi.WifiSpeedActivity;
import com.xingqi.qlxzs.R;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class DeviceStatusFragment extends Fragment {

    /**
     * Set in onAttach; used for resources, broadcasts and launching screens, where the click
     * handlers cast it to Activity, so the host must be an Activity.
     */
    private Context context;
    private LinearLayout batteryLayout;
    private LinearLayout cpuLayout;
    private LinearLayout netLayout;
    private LinearLayout sdLayout;
    private LinearLayout ramLayout;

    private ProgressBar sdcardBar;
    private ProgressBar cpuBar;
    private ProgressBar batteryBar;
    private TextView sdcardPercentText;
    private TextView ramText;
    private TextView batteryTempText;
    private TextView cpuTempText;
    private TextView netDownText;
    private TextView netUpText;

    private ProgressBar ramBar;
    private TextView batteryText;
    private TextView cpuText;

    /**
     * Handle to the one-second update stream, disposed in onDestroy.
     */
    private Disposable updateSubscription;

    // 速度采样瞬间网络的流量
    private long initialRxBytes = 0;
    /**
     * Previous non-mobile counters: each sample subtracts them to get bytes moved since the last
     * tick, then replaces them. They start at 0, so the first delta is the whole counter.
     */
    private long lastRxBytes = 0;// 上一秒的总流量
    private long lastTxBytes = 0;// 上一秒的总流量

    /**
     * Each byte delta is multiplied by 1000 and then divided by this value, the 1000 ms sampling
     * period, giving bytes per second.
     */
    double speedDivisor = 1000d;
    /**
     * Two fixed decimals, as in 50.00KB/s.
     */
    private DecimalFormat speedFormat = new DecimalFormat("0.00");
    /**
     * Read once in startUpdates; "US" selects Fahrenheit, anything else including null Celsius.
     */
    private String country;

    private void startUpdates() {
        try {
            country = AppInfoUtils.getSimCountry(getContext().getApplicationContext());
        } catch (Exception ex) {
            // 国家信息空异常
        }
        StorageInfo storageInfo = new StorageInfo();
        long totalSize = storageInfo.getTotalSize();
        long availableSize = storageInfo.getAvailableSize();
        StringBuilder builder = new StringBuilder();
        builder.append(SizeFormatter.formatSize(availableSize));
        builder.append(" / ");
        builder.append(SizeFormatter.formatSize(totalSize));
        sdcardPercentText.setText(builder.toString());
        // Free space as a share of total: 16 GB free of 64 GB gives 25. With both sizes 0 the
        // division is NaN, which casts to 0.
        long availablePercent = (long) (((float) availableSize / (float) totalSize) * 100);
        sdcardBar.setProgress((int) availablePercent);
        sdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel launches its screen only when RepeatGuard does not report a repeated
                // call for this view id.
                if (!RepeatGuard.isRepeatedCall(v.getId())) {
                    JunkFilesScanActivity_Rx_Test.launch((Activity) context);
                }

            }
        });
        ramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatGuard.isRepeatedCall(v.getId())) {
                    BoostScanActivity_Revolution.startScreen(getContext().getApplicationContext(), null, null);
                }
            }
        });
        cpuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatGuard.isRepeatedCall(v.getId())) {
                    CpuActivity.launch((Activity) context);

                }
            }
        });

        batteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatGuard.isRepeatedCall(v.getId())) {
                    // The battery panel opens the same CPU screen as the cpu panel.
                    CpuActivity.launch((Activity) context);

                }
            }
        });

        netLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RepeatGuard.isRepeatedCall(v.getId())) {
                    Intent mIntentOne = new Intent(context, WifiSpeedActivity.class);
                    startActivity(mIntentOne);
                }
            }
        });
        // Ticks every 1000 ms; onBackpressureDrop discards ticks not yet consumed, and observeOn
        // moves view updates to the main thread, where views must be touched. skip(1) drops the
        // first result because the previous counters were still 0 and it would show the whole
        // counter as one second's traffic.
        updateSubscription = Flowable.interval(1000L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(new Function<Long, String[]>() {
                    @Override
                    public String[] apply(Long event) {
                        return sampleNetworkSpeeds();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .skip(1L)
                .subscribe(new Consumer<String[]>() {

                    @Override
                    public void accept(String[] bundles) {
                        netUpText.setText(bundles[1]);
                        netDownText.setText(bundles[0]);
                        updateBatteryAndCpuTemp();
                        updateRamAndCpu();
                    }

                });
    }

    /**
     * Text shows used over total memory; the bar takes the used percentage truncated to an int.
     */
    private void updateRamAndCpu() {
        AppProcessScanner.getUsedMemory(context);
        MemoryUtils.getTotalMemory();
        MemoryUtils.getUsedMemoryPercent(context);
        ramText.setText(SizeFormatter.formatSize(AppProcessScanner.getUsedMemory(context)) + "/" + SizeFormatter.formatSize(MemoryUtils.getTotalMemory()));
        ramBar.setProgress((int) MemoryUtils.getUsedMemoryPercent(context));
    }

    /**
     * The battery bar takes the whole-degree Celsius reading; the CPU value adds 6 plus a random 0
     * or 1, so 31.7°C gives battery 31 and CPU 37 or 38.
     */
    private void updateBatteryAndCpuTemp() {
        int temperature = ((int) getBatteryTemperature());
        batteryBar.setProgress(temperature);
        Random random = new Random();
        int nextInt = random.nextInt(2);
        int cpuTemp = temperature + 6 + nextInt;
        cpuBar.setProgress(cpuTemp);
        String tem = null;
        String battery = null;
        // Both texts switch together, for example 31 to 87℉ and 37 to 98℉; the bars keep the
        // Celsius values.
        if ("US".equals(country)) {
            int fahrenheit = toFahrenheit(cpuTemp);
            tem = context.getResources().getString(R.string.device_info_cpu) + ": " + fahrenheit + '℉';
            int fahrenheit1 = toFahrenheit(temperature);
            battery = context.getResources().getString(R.string.battery_info_title) + ": " + fahrenheit1 + '℉';
        } else {
            tem = context.getResources().getString(R.string.device_info_cpu) + ": " + cpuTemp + '℃';
            battery = context.getResources().getString(R.string.battery_info_title) + ": " + temperature + '℃';
        }
        batteryTempText.setText(battery);
        cpuTempText.setText(tem);
    }

    /**
     * A null receiver registers nothing and returns the last sticky battery intent.
     */
    private Intent getBatteryIntent() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        return context.registerReceiver(null, filter);
    }

    /**
     * MB/s from 1,048,576 bytes per second upward, else KB/s: 2,621,440 gives 2.50MB/s and 51,200
     * gives 50.00KB/s.
     */
    private String formatSpeed(double speed) {
        if (speed >= (1024 * 1024)) {
            return speedFormat.format(speed / (1024 * 1024)) + "MB/s";
        } else {
            return speedFormat.format(speed / (1024)) + "KB/s";
        }
    }

    /**
     * Returns received then sent speed text; the subscriber puts index 0 in netDownText and index
     * 1 in netUpText.
     */
    public String[] sampleNetworkSpeeds() {
        long nowUpBytes = TrafficStats.getTotalRxBytes();
        long nowDownBytes = TrafficStats.getTotalTxBytes();
        long initTime = initialRxBytes;

        /**
         * 获得4g 或者3g 的总流量
         */
        long mobileDownBytes = TrafficStats.getMobileRxBytes();
        long mobileUpBytes = TrafficStats.getMobileTxBytes();
        // Mobile counters are subtracted from the totals, so only non-mobile traffic is measured.
        long rxBytes = TrafficStats.getTotalRxBytes() - mobileDownBytes;
        long txBytes = TrafficStats.getTotalTxBytes() - mobileUpBytes;


        /**
         * 获得当前的网速
         */
        long rxDeltaBytes = rxBytes - lastRxBytes;
        // A delta of 51,200 bytes gives 51,200 bytes per second.
        double rxBytesPerSecond = rxDeltaBytes * 1000 / speedDivisor;
        long txDeltaBytes = txBytes - lastTxBytes;
        double txBytesPerSecond = txDeltaBytes * 1000 / speedDivisor;

        // 更新接收的总流量
        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;

        return new String[]{formatSpeed(rxBytesPerSecond), formatSpeed(txBytesPerSecond)};
    }

    /**
     * startUpdates writes into and attaches listeners to these views, so this must run first.
     */
    private void bindViews(View root) {
        sdcardBar = root.findViewById(R.id.pv_sdcard);
        cpuBar = root.findViewById(R.id.pv_cpu);
        batteryBar = root.findViewById(R.id.pv_battery);

        sdcardPercentText = root.findViewById(R.id.tv_sdcard_percent);

        ramBar = root.findViewById(R.id.pb_ram);
        ramText = root.findViewById(R.id.tv_ram);

        batteryTempText = root.findViewById(R.id.tv_battery_tem);
        batteryText = root.findViewById(R.id.tv_battery);

        cpuTempText = root.findViewById(R.id.tv_cpu_tem);
        cpuText = root.findViewById(R.id.tv_cpu);

        netUpText = root.findViewById(R.id.tv_net_up);
        netDownText = root.findViewById(R.id.tv_net_down);

        batteryLayout = root.findViewById(R.id.ll_battery);
        cpuLayout = root.findViewById(R.id.ll_cpu);
        netLayout = root.findViewById(R.id.ll_net);
        sdLayout = root.findViewById(R.id.ll_sd);
        ramLayout = root.findViewById(R.id.ll_ram);
    }

    /**
     * Truncates toward zero: 37 gives 98.6, returned as 98.
     */
    public static int toFahrenheit(int celsius) {
        return (int) (celsius * 1.8f + 32);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_info_status, container, false);
        bindViews(root);
        // Needs the views bound above and the Context from onAttach.
        startUpdates();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no later callback writes into views of a destroyed fragment.
        if (null!=updateSubscription&&!updateSubscription.isDisposed()) updateSubscription.dispose();
    }

    /**
     * 获取电池的温度
     *
     * @return 温度
     */
    public final float getBatteryTemperature() {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 317 becomes 31.7; a missing extra
        // gives 0.0.
        Intent batteryIntent = getBatteryIntent();
        int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        return (float) (temperature / 10.0d);
    }
}
