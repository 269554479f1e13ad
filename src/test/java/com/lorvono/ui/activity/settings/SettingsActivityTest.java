/*
 * Checks that two settings switches change behaviour outside the settings screen. The smart-locker
 * switch decides whether the lock screen's static launcher starts anything. The temperature-unit
 * switch decides which unit the cool-down result layout shows. setUp forces both to on, because
 * each is held outside any single activity and would otherwise carry over from earlier tests.
 */
package com.lorvono.ui.activity.settings;

import android.app.Application;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvono.cpu.CoolResultLayout;
import com.lorvono.ui.activity.NewSimpleLockActivity;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;
import unnamed.CleanTimeChecker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CleanTimeChecker.setSmartLockerEnabled(true);
        // Stored as true here and the switch starts checked; one click makes the reading end in
        // ˚F, so true is the Celsius side.
        AppPreferences.getInstance().putBoolean("temperature_unit", true);
    }

    @Test
    public void smartLockerSwitchOffStopsLockScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat locker = settings.findViewById(R.id.switch_smart_locker);
        assertTrue(locker.isChecked());
        NewSimpleLockActivity.startLockScreen(app);
        // Consumes the launch so that the null check after the toggle cannot see a leftover
        // intent.
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // Unchecking stops the launcher at once, with no restart of the settings screen.
        locker.performClick();
        NewSimpleLockActivity.startLockScreen(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        locker.performClick();
        NewSimpleLockActivity.startLockScreen(app);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void temperatureUnitSwitchIsReadByCoolResult() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat unit = settings.findViewById(R.id.switch_temperature_unit);
        assertTrue(unit.isChecked());
        unit.performClick();

        // The layout is inflated with no parent only to reach its views; the same instance is
        // reused below.
        View root = LayoutInflater.from(settings).inflate(R.layout.activity_cool_result_new, null);
        CoolResultLayout cool = root.findViewById(R.id.cool_down_result);
        cool.showTemperature();
        String shown = ((TextView) root.findViewById(R.id.tv_rest_time)).getText().toString();
        // The text is passed as the message so that a wrong suffix shows the whole reading.
        assertTrue(shown, shown.endsWith("\u02daF"));

        // A fresh settings screen starting unchecked proves the click above was saved, not just
        // shown.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_temperature_unit)).isChecked());
        ((SwitchCompat) again.findViewById(R.id.switch_temperature_unit)).performClick();
        // The same layout now shows Celsius, so the unit is read on each showTemperature call and
        // not fixed at inflation.
        cool.showTemperature();
        shown = ((TextView) root.findViewById(R.id.tv_rest_time)).getText().toString();
        assertTrue(shown, shown.endsWith("\u02daC"));
    }
}
