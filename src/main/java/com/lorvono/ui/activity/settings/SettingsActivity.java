/*
 * Settings screen whose initViews binds three switches. Each switch is set from its stored value
 * before its listener is attached, so that initial setChecked neither writes the value back nor
 * posts or cancels the notification. After that, every toggle writes straight to storage. The
 * smart-locker value lives behind CleanTimeChecker. The temperature-unit and toolbar values live
 * in AppPreferences under string keys that default to true.
 */
package com.lorvono.ui.activity.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.lorvono.notification_new.NotificationHelper;
import com.lorvono.ui.activity.BaseLayoutActivity;
import com.xingqi.qlxzs.R;

import unnamed.AppPreferences;
import unnamed.CleanTimeChecker;

/**
 * App settings: one switch per stored setting, each showing the stored value and writing it back.
 */
public class SettingsActivity extends BaseLayoutActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
        setStatusBarColor(getResources().getColor(R.color.tab));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SwitchCompat lockerSwitch = (SwitchCompat) findViewById(R.id.switch_smart_locker);
        lockerSwitch.setChecked(CleanTimeChecker.isSmartLockerEnabled());
        lockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CleanTimeChecker.setSmartLockerEnabled(isChecked);
            }
        });

        // true = Celsius, read by CoolResultLayout
        SwitchCompat unitSwitch = (SwitchCompat) findViewById(R.id.switch_temperature_unit);
        // The key and the default here must match every other reader of the unit; otherwise the
        // readers disagree when nothing has been stored yet.
        unitSwitch.setChecked(AppPreferences.getInstance().getBoolean("temperature_unit", true));
        unitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().putBoolean("temperature_unit", isChecked);
            }
        });

        SwitchCompat toolbarSwitch = (SwitchCompat) findViewById(R.id.switch_toolbar_notification);
        // The default of true means the toolbar notification counts as on until the user turns it
        // off.
        toolbarSwitch.setChecked(AppPreferences.getInstance().getBoolean("toolbar_notification", true));
        toolbarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().putBoolean("toolbar_notification", isChecked);
                // Storing the choice alone would not change what is on screen, so the notification
                // is also posted or cancelled here; cancelling uses id 3154.
                if (isChecked) {
                    NotificationHelper.showNotification(SettingsActivity.this);
                } else {
                    NotificationHelper.cancelNotification(SettingsActivity.this, 3154);
                }
            }
        });
    }
}
