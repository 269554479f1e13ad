/*
 * Copies battery readings from one AppSettings into fields when it is constructed. Only level,
 * health, technology, temperature and voltage have getters.
 */
package unnamed;

import android.content.Context;

/**
 * Snapshot of battery values read once from AppSettings at construction.
 */
public class BatteryInfo {

    private int level;
    private String health;
    private String technology;
    /**
     * Degrees Celsius, already converted from tenths by AppSettings.
     */
    private float temperature;
    private int voltage;
    private boolean charging;
    private String plugType;
    private boolean present;

    public BatteryInfo(Context context) {
        // One AppSettings means one sticky intent, so every field describes the same moment; build
        // a new BatteryInfo to refresh the values.
        AppSettings settings = new AppSettings(context);
        this.level = settings.getBatteryLevel();
        this.charging = settings.isBatteryCharging();
        this.health = settings.getBatteryHealth();
        this.technology = settings.getBatteryTechnology();
        this.temperature = settings.getBatteryTemperature();
        this.voltage = settings.getBatteryVoltage();
        this.plugType = settings.getBatteryPlugType();
        this.present = settings.isBatteryPresent();
    }

    /**
     * The getters return those stored values, not live readings.
     */
    public int getLevel() {
        return level;
    }

    public String getHealth() {
        return health;
    }

    public String getTechnology() {
        return technology;
    }

    public float getTemperature() {
        return temperature;
    }

    public int getVoltage() {
        return voltage;
    }
}
