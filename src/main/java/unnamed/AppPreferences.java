/*
 * Lazily creates one process-wide wrapper around the private SharedPreferences file named
 * preference, opened with the application context from CustomApplication. Reads go straight to
 * that store, and each put goes through one shared Editor and calls commit, which writes
 * synchronously before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvono.CustomApplication;

import java.util.Set;

public class AppPreferences {

    private static AppPreferences instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Protected rather than private, so code in this package or a subclass can create more
     * wrappers over the same file besides the one getInstance keeps.
     */
    protected AppPreferences(Context context) {
        preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first call needs CustomApplication.getInstance() to already return a Context; the second
     * null check inside the lock keeps two racing first calls from both constructing.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null)
                    instance = new AppPreferences(CustomApplication.getInstance());
            }
        }

        return instance;
    }

    public int getInt(String s, int defValue) {
        return preferences.getInt(s, defValue);
    }

    public long getLong(String s, long defValue) {
        return preferences.getLong(s, defValue);
    }

    public String getString(String s, String defValue) {
        return preferences.getString(s, defValue);
    }

    public void putStringSet(String key, final Set<String> set) {
        // commit blocks the calling thread on disk I/O, and its success result is dropped.
        editor.putStringSet(key, set).commit();
    }

    /**
     * Missing keys read as false; getLong(key) below likewise defaults to 0.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);

    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

}
