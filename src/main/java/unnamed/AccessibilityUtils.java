/*
 * Static helper that reads the secure setting listing enabled accessibility services and checks
 * whether this package's SettingAbService is among them.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorvono.service.SettingAbService;

public class AccessibilityUtils {

    /**
     * True when this app's SettingAbService is among the enabled accessibility services.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName service = new ComponentName(context, SettingAbService.class);
        // The setting is a colon-separated list of flattened component names; comparing parsed
        // ComponentNames rather than strings matches both the full and the short form of the class
        // name.
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
