/*
 * Settings screen for the app lock. The switch image shows the stored "app_lock_state" preference,
 * and a tap flips that preference and then has ControlService start or stop its lock loop. Two
 * more buttons open pattern creation or close the screen.
 */
package com.lorvono.applock.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvono.applock.module.lock.GestureCreateActivity;
import com.lorvono.service.ControlService;
import com.xingqi.qlxzs.R;

import unnamed.AppPreferences;
import unnamed.BaseActivity;

/**
 * App-lock settings: the lock on/off switch and changing the pattern.
 */
public class LockSettingActivity extends BaseActivity {
    private ImageView switcher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        switcher = (ImageView) findViewById(R.id.iv_switch);
        // The selected state of the image stands for "lock on"; it is read from the preference
        // only once, when the screen is set up.
        switcher.setSelected(AppPreferences.getInstance().getBoolean("app_lock_state"));
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = !switcher.isSelected();
                AppPreferences.getInstance().putBoolean("app_lock_state", on);
                switcher.setSelected(on);
                // Runs after the preference is written, because refreshLockState reads that
                // preference to choose between starting and stopping the loop.
                ControlService.refreshLockState();
            }
        });
        findViewById(R.id.tv_change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LockSettingActivity.this, GestureCreateActivity.class));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
