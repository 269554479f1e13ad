/*
 * Keeps one SQLite table keyed by package name, holding the app label and two 0/1 flags, locked
 * and unlocked. Every instance uses one shared static open helper and keeps the writable database
 * it opened. Flag updates touch only existing rows, so a package must first be added by syncApps.
 * Reading a flag for an unknown package gives false.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvono.applock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lock state per installed app: whether it is locked, and whether it was unlocked for now (so the
 * lock loop does not ask again at once). LoadAppListService keeps the rows in step with the
 * installed apps.
 */
public class LockDatabase {
    private static final String TABLE = "lock_info";
    /**
     * Shared by all instances so that they use the same database connection. It is replaced only
     * when a different context object is passed.
     */
    private static Helper helper;

    private final SQLiteDatabase db;

    public LockDatabase(Context context) {
        db = helper(context.getApplicationContext()).getWritableDatabase();
    }

    private static synchronized Helper helper(Context appContext) {
        // Compared by identity. Callers pass the application context, which is the same object
        // across calls, so the helper is normally created once.
        if (helper == null || helper.context != appContext) {
            helper = new Helper(appContext);
        }
        return helper;
    }

    public List<CommLockInfo> queryAll() {
        return query(null, null);
    }

    public List<CommLockInfo> queryByKey(String key) {
        // The key is wrapped in % on both sides, so it matches anywhere in the label or the
        // package name; for example, "cam" matches "camera". SQLite's LIKE ignores case for ASCII
        // letters.
        String like = "%" + key + "%";
        return query("app_name LIKE ? OR package_name LIKE ?", new String[]{like, like});
    }

    private List<CommLockInfo> query(String selection, String[] args) {
        List<CommLockInfo> list = new ArrayList<>();
        // The result is sorted by app_name. The selection is null for queryAll, which returns
        // every row.
        Cursor c = db.query(TABLE, new String[]{"package_name", "app_name", "locked"}, selection, args,
                null, null, "app_name");
        try {
            while (c.moveToNext()) {
                // Column indexes follow the projection order: 0 is the package, 1 the label and 2
                // the locked flag. The unlocked flag is not read here.
                list.add(new CommLockInfo(c.getString(0), c.getString(1), c.getInt(2) == 1));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void lock(String packageName) {
        update(packageName, "locked", true);
    }

    public void unlock(String packageName) {
        update(packageName, "locked", false);
    }

    public void setUnlocked(String packageName, boolean unlocked) {
        update(packageName, "unlocked", unlocked);
    }

    public boolean isLocked(String packageName) {
        return flag(packageName, "locked");
    }

    public boolean isUnlocked(String packageName) {
        return flag(packageName, "unlocked");
    }

    private void update(String packageName, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        // Changes zero rows when the package has no row; no row is created here.
        db.update(TABLE, values, "package_name = ?", new String[]{packageName});
    }

    private boolean flag(String packageName, String column) {
        Cursor c = db.query(TABLE, new String[]{column}, "package_name = ?", new String[]{packageName},
                null, null, null);
        try {
            // False both when no row exists and when the flag is 0.
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }

    /**
     * Adds new apps unlocked, renews labels, and drops the rows of apps no longer installed.
     */
    public void syncApps(List<CommLockInfo> installed) {
        Set<String> packages = new HashSet<>();
        // Run as one transaction so a failure part-way leaves the table as before. Without
        // setTransactionSuccessful, endTransaction rolls the changes back.
        db.beginTransaction();
        try {
            for (CommLockInfo info : installed) {
                packages.add(info.getPackageName());
                ContentValues values = new ContentValues();
                values.put("app_name", info.getAppName());
                // Updates first and inserts only when no row matched, so an app's existing lock
                // flags survive a label change.
                if (db.update(TABLE, values, "package_name = ?", new String[]{info.getPackageName()}) == 0) {
                    values.put("package_name", info.getPackageName());
                    values.put("locked", 0);
                    values.put("unlocked", 0);
                    db.insert(TABLE, null, values);
                }
            }
            // Runs after the inserts and inside the same transaction, so it also reads the new
            // rows. Every row whose package is missing from the given list is deleted, which means
            // an empty list deletes every row.
            for (CommLockInfo info : queryAll()) {
                if (!packages.contains(info.getPackageName())) {
                    db.delete(TABLE, "package_name = ?", new String[]{info.getPackageName()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        private final Context context;

        Helper(Context context) {
            // Database file at version 1. onCreate runs once, when the file does not yet exist.
            super(context, "applock.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, app_name TEXT,"
                    + " locked INTEGER NOT NULL DEFAULT 0, unlocked INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
