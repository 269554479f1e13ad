/*
 * Loads lock entries from LockDatabase off the main thread, drops each entry whose package
 * PackageManager can't resolve or has no icon for, and tags the rest as system or user apps with a
 * matching heading. loadAll runs AllAppsLoadTask, which waits for a non-empty table, counts the
 * locked entries it keeps, stores that count under "lock_faviter_num" and hands the list to the
 * LockListListener given to the constructor. loadByKey runs KeyLoadTask for one key and reports to
 * the listener passed with that call. Both tasks share the PackageManager and LockDatabase built
 * in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lorvono.applock.bean.CommLockInfo;

import java.util.Iterator;
import java.util.List;

public class AppListLoader {
    private LockDatabase lockStore;
    private Context context;
    private LockListCallbacks.LockListListener callback;
    private PackageManager packageManager;
    /**
     * Holds only the most recent AllAppsLoadTask; each loadAll call replaces it.
     */
    private AllAppsLoadTask loadTask;

    public AppListLoader(LockListCallbacks.LockListListener callback, Context context) {
        this.callback = callback;
        this.context = context;
        packageManager = context.getPackageManager();
        lockStore = new LockDatabase(context);
    }

    public void loadAll(Context context) {
        this.loadTask = new AppListLoader.AllAppsLoadTask();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks, such as a
        // KeyLoadTask, instead of queuing on the default serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * The filtered list reaches listener.onResult on the main thread; only key is forwarded, since
     * the task reads just the first argument.
     */
    public void loadByKey(String key, final AppListLoader.LoadResultListener listener) {
        (new AppListLoader.KeyLoadTask(listener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{key});
    }

    private class AllAppsLoadTask extends AsyncTask<Void, Void, List<CommLockInfo>> {
        private AllAppsLoadTask() {
        }

        /**
         * Runs on the background thread through doInBackground; entries are removed from the list
         * that queryAll returned, through its iterator.
         */
        protected List<CommLockInfo> queryAll(Void... args) {
            List<CommLockInfo> list = lockStore.queryAll();

            try {
                // Wait until the lock database has been populated
                while (list.size() == 0) {
                    try {
                        Thread.sleep(50L);
                        list = lockStore.queryAll();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                int count = 0;

                Iterator<CommLockInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    CommLockInfo info = iterator.next();

                    try {
                        // With GET_UNINSTALLED_PACKAGES, packages that are uninstalled but still
                        // have a data directory also resolve; an unknown name throws
                        // NameNotFoundException and the entry is removed below.
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                        // An entry stays only if both its ApplicationInfo and its icon are
                        // non-null; iterator.remove drops it without breaking the iteration.
                        if (appInfo != null && packageManager.getApplicationIcon(appInfo) != null) {
                            String topTitle;
                            // A preinstalled package with FLAG_SYSTEM gets sysApp true and the
                            // system heading; a user-installed one gets false and the user
                            // heading.
                            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                info.setSysApp(true);
                                topTitle = "系统应用";
                            } else {
                                info.setSysApp(false);
                                topTitle = "用户应用";
                            }

                            info.setTopTitle(topTitle);
                            // Only kept entries are counted, so a locked entry whose package no
                            // longer resolves adds nothing.
                            if (info.isLocked()) {
                                ++count;
                            }
                        } else {
                            iterator.remove();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        iterator.remove();
                    }
                }

                // With 10 kept entries of which 3 are locked, this stores 3; an exception inside
                // the try skips this write, but the list is still returned.
                AppPreferences.getInstance().putInt("lock_faviter_num", count);
            } catch (Exception ignored) {
            }

            return list;
        }

        /**
         * Called from onPostExecute on the main thread and passes the list to the constructor's
         * callback.
         */
        protected void deliverResult(List<CommLockInfo> list) {
            super.onPostExecute(list);
            callback.onLoaded(list);
        }

        @Override
        protected List<CommLockInfo> doInBackground(Void[] voids) {
            return this.queryAll(voids);
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> commLockInfos) {
            this.deliverResult(commLockInfos);
        }
    }

    public interface LoadResultListener {
        void onResult(List<CommLockInfo> list);
    }

    private class KeyLoadTask extends AsyncTask<String, Void, List<CommLockInfo>> {
        private LoadResultListener listener;

        public KeyLoadTask(LoadResultListener listener) {
            this.listener = listener;
        }

        /**
         * Applies the same filtering and tagging as queryAll, but it doesn't wait for data and
         * doesn't count locks, so an empty result is returned at once.
         */
        protected List<CommLockInfo> queryByKey(String... keys) {
            List<CommLockInfo> list = lockStore.queryByKey(keys[0]);
            Iterator<CommLockInfo> iterator = list.iterator();

            String topTitle;
            // The outer loop runs once: after the inner loop drains the iterator, the method
            // returns.
            while (true) {
                while (iterator.hasNext()) {
                    CommLockInfo info = iterator.next();

                    try {
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                        if (appInfo != null && packageManager.getApplicationIcon(appInfo) != null) {
                            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                info.setSysApp(true);
                                topTitle = "系统应用";
                            } else {
                                info.setSysApp(false);
                                topTitle = "用户应用";
                            }

                            info.setTopTitle(topTitle);
                        } else {
                            iterator.remove();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        iterator.remove();
                    }
                }

                return list;
            }
        }

        /**
         * Called on the main thread; the listener given to loadByKey receives the filtered list.
         */
        protected void deliverResult(List<CommLockInfo> d) {
            super.onPostExecute(d);
            this.listener.onResult(d);
        }

        @Override
        protected List<CommLockInfo> doInBackground(String[] strings) {
            return this.queryByKey(strings);
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> commLockInfos) {
            this.deliverResult(commLockInfos);
        }
    }
}
