/*
 * Shows the devices found on the current Wi-Fi network in a list, with a count line above it.
 * onCreate sets the layout and then calls loadDevices. loadDevices wires the back button and the
 * RecyclerView, reads WifiInfoManager's device list once on an io thread, and hands it to the
 * adapter and the count text on the main thread.
 */
package com.lorvono.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import java.util.ArrayList;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import unnamed.StatusBarUtils;
import unnamed.WifiDeviceAdapter;
import unnamed.WifiInfoManager;

public class WifiDevicesInfoActivity extends Activity {
    private RecyclerView devicesView;
    private TextView countText;
    private WifiDeviceAdapter devicesAdapter;
    /**
     * Holds the list given to the adapter when it is built; the list that is actually shown
     * arrives later through setItems.
     */
    private ArrayList wifiDevices;

    private void loadDevices() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tab));
        devicesView = (RecyclerView) findViewById(R.id.rv_devices);
        countText = (TextView) findViewById(R.id.tv_devices);
        // The adapter is attached before any data exists, so the screen draws without rows until
        // the subscriber below fills it.
        devicesAdapter = new WifiDeviceAdapter(this, wifiDevices);
        devicesView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        devicesView.setAdapter(devicesAdapter);
        // Emits exactly one list and then completes, so the LATEST backpressure strategy never has
        // anything to drop.
        Flowable.create(new FlowableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(FlowableEmitter<ArrayList> emitter) {
                ArrayList devices = (ArrayList) WifiInfoManager.getInstance().getDeviceInfoList();
                emitter.onNext(devices);
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList>() {
            @Override
            public void accept(ArrayList arrayList) {
                devicesAdapter.setItems(arrayList);
                // The size becomes the format argument of wifi_shere_network; for three devices
                // the argument is "3".
                String number = "" + arrayList.size();
                countText.setText(getResources().getString(R.string.wifi_shere_network, number));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_info);
        // Must run after setContentView, because loadDevices looks up its views by id.
        loadDevices();
    }

}
