/*
 * Shows device, CPU, memory, storage, camera and battery details as name/value rows, filled once
 * per view creation, then keeps the charge rows current from battery broadcasts. onAttach stores
 * the Context. onCreateView binds the rows, fills them through updateDeviceInfo, then registers
 * BatteryStatusReceiver. That order matters because every fill step and the receiver write into
 * views that bindViews looked up. Camera rows start hidden and appear only through showCameraInfo,
 * which runs at once when camera permission is already held or later after a permission result;
 * onDestroy unregisters the receiver.
 */
package unnamed;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.deviceinfo.view.ItemLinearLayout;
import com.lorvono.service.ControlService;
import com.xingqi.qlxzs.R;

import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.EasyPermissions;

public class DeviceInfoFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Set in onAttach and used for resources, permission checks and receiver registration, so it
     * is available by the time onCreateView runs.
     */
    private Context context;
    private TextView brandText;
    private ItemLinearLayout cpuLayout;
    private ItemLinearLayout ramLayout;
    private ItemLinearLayout storageLayout;
    private ItemLinearLayout resolutionLayout;
    private ItemLinearLayout androidVersionLayout;
    private ItemLinearLayout modelLayout;
    private ItemLinearLayout coresLayout;
    private ItemLinearLayout clockRangeLayout;
    private ItemLinearLayout cpuTempLayout;
    private ItemLinearLayout healthLayout;
    private ItemLinearLayout currentCapacityLayout;
    private ItemLinearLayout totalCapacityLayout;
    private ItemLinearLayout voltageLayout;
    private ItemLinearLayout temperatureLayout;
    private ItemLinearLayout batteryStatusLayout;
    private ItemLinearLayout chargeStatusLayout;
    private ItemLinearLayout batteryTechLayout;
    private ImageView brandImage;
    /**
     * Kept so onDestroy can unregister the same instance; null until registerBatteryListener
     * creates it.
     */
    private BatteryStatusReceiver batteryReceiver;

    /**
     * SIM country code refreshed on each updateCpuTemperature call; "US" selects Fahrenheit,
     * anything else (including null after a failed lookup) Celsius.
     */
    private String country;
    /**
     * Hidden by bindViews and revealed only by showCameraInfo.
     */
    private ItemLinearLayout frontCameraLayout;
    private ItemLinearLayout rearCameraLayout;

    /**
     * Fills each row from DeviceInfo, MemoryInfo, CpuUtils, BatteryInfo and the ControlService
     * flags; bindViews must have run first because each step writes into a bound view.
     */
    private void updateDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        MemoryInfo memoryInfo = new MemoryInfo(context);

        String manufacturer = deviceInfo.getManufacturer();
        brandText.setText(manufacturer + " " + deviceInfo.getModel());
        // The manufacturer is lower-cased before matching, so "Samsung" and "SAMSUNG" both pick
        // the samsung logo; a brand with no case leaves brandImage as the layout set it.
        switch (manufacturer.toLowerCase()) {
            case "xiaomi":
                brandImage.setImageResource(R.drawable.brand_xiaomi);
                break;

            case "alcatel":
                brandImage.setImageResource(R.drawable.brand_alcatel);
                break;

            case "htc":
                brandImage.setImageResource(R.drawable.brand_htc);
                break;

            case "huawei":
                brandImage.setImageResource(R.drawable.brand_huawei);
                break;

            case "lenovo":
                brandImage.setImageResource(R.drawable.brand_lenovo);
                break;

            case "lg":
                brandImage.setImageResource(R.drawable.brand_lg);
                break;

            case "lava":
                brandImage.setImageResource(R.drawable.brand_lava);
                break;

            case "micromax":
                brandImage.setImageResource(R.drawable.brand_micromax);
                break;

            case "motorola":
                brandImage.setImageResource(R.drawable.brand_motorola);
                break;

            case "samsung":
                brandImage.setImageResource(R.drawable.brand_samsung);
                break;

            case "sony":
                brandImage.setImageResource(R.drawable.brand_sony);
                break;

            case "vivo":
                brandImage.setImageResource(R.drawable.brand_vivo);
                break;

            case "oppo":
                brandImage.setImageResource(R.drawable.brand_oppo);
                break;

            case "asus":
                brandImage.setImageResource(R.drawable.brand_asus);
                break;

            case "zte":
                brandImage.setImageResource(R.drawable.brand_zte);
                break;

            case "lyf":
                brandImage.setImageResource(R.drawable.brand_lyf);
                break;

            case "mobiistar":
                brandImage.setImageResource(R.drawable.brand_mobiistar);
                break;

            case "gionee":
                brandImage.setImageResource(R.drawable.brand_gionee);
                break;

            case "tecno":
                brandImage.setImageResource(R.drawable.brand_tecno);
                break;

        }
        cpuLayout.setDescribe(deviceInfo.getBoard());
        cpuLayout.setNameS(getResources().getString(R.string.device_info_cpu));

        // Size and unit are joined with no separator, so size 3.8 with unit "GB" shows as "3.8GB".
        FormattedSize formattedSize = FileUtils.formatSize(getContext().getApplicationContext(), memoryInfo.getRamSize());
        ramLayout.setDescribe(formattedSize.size + formattedSize.unit);
        ramLayout.setNameS(getResources().getString(R.string.device_info_ram));

        FormattedSize totalstorageSize = FileUtils.formatSize(getContext().getApplicationContext(), memoryInfo.getStorageSize());
        storageLayout.setDescribe(totalstorageSize.size + totalstorageSize.unit);
        storageLayout.setNameS(getResources().getString(R.string.space_analysis_tittle));

        // Shown as width*height, for example 1080*2340.
        resolutionLayout.setDescribe(deviceInfo.getScreenWidth() + "*" + deviceInfo.getScreenHeight());
        resolutionLayout.setNameS(getResources().getString(R.string.device_info_resolution));

        androidVersionLayout.setDescribe(deviceInfo.getOsVersion());
        androidVersionLayout.setNameS(getResources().getString(R.string.device_info_android_version));

        // With CAMERA permission the camera rows are filled now; without it a request with code
        // 123 starts and the rows stay hidden until a result path calls showCameraInfo.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
            showCameraInfo();
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.space_permission), 123, Manifest.permission.CAMERA);
        }

        modelLayout.setNameS(getResources().getString(R.string.device_info_model));
        modelLayout.setDescribe(CpuUtils.readCpuInfoField());

        coresLayout.setNameS(getResources().getString(R.string.device_info_cores));
        coresLayout.setDescribe(CpuUtils.getCpuCoreCount() + "");

        clockRangeLayout.setNameS(getResources().getString(R.string.device_info_clock_range));
        // Minimum and maximum CPU frequency shown as a range, for example 300MHz-2200MHz.
        clockRangeLayout.setDescribe(CpuUtils.getMinCpuFreq() + "MHz-" + CpuUtils.getMaxCpuFreq() + "MHz");

        BatteryInfo battery = new BatteryInfo(context);

        healthLayout.setNameS(getResources().getString(R.string.device_info_health_status));
        healthLayout.setDescribe(battery.getHealth());

        currentCapacityLayout.setNameS(getResources().getString(R.string.device_info_current_battery_status));
        // A level of 76 reads "76%".
        currentCapacityLayout.setDescribe(battery.getLevel() + "%");

        totalCapacityLayout.setNameS(getResources().getString(R.string.device_info_total_capacity));
        totalCapacityLayout.setDescribe(CpuUtils.readCpuInfoField() + "GB");

        voltageLayout.setNameS(getResources().getString(R.string.device_info_current_voltage));
        voltageLayout.setDescribe(battery.getVoltage() + "");


        temperatureLayout.setNameS(getResources().getString(R.string.device_info_current_temperature));
        temperatureLayout.setDescribe(battery.getTemperature() + "");

        batteryStatusLayout.setNameS(getResources().getString(R.string.device_info_current_battery_status));
        // The initial charge state comes from ControlService's static flags; BatteryStatusReceiver
        // overwrites these rows when battery broadcasts arrive.
        if (ControlService.isCharging) {
            batteryStatusLayout.setDescribe(getResources().getString(R.string.device_info_chargeing));
        } else {
            batteryStatusLayout.setDescribe(getResources().getString(R.string.device_info_notcharging));
        }
        chargeStatusLayout.setNameS(getResources().getString(R.string.device_info_current_charge_status));
        // AC is checked after USB, so AC wins if both flags are set; with neither set the row
        // keeps the description the layout gave it.
        if (ControlService.isUsbPlugged) {
            chargeStatusLayout.setDescribe(getResources().getString(R.string.device_info_usb));
        }
        if (ControlService.isAcPlugged) {
            chargeStatusLayout.setDescribe(getResources().getString(R.string.device_info_ac));
        }
        batteryTechLayout.setNameS(getResources().getString(R.string.device_info_current_battery_technology));
        batteryTechLayout.setDescribe(battery.getTechnology());

        // The CPU temperature row comes from the sticky battery broadcast rather than from
        // BatteryInfo.
        updateCpuTemperature();

    }

    /**
     * The displayed CPU temperature is the battery reading truncated to whole degrees plus 6 plus
     * a random 0 or 1, so 31.7°C becomes 37 or 38°C.
     */
    private void updateCpuTemperature() {
        int temperature = ((int) getBatteryTemperature());
        Random random = new Random();
        int nextInt = random.nextInt(2);
        int cpuTemp = temperature + 6 + nextInt;
        String tem = null;
        try {
            // A thrown exception keeps the previous value, which starts as null and so selects
            // Celsius.
            country = AppInfoUtils.getSimCountry(getContext());
        } catch (Exception ex) {
            // 国家信息空异常
        }
        if ("US".equals(country)) {
            // Converted with DeviceStatusFragment.toFahrenheit, so 37°C shows as 98℉ after
            // truncation.
            int fahrenheit = DeviceStatusFragment.toFahrenheit(cpuTemp);
            tem = context.getResources().getString(R.string.device_info_cpu) + ": " + fahrenheit + '℉';

        } else {
            tem = context.getResources().getString(R.string.device_info_cpu) + ": " + cpuTemp + '℃';
        }
        cpuTempLayout.setNameS(getResources().getString(R.string.device_info_current_temperature));
        cpuTempLayout.setDescribe(tem);

    }

    /**
     * A null receiver registers nothing and just returns the last sticky ACTION_BATTERY_CHANGED
     * intent, giving the current battery state synchronously.
     */
    private Intent getBatteryIntent() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        return context.registerReceiver(null, filter);
    }

    /**
     * Looks up every row from the inflated root; updateDeviceInfo, showCameraInfo and the receiver
     * all write into these fields.
     */
    private void bindViews(View root) {
        brandText = root.findViewById(R.id.tv_brand);
        brandImage = root.findViewById(R.id.iv_band);

        cpuLayout = root.findViewById(R.id.il_cpu);
        ramLayout = root.findViewById(R.id.il_ram);
        storageLayout = root.findViewById(R.id.il_storage);
        resolutionLayout = root.findViewById(R.id.il_resolution);
        androidVersionLayout = root.findViewById(R.id.il_android_version);
        frontCameraLayout = root.findViewById(R.id.il_android_front_camera);
        rearCameraLayout = root.findViewById(R.id.il_android_rear_camera);
        // Camera rows stay hidden until showCameraInfo runs, so without permission they never
        // appear.
        rearCameraLayout.setVisibility(View.GONE);
        frontCameraLayout.setVisibility(View.GONE);
        modelLayout = root.findViewById(R.id.il_modle);
        coresLayout = root.findViewById(R.id.il_cores);
        clockRangeLayout = root.findViewById(R.id.il_clockrange);
        cpuTempLayout = root.findViewById(R.id.il_cpu_tem);
        healthLayout = root.findViewById(R.id.il_healthstatus);
        currentCapacityLayout = root.findViewById(R.id.il_ccurrentcapacity);
        totalCapacityLayout = root.findViewById(R.id.il_totalcapacity);
        voltageLayout = root.findViewById(R.id.il_voltage);
        temperatureLayout = root.findViewById(R.id.il_temperature);
        batteryStatusLayout = root.findViewById(R.id.il_batterystatus);
        chargeStatusLayout = root.findViewById(R.id.il_chargeingstatus);
        batteryTechLayout = root.findViewById(R.id.il_battery_technology);
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
     * registration and refreshes the charge rows. Any exception is swallowed, leaving the rows as
     * updateDeviceInfo set them.
     */
    public void registerBatteryListener() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // 监听电池电量的变化情况
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // 监听是否拔出充电器的情况
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // Stored before registering so onDestroy has the instance; if registration throws, the
            // unregister call there fails and is caught.
            batteryReceiver = new BatteryStatusReceiver();
            // 注册对应的监听者
            context.registerReceiver(batteryReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * @param requestCode  权限请求的识别码
     * @param perms        申请的权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Fills and reveals the camera rows once CAMERA is granted.
        showCameraInfo();
    }

    /**
     * @param requestCode   权限请求的识别码
     * @param lacksPermissions 拒绝的权限
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> lacksPermissions) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later lifecycle method, including onCreateView, reads this Context.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding first lets updateDeviceInfo fill rows; registering last lets the receiver's
        // first sticky delivery overwrite the charge rows just filled from ControlService.
        View root = inflater.inflate(R.layout.fragment_device_info_overview, container, false);
        bindViews(root);
        updateDeviceInfo();
        registerBatteryListener();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != batteryReceiver) {
                // Unregisters the instance from registerBatteryListener so no more broadcasts
                // write into these views.
                context.unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            // 未注册的广播取消注册 抛异常
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission directly instead of reading grantResults, so the camera rows
        // appear whenever CAMERA is held after a permission result.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
            showCameraInfo();
        }
    }

    /**
     * Inner class that writes the enclosing fragment's charge rows and reads its resources on each
     * battery broadcast.
     */
    class BatteryStatusReceiver extends BroadcastReceiver {
        /**
         * Recomputed on every ACTION_BATTERY_CHANGED and read only within onReceive.
         */
        public boolean charging;
        public boolean usbPlugged;
        public boolean acPlugged;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_BATTERY_CHANGED has a case, so a power-disconnected broadcast changes no
            // rows.
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                            0);
                    // A full battery counts as charging; a missing status defaults to 0, matching
                    // neither constant, so it reads as not charging.
                    charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                            || status == BatteryManager.BATTERY_STATUS_FULL;// 是否在充电
                    // A missing EXTRA_PLUGGED defaults to -1, which matches neither USB nor AC.
                    int chargePlug = intent.getIntExtra(
                            BatteryManager.EXTRA_PLUGGED, -1); // 充电方式
                    usbPlugged = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;// 判断是否是usb充电
                    acPlugged = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;/// 判断是否是ac交流电充电
                    Log.d("onReceiveonReceive", status + "<<<2;;;5");
                    if (charging) {
                        batteryStatusLayout.setDescribe(getResources().getString(R.string.device_info_chargeing));

                    } else {
                        batteryStatusLayout.setDescribe(getResources().getString(R.string.device_info_notcharging));
                    }
                    if (usbPlugged) {
                        chargeStatusLayout.setDescribe(getResources().getString(R.string.device_info_usb));
                    }
                    if (acPlugged) {
                        chargeStatusLayout.setDescribe(getResources().getString(R.string.device_info_ac));
                    }
                    // Runs after the plug checks, so when not charging the uncharged text replaces
                    // any plug text set above.
                    if (!charging) {
                        chargeStatusLayout.setDescribe(getResources().getString(R.string.device_info_uncharged));}
                    break;
            }

        }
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

    public void showCameraInfo() {
        // Reveals the rows bindViews hid before filling them; a repeat call only rewrites the same
        // values.
        frontCameraLayout.setVisibility(View.VISIBLE);
        rearCameraLayout.setVisibility(View.VISIBLE);
        // Each camera's megapixel figure comes from the largest picture area CameraUtils reports
        // for that camera id.
        int frontCameraId = CameraUtils.getFrontCameraId();
        // The area is divided by 1,000,000 to give megapixels; 12,780,000 formats as "12.8".
        // String.format uses the default locale, so the decimal separator can be a comma.
        String frontMegapixels = String.format("%.1f", Float.valueOf(CameraUtils.getMaxPictureArea(frontCameraId) / 1000000f));
        frontCameraLayout.setDescribe(frontMegapixels + " " + getResources().getString(R.string.device_info_mega));
        frontCameraLayout.setNameS(getResources().getString(R.string.device_info_front_camera));

        int backCameraId = CameraUtils.getBackCameraId();
        String backMegapixels = String.format("%.1f", Float.valueOf(CameraUtils.getMaxPictureArea(backCameraId) / 1000000f));
        rearCameraLayout.setDescribe(backMegapixels + " " + getResources().getString(R.string.device_info_mega));
        rearCameraLayout.setNameS(getResources().getString(R.string.device_info_rear_camera));
    }
}
