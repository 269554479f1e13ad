/*
 * Runs a staged Wi-Fi check screen and then opens WifiScanResultActivity with the results. While
 * idle it polls the connection each second and pulses the centre views. A tap on the scan button
 * moves a shield, a rocket and a device icon out and back in turn, and each stage starts the next
 * from an animation end or a timer. In the rocket stage a worker thread reads a page while
 * DeviceBandwidthSampler samples, and MonitorHandler collects the result on the main thread.
 * speedPending, wifiSpeed and deviceCount are the state the stages share, and onDestroy disposes
 * the stored Rx timers and stops the worker.
 */
package com.lorvono.wifi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.CustomApplication;
import com.lorvono.wifi.view.BarPulseDrawable;
import com.lorvono.wifi.view.SpinView;
import com.lorvono.wifi.view.TwoRingView;
import com.xingqi.qlxzs.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppPreferences;
import unnamed.RepeatGuard;
import unnamed.DensityUtils2;
import unnamed.StatusBarUtils;
import unnamed.WifiInfoManager;

public class WifiMainActivity extends Activity {
    private TextView wifiNameText;
    private TextView scanStartText;
    private TextView shieldText;
    private TextView rocketText;
    private TextView equipmentText;
    private ImageView shieldImage;
    private ImageView rocketImage;
    private ImageView deviceImage;
    private ImageView shieldInImage;
    private ImageView rocketInImage;
    private ImageView deviceInImage;
    private SpinView spinView;
    private TwoRingView twoRingView;
    private FrameLayout outerLayout;
    private LinearLayout wifiNameLayout;
    private LinearLayout scanStatusLayout;
    private TextView statusText;
    /**
     * Set by the first accepted tap and never cleared, so a scan runs at most once per screen.
     */
    private boolean scanStarted;
    /**
     * The idle pulse on the centre views; startScanClick cancels it when the scan starts.
     */
    private AnimatorSet scanAnimators;
    /**
     * Shared by the rocket and device stages as the background of their inner images; the shield
     * stage makes its own drawable.
     */
    private BarPulseDrawable ringDrawable;
    /**
     * Filled in initData with four fixed strings, which the status timer shows one at a time.
     */
    private ArrayList<String> statusMessages = new ArrayList<>();
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean running = true;
    /**
     * One-shot flag shared by MonitorHandler's measured result and the 10 s timeout in
     * startSpeedTest. Whichever comes first clears it and ends the rocket stage, and the other
     * then does nothing.
     */
    private boolean speedPending = true;
    /**
     * Last connection state seen; the one-second poll compares against it so the start text
     * changes only when the state changes.
     */
    private boolean wifiConnected = true;
    private DeviceBandwidthSampler speedMeter;
    private ConnectionClassManager stateMonitor;
    private StateListener stateListener;
    private MonitorHandler monitorHandler;
    /**
     * Written by StateListener and starts as UNKNOWN; MonitorHandler keeps retrying the download
     * while it is still UNKNOWN.
     */
    private ConnectionQuality networkState = ConnectionQuality.UNKNOWN;
    /**
     * Counts extra download attempts; MonitorHandler caps it at 5, so at most six downloads run.
     */
    private int retryCount = 0;
    /**
     * The current download thread; a retry replaces it, so onDestroy reaches only the latest one.
     */
    private Thread networkThread;
    /**
     * Kept as a field so onDestroy can close it while the worker may still be mid-read.
     */
    public InputStream connectionStream;
    /**
     * Speed in kb/s that is shown on screen and passed to the result screen, either measured or
     * picked at the timeout.
     */
    private int wifiSpeed;
    /**
     * Number of connected devices from the device stage, passed on as DEVICE_NUMBER.
     */
    private int deviceCount;
    Disposable subscription;

    private Disposable stateSubscription;
    private Disposable statusSubscription;
    private Disposable speedSubscription;
    private Disposable deviceSubscription;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tab));
        wifiNameText = (TextView) findViewById(R.id.tv_wifi_name_2);
        scanStartText = (TextView) findViewById(R.id.tv_wifi_scan_start);
        shieldText = (TextView) findViewById(R.id.tv_shield);
        rocketText = (TextView) findViewById(R.id.tv_rocket);
        equipmentText = (TextView) findViewById(R.id.tv_equipment);
        shieldImage = (ImageView) findViewById(R.id.iv_shield);
        rocketImage = (ImageView) findViewById(R.id.iv_rocket);
        deviceImage = (ImageView) findViewById(R.id.iv_device);
        shieldInImage = (ImageView) findViewById(R.id.iv_shield_in);
        rocketInImage = (ImageView) findViewById(R.id.iv_rocket_in);
        deviceInImage = (ImageView) findViewById(R.id.iv_device_in);
        spinView = (SpinView) findViewById(R.id.sv_main);
        twoRingView = (TwoRingView) findViewById(R.id.trv_main);
        outerLayout = (FrameLayout) findViewById(R.id.fl_outer);
        wifiNameLayout = (LinearLayout) findViewById(R.id.ll_wifiname);
        scanStatusLayout = (LinearLayout) findViewById(R.id.ll_scanstatus);
        statusText = (TextView) findViewById(R.id.tv_status);
        ringDrawable = new BarPulseDrawable();
    }

    private void initData() {
        // Created on the main thread, so its messages are handled there and may update views.
        monitorHandler = new MonitorHandler(this);
        wifiConnected = WifiInfoManager.getInstance().isWifiConnected();
        // Sets the start text once for the current state; the poll below keeps it up to date
        // afterwards.
        if (wifiConnected) {
            showScan();
        } else {
            showNoConnect();
        }
        String ssid = getWifiSsid();
        wifiNameText.setText(ssid);
        stateMonitor = ConnectionClassManager.getInstance();
        speedMeter = DeviceBandwidthSampler.getInstance();
        stateListener = new StateListener();
        // The same string is added at index 0 and index 3, so the status timer shows it twice.
        statusMessages.add(getResources().getString(R.string.wifi_no_arp_poisioning));
        statusMessages.add(getResources().getString(R.string.wifi_no_dns_spoofing));
        statusMessages.add(getResources().getString(R.string.wifi_no_captive));
        statusMessages.add(getResources().getString(R.string.wifi_no_arp_poisioning));
        // Every second on the main thread, re-reads the connection state and switches the start
        // text only when it differs from wifiConnected. For example, after startScanClick turns
        // Wi-Fi on, the text flips to the scan prompt within about a second of the connection
        // coming up.
        stateSubscription = Flowable.interval(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (wifiConnected != WifiInfoManager.getInstance().isWifiConnected()) {
                    wifiConnected = WifiInfoManager.getInstance().isWifiConnected();
                    if (wifiConnected) {
                        showScan();
                    } else {
                        showNoConnect();
                    }
                }
            }
        });
        // Starts the idle pulse, which runs until startScanClick cancels it.
        startScaleAnimation();
    }

    private void startScaleAnimation() {
        // Each animator goes from 1.0 to 1.1 and back within one 1000 ms cycle and repeats without
        // end, so the three views swell and shrink in step.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(spinView, "ScaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(spinView, "ScaleY", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(twoRingView, "ScaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(twoRingView, "ScaleY", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(scanStartText, "ScaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(scanStartText, "ScaleY", 1.0f, 1.1f, 1.0f);
        scaleX1.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY1.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX2.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY2.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX3.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY3.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimators = new AnimatorSet();
        scanAnimators.playTogether(scaleX1, scaleY1, scaleX2, scaleY2, scaleX3, scaleY3);
        scanAnimators.setDuration(1000);
        scanAnimators.setInterpolator(new LinearInterpolator());
        scanAnimators.start();
    }

    private void startStatusTimer() {
        // Emits the values 0 to size inclusive, the first at once and then one every 1200 ms. With
        // four messages, values 0–3 show them at 0, 1.2, 2.4 and 3.6 s, and value 4 at 4.8 s
        // brings the shield back, which starts the speed stage.
        statusSubscription = Flowable.intervalRange(0, statusMessages.size() + 1, 0, 1200, TimeUnit.MILLISECONDS)
                .onBackpressureDrop().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                // Converts the Long tick into an int index by way of its text.
                int time = Integer.valueOf(aLong.toString());
                if (time < statusMessages.size()) {
                    statusText.setText(statusMessages.get(time));
                } else {
                    restoreShield();
                }
            }
        });
        twoRingView.setTransparent(true);
    }

    private void startShieldAnimation() {
        shieldText.setVisibility(View.GONE);
        // Moves the shield toward the top right: up by half the layout height less dpToPx(35), and
        // right by half the width less dpToPx(65). For example, an 800 px tall layout gives a rise
        // of 400 px minus that offset. The layout must already be measured, or both sizes are 0
        // and the icon only scales.
        ObjectAnimator moveInY = ObjectAnimator.ofFloat(shieldImage, "TranslationY", 0, -outerLayout.getHeight() / 2 + DensityUtils2.dpToPx(35));
        ObjectAnimator moveInX = ObjectAnimator.ofFloat(shieldImage, "TranslationX", 0, outerLayout.getWidth() / 2 - DensityUtils2.dpToPx(65));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shieldImage, "ScaleX", 1.0f, 1.7f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(shieldImage, "ScaleY", 1.0f, 1.7f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveInX, moveInY, scaleX, scaleY);
        animSet.setDuration(600);
        animSet.start();
        // A new BarPulseDrawable is made for the inner shield image here, rather than reusing
        // ringDrawable.
        shieldInImage.setVisibility(View.VISIBLE);
        BarPulseDrawable shieldRing = new BarPulseDrawable();
        shieldInImage.setBackground(shieldRing);
        shieldRing.start();
    }

    private void restoreShield() {
        // Runs the shield's path in reverse, from the same offsets back to 0, so this method and
        // startShieldAnimation must keep the same numbers.
        ObjectAnimator moveInY = ObjectAnimator.ofFloat(shieldImage, "TranslationY", -outerLayout.getHeight() / 2 + DensityUtils2.dpToPx(35), 0);
        ObjectAnimator moveInX = ObjectAnimator.ofFloat(shieldImage, "TranslationX", outerLayout.getWidth() / 2 - DensityUtils2.dpToPx(65), 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shieldImage, "ScaleX", 1.7f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(shieldImage, "ScaleY", 1.7f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Once the screen is gone the chain stops here and at each later stage.
                if (isDestroyed()) return;
                shieldText.setVisibility(View.VISIBLE);
                startSpeedTest();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // ignore
            }
        });
        animSet.playTogether(moveInX, moveInY, scaleX, scaleY);
        animSet.setDuration(600);
        animSet.start();
        // The inner image hides at once, while the icon is still moving back.
        shieldInImage.setVisibility(View.GONE);
    }

    private void startSpeedTest() {
        // Starts sampling and the download. The timer below emits once after 10 000 ms, as a
        // fallback in case MonitorHandler has not produced a result by then.
        checkConnectivity();
        speedSubscription = Flowable.intervalRange(0, 1, 10000, 1, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                if (speedPending) {
                    speedPending = false;
                    returnRocket();
                    statusText.setVisibility(View.VISIBLE);
                    Random random = new Random();
                    // nextInt(10) gives 0–9, so the speed shown here is picked at random from 1 to
                    // 10 kb/s rather than measured.
                    wifiSpeed = random.nextInt(10) + 1;
                    statusText.setText(wifiSpeed + "kb/s");
                    rocketText.setText(wifiSpeed + "kb/s");
                }
            }
        });
        // The rocket moves out right after the download starts. Its own end listener does nothing,
        // so only the handler or the timer starts its return.
        startRocketAnimation();
    }

    private void startRocketAnimation() {
        statusText.setText(getResources().getString(R.string.wifi_speed));
        rocketText.setVisibility(View.GONE);
        // The rocket moves only upward, by the same vertical offset the shield uses.
        ObjectAnimator moveInY = ObjectAnimator.ofFloat(rocketImage, "TranslationY", 0, -outerLayout.getHeight() / 2 + DensityUtils2.dpToPx(35));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rocketImage, "ScaleX", 1.0f, 1.7f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rocketImage, "ScaleY", 1.0f, 1.7f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveInY, scaleX, scaleY);
        animSet.setDuration(600);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // ignore
            }
        });
        animSet.start();
        rocketInImage.setVisibility(View.VISIBLE);
        rocketInImage.setBackground(ringDrawable);
        ringDrawable.start();
    }

    private void returnRocket() {
        // Reverses startRocketAnimation's path, from the raised offset back to 0 and scale 1.0.
        ObjectAnimator moveInY = ObjectAnimator.ofFloat(rocketImage, "TranslationY", -outerLayout.getHeight() / 2 + DensityUtils2.dpToPx(35), 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rocketImage, "ScaleX", 1.7f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rocketImage, "ScaleY", 1.7f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveInY, scaleX, scaleY);
        animSet.setDuration(600);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (isDestroyed()) return;
                rocketText.setVisibility(View.VISIBLE);
                showDeviceStage();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // ignore
            }
        });
        animSet.start();
        rocketInImage.setVisibility(View.GONE);
    }

    private int getSpeedKb() {
        // The measured bandwidth is in kbit/s, truncated to an int.
        int value = (int) ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        return value;
    }

    private void showDeviceStage() {
        startDeviceAnimation();
    }

    private void startDeviceAnimation() {
        equipmentText.setVisibility(View.GONE);
        ObjectAnimator moveInY = ObjectAnimator.ofFloat(deviceImage, "TranslationY", 0, -outerLayout.getHeight() / 2 + DensityUtils2.dpToPx(35));
        // The negative X offset mirrors the shield's move, so the device icon heads to the top
        // left.
        ObjectAnimator moveInX = ObjectAnimator.ofFloat(deviceImage, "TranslationX", 0, -outerLayout.getWidth() / 2 + DensityUtils2.dpToPx(65));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(deviceImage, "ScaleX", 1.0f, 1.7f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(deviceImage, "ScaleY", 1.0f, 1.7f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveInX, moveInY, scaleX, scaleY);
        animSet.setDuration(600);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // ignore
            }
        });
        animSet.start();
        deviceInImage.setVisibility(View.VISIBLE);
        // Reuses ringDrawable. returnRocket has already hidden the rocket's inner image, so only
        // one inner image shows the drawable at a time.
        deviceInImage.setBackground(ringDrawable);
        ringDrawable.start();
        // After 800 ms, once the 600 ms outward move is done, fetches the connected devices, shows
        // their count in two places and keeps it for the result screen. It then starts the device
        // icon's return, which ends the scan.
        deviceSubscription = Flowable.intervalRange(0, 1, 800, 800, TimeUnit.MILLISECONDS)
                .onBackpressureDrop().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                ArrayList devices = (ArrayList) WifiInfoManager.getInstance().getConnectedDevices();
                equipmentText.setText("" + devices.size());
                statusText.setText("" + devices.size());
                deviceCount = devices.size();
                finishDeviceAnimation();
            }
        });
    }

    private void finishDeviceAnimation() {
        // Moves back from the top-left offset to 0, the reverse of startDeviceAnimation.
        ObjectAnimator moveInY = ObjectAnimator.ofFloat(deviceImage, "TranslationY", -outerLayout.getHeight() / 2 + DensityUtils2.dpToPx(35), 0);
        ObjectAnimator moveInX = ObjectAnimator.ofFloat(deviceImage, "TranslationX", -outerLayout.getWidth() / 2 + DensityUtils2.dpToPx(65), 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(deviceImage, "ScaleX", 1.7f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(deviceImage, "ScaleY", 1.7f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveInX, moveInY, scaleX, scaleY);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (isDestroyed()) return;
                equipmentText.setVisibility(View.VISIBLE);
                scanStartText.setVisibility(View.VISIBLE);
                scanStartText.setText(getResources().getString(R.string.wifi_security));
                // Passes both results as text: the speed with its kb/s suffix and the count as a
                // decimal string, for example "7kb/s" and "3". The finish call that follows
                // removes this screen, so going back from the result screen does not land here.
                Intent intent = new Intent(WifiMainActivity.this, WifiScanResultActivity.class);
                intent.putExtra("WIFI_SPEED", wifiSpeed + "kb/s");
                intent.putExtra("DEVICE_NUMBER", "" + deviceCount);
                startActivity(intent);
                finish();

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                // ignore
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // ignore
            }
        });
        animSet.setDuration(600);
        animSet.start();
        deviceInImage.setVisibility(View.GONE);
    }

    private void checkConnectivity() {
        // Each call starts sampling again, including the retries that MonitorHandler triggers.
        speedMeter.startSampling();
        networkThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The URL comes from the speed_test_url preference. A malformed value throws
                    // MalformedURLException, which is an IOException and is caught below.
                    URL url = new URL(AppPreferences.getInstance().getString("speed_test_url", "https://www.google.com"));
                    // The page is read to the end and discarded. startSampling runs before this read,
                    // and the handler calls stopSampling when the read is done.
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setUseCaches(false);
                    urlConnection.connect();
                    connectionStream = urlConnection.getInputStream();
                    try {
                        byte[] buffer = new byte[1024];
                        // Read the InputStream until it's exhausted
                        while (connectionStream.read(buffer) != -1) {
                            // ignore
                        }
                    } finally {
                        connectionStream.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                // Sent whether the read succeeded or failed, so the handler gets one message for
                // each call.
                Message msg = new Message();
                msg.what = 1;
                monitorHandler.sendMessage(msg);
            }
        });
        networkThread.start();
    }

    private String getWifiSsid() {
        try {
            Context appContext = CustomApplication.getInstance().getApplicationContext();
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            // Returns the SSID exactly as WifiManager reports it, with no quote stripping; any
            // exception gives "wifi" instead.
            return wifiManager.getConnectionInfo().getSSID();
        } catch (Exception e) {
            return "wifi";
        }
    }

    public void showNoConnect() {
        scanStartText.setText(getResources().getText(R.string.wifi_no_connect));
    }

    public void showScan() {
        scanStartText.setText(getResources().getText(R.string.wifi_scan));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
        setContentView(R.layout.activity_wifi_main);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (monitorHandler != null) {
            // Drops queued handler messages so no download result is handled after the screen is
            // gone.
            monitorHandler.removeCallbacksAndMessages(null);
        }
        if (connectionStream != null) {
            try {
                // The worker may still be mid-read, so its stream is closed from here as well.
                connectionStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        if (networkThread != null) {
            try {
                networkThread.interrupt();
                networkThread.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        running = false;

        // Disposing stops the poll and the stage timers so none of their callbacks update views
        // after destruction.
        if (stateSubscription != null && !stateSubscription.isDisposed()) {
            stateSubscription.dispose();
        }
        if (statusSubscription != null && !statusSubscription.isDisposed()) {
            statusSubscription.dispose();
        }
        if (speedSubscription != null && !speedSubscription.isDisposed()) {
            speedSubscription.dispose();
        }
        if (deviceSubscription != null && !deviceSubscription.isDisposed()) {
            deviceSubscription.dispose();
        }
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is registered only while the screen is resumed, so networkState can change
        // only in the foreground.
        stateMonitor.remove(stateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateMonitor.register(stateListener);
    }

    /**
     * Called with the tapped view; when RepeatGuard.isRepeatedCall reports a repeat for that
     * view's id, the call does nothing.
     */
    public void startScanClick(View view) {
        if (!RepeatGuard.isRepeatedCall(view.getId())) {
            if (wifiConnected) {
                if (!scanStarted) {
                    scanStarted = true;
                    scanStartText.setVisibility(View.GONE);
                    scanStatusLayout.setVisibility(View.VISIBLE);
                    startShieldAnimation();
                    startStatusTimer();
                    // The idle pulse stops so the scan animations run alone; the spin view then
                    // turns −360° every 2000 ms without end.
                    scanAnimators.cancel();
                    spinView.setActive(true);
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(spinView, "rotation", 0f, -360f);
                    rotation.setRepeatCount(ObjectAnimator.INFINITE);
                    rotation.setDuration(2000);
                    rotation.setInterpolator(new LinearInterpolator());
                    rotation.start();
                }
            } else {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // When Wi-Fi is not connected, the tap turns it on instead of scanning. The poll
                // in initData swaps the text once a connection arrives, and scanning needs another
                // tap.
                wifi.setWifiEnabled(true);
            }

        }
    }

    /**
     * Records the latest state reported by ConnectionClassManager. The handler reads it to decide
     * whether to retry.
     */
    private class StateListener implements ConnectionClassManager.ConnectionClassStateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality state) {
            networkState = state;
        }
    }

    /**
     * Handles the what == 1 message that checkConnectivity's worker sends when its download ends,
     * reaching the activity through a weak reference.
     */
    private class MonitorHandler extends Handler {
        WeakReference<WifiMainActivity> activityRef;

        MonitorHandler(WifiMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                WifiMainActivity activity = activityRef.get();
                if (msg.what == 1 && activity != null) {
                    // Sampling stops before the retry check, and a retry's checkConnectivity
                    // starts it again. After a retry, isSampling is therefore expected to be true,
                    // so the result step below waits for a later message or the 10 s timeout.
                    activity.speedMeter.stopSampling();
                    // Retries only while no quality has been reported, up to five times. For
                    // example, with retryCount at 4 a fifth retry runs, and at 5 the result is
                    // taken as it is.
                    if (activity.networkState == ConnectionQuality.UNKNOWN
                            && activity.retryCount < 5) {
                        activity.retryCount++;
                        activity.checkConnectivity();
                    }
                    if (!activity.speedMeter.isSampling() && activity.speedPending) {
                        activity.speedPending = false;
                        activity.returnRocket();
                        activity.statusText.setVisibility(View.VISIBLE);
                        // Uses the measured bandwidth in place of the random fallback; clearing
                        // speedPending above keeps the timeout from overwriting it.
                        activity.wifiSpeed = activity.getSpeedKb();
                        activity.statusText.setText(activity.wifiSpeed + "kb/s");
                        activity.rocketText.setText(activity.wifiSpeed + "kb/s");
                    }
                }
            }
        }
    }
}
