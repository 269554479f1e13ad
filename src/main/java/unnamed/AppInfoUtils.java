/*
 * Static helpers that query the package manager, activity manager and telephony service, and that
 * mostly swallow exceptions and return defaults instead of throwing. The launcher-app queries and
 * both process scans read the shared IgnoreListStore list to drop ignored entries.
 * getLaunchableApps orders its result with the protectedPackages list filled in the static block.
 * The process scans build AppProcessInfo records: getCpuProcesses folds the CPU usage of
 * unresolvable packages into earlier entries, and getRunningProcesses caps its list at 15.
 * markDevelopedCountry combines getSimCountry with the default locale and saves a flag in
 * AppPreferences.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ShareCompat;
import android.telephony.TelephonyManager;

import com.lorvono.CustomApplication;
import com.lorvono.cpu.AppProcessScanner;
import com.lorvono.utils.memory.AppProcessInfo;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class AppInfoUtils {
    /**
     * Package names pinned to the top of getLaunchableApps in this list's order; the comparator
     * finds them with indexOf, so position 0 sorts first.
     */
    private static List<String> protectedPackages = new ArrayList<>();

    static {
        protectedPackages.add("com.facebook.katana");
        protectedPackages.add("com.tencent.mobileqq");
        protectedPackages.add("com.tencent.mm");
    }

    /**
     * Returns the package's icon, or the bundled ic_default_app drawable when the package manager
     * does not know the package.
     */
    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = CustomApplication.getInstance().getPackageManager();
        Drawable drawable = null;
        try {
            drawable = pm.getApplicationIcon(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            drawable = CustomApplication.getInstance().getResources().getDrawable(R.drawable.ic_default_app);
        }
        return drawable;
    }

    /**
     * Falls back to "1.0" whenever the lookup throws for any reason, including an unknown package.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Builds one AppInfo per launcher activity, leaving out ignored packages and this app itself,
     * so a package with several launcher activities appears once per activity.
     */
    public static List<AppInfo> getLaunchableApps(Context context) {
        ArrayList<AppInfo> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 0);
        List<String> ignored = IgnoreListStore.getInstance().getIgnored();

        // The HashSet copy turns each per-activity ignore check into a hash lookup instead of a
        // list scan.
        Set<String> ignoredSet = new HashSet<>(ignored);
        for (ResolveInfo info : resolved) {
            AppInfo appInfo = new AppInfo();
            // The packageName field receives the activity's visible label and appName receives its
            // package name; the filters and comparator below read them that way.
            appInfo.packageName = info.activityInfo.loadLabel(context.getPackageManager()).toString();
            appInfo.appName = info.activityInfo.packageName;

            if (!ignoredSet.contains(appInfo.appName)) {

                if (appInfo.appName.equals(context.getPackageName())) {
                    continue;
                }
                list.add(appInfo);
            }
        }


        // Protected packages come first in list order, the rest sorted by label
        Collections.sort(list, new Comparator<AppInfo>() {

            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                // With indexes 0, 1 and 2 for the three protected entries: lhs 2 against rhs -1
                // returns -1, so lhs goes first; lhs -1 against rhs 0 returns +1; lhs 0 against
                // rhs 2 returns -1, which keeps list order; two unprotected entries are compared
                // by label.
                int lhsIndex = protectedPackages.indexOf(lhs.appName);
                int rhsIndex = protectedPackages.indexOf(rhs.appName);
                if (lhsIndex == rhsIndex) {
                    if (lhsIndex == -1) {
                        return lhs.packageName.compareTo(rhs.packageName);
                    } else {
                        // The same protected package on both sides, such as two launcher
                        // activities of one package, counts as equal.
                        return 0;
                    }
                }
                if (rhsIndex != -1 && (lhsIndex == -1 || lhsIndex >= rhsIndex)) {
                    return +1;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    /**
     * Opens a chooser for an email with a fixed recipient and subject; any exception is swallowed
     * and nothing is reported to the caller.
     */
    public static void sendFeedback(Activity activity) {
        try {
            ShareCompat.IntentBuilder.from(activity)
                    .setEmailTo(new String[]{"feedback@mail.example"})
                    .setSubject("Cleaner Feedback")
                    .setType("text/email")
                    .setChooserTitle("Send Feedback")
                    .startChooser();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null, after printing the stack trace, when the package cannot be found;
     * GET_UNINSTALLED_PACKAGES also lets packages that were removed with their data kept resolve.
     */
    public static String getAppLabel(String packageName) {
        PackageManager pm = CustomApplication.getInstance().getPackageManager();
        ApplicationInfo applicationInfo = null;
        String appName = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            appName = String.valueOf(applicationInfo.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Unlike getLaunchableApps, this keeps ignored packages and this app, and keys by package
     * name, so a package with several launcher activities keeps only the last one seen.
     */
    public static HashMap<String, AppInfo> getLaunchableAppMap(Context context) {
        HashMap<String, AppInfo> map = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolved) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = info.activityInfo.loadLabel(context.getPackageManager()).toString();
            appInfo.appName = info.activityInfo.packageName;
            map.put(appInfo.appName, appInfo);
        }
        return map;
    }

    /**
     * Turns parsed process-stat rows into AppProcessInfo entries for apps that are not system apps
     * and not ignored. Column 0 is the pid, 2 a CPU percent, 3 and 4 go to processName and
     * packageName, 6 is a size with a unit suffix, 8 is compared to the user names below and kept
     * as uid, and 9 is looked up as a package.
     */
    public static List<AppProcessInfo> getCpuProcesses(Context context) {
        List<String> ignored = IgnoreListStore.getInstance().getIgnored();
        List<AppProcessInfo> processInfoList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<String[]> processLines = AppProcessScanner.parseProcessStats(AppProcessScanner.readProcessStats());
        for (int i = 0, processLinesSize = processLines.size(); i < processLinesSize; i++) {
            String[] elements = processLines.get(i);

            // Rows without a pid are skipped before any other column is read.
            if (elements[0] == null) continue;
            if (elements[8].equals("root") || elements[8].equals("radio") || elements[8].equals("system") || elements[8].equals("shell")) {
                continue;
            }
            ApplicationInfo applicationInfo = null;
            try {

                applicationInfo = pm.getApplicationInfo(elements[9], 0);
                if (applicationInfo == null) continue;
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown package: add its CPU usage to a matching entry already collected
                for (int j = 0; j < processInfoList.size(); j++) {
                    // Only the first entry with a matching uid or processKey receives the usage,
                    // and if none has been collected yet the row is dropped. Example: importance 5
                    // plus a "3%" row becomes 8, while a "0%" row still adds 2 and gives 7.
                    if (processInfoList.get(j).uid.equals(elements[8]) || processInfoList.get(j).processKey.equals(elements[9])) {
                        if (elements[2].replace("%", "").equals("0")) {
                            processInfoList.get(j).importance = ((processInfoList.get(j).importance) + 2);
                        } else {
                            processInfoList.get(j).importance = processInfoList.get(j).importance + Integer.valueOf(elements[2].replace("%", ""));
                        }
                        break;
                    }
                }
                continue;
            }
            AppProcessInfo temp = new AppProcessInfo();
            // A system app gets a record that is never added to the list, so it is left out of the
            // result.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                temp.systemApp = true;
            } else {
                temp.processKey = elements[9];
                // Processes whose name contains "com.yanjun." are skipped, and the ignore list is
                // matched against the process name rather than against column 9.
                if (!applicationInfo.processName.contains("com.yanjun.")) {
                    Logger.log("checkCpu", applicationInfo.processName + "");
                    if (!ignored.contains(applicationInfo.processName)) {
                        temp.pid = Integer.parseInt(elements[0]);
                        temp.importance = Integer.valueOf(elements[2].replace("%", ""));
                        temp.processName = elements[3];
                        temp.packageName = elements[4];
                        long memResident;
                        // Converts the size to bytes using 1000 times powers of 1024: "12M" gives
                        // 12 × 1000 × 1024 = 12,288,000 and "512K" gives 512,000. A numeric part
                        // of 18 or more characters, or a missing suffix, yields 0.
                        if (elements[6].indexOf("M") != -1) {
                            if (elements[6].replace("M", "").length() >= 18) memResident = 0;
                            else memResident = Long.parseLong(elements[6].replace("M", "")) * 1000 * 1024;
                        } else if (elements[6].indexOf("K") != -1) {
                            if (elements[6].replace("K", "").length() >= 18) memResident = 0;
                            else memResident = Long.parseLong(elements[6].replace("K", "")) * 1000;
                        } else if (elements[6].indexOf("G") != -1) {

                            if (elements[6].replace("G", "").length() >= 18) memResident = 0;
                            else memResident = Long.parseLong(elements[6].replace("G", "")) * 1000 * 1024 * 1024;
                        } else memResident = 0;

                        temp.memory = memResident;
                        temp.uid = elements[8];
                        temp.appName = applicationInfo.loadLabel(pm).toString();
                        processInfoList.add(temp);
                    }
                }
            }


        }
        return processInfoList;
    }

    /**
     * Lists up to 15 running apps other than this one and picks its data source by API level:
     * running services above M, ProcessProvider from Lollipop through M, and running app processes
     * below that. A failure on one entry, such as a process name that is not a package name, drops
     * only that entry.
     */
    public static List<AppProcessInfo> getRunningProcesses(Context context) {
        List<AppProcessInfo> processInfoList = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            List<String> ignored = IgnoreListStore.getInstance().getIgnored();
            // Above M, a null or empty service list falls through to the final return, which gives
            // an empty list.
            List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);
            if (runningService != null && runningService.size() != 0) {
                Iterator<ActivityManager.RunningServiceInfo> iterator = runningService.iterator();
                Random random = new Random();
                while (iterator.hasNext()) {
                    AppProcessInfo temp = new AppProcessInfo();
                    try {
                        ActivityManager.RunningServiceInfo appProcess = iterator.next();
                        // This is a substring match, so this app's own extra processes are skipped
                        // as well.
                        if (appProcess.process.contains(context.getPackageName())) {
                            continue;
                        }
                        Logger.log("getRunningApp", appProcess.process + "");

                        if (!ignored.contains(appProcess.process)) {
                            temp.processKey = appProcess.process;
                            PackageManager packageManager = context.getPackageManager();
                            ApplicationInfo app = packageManager.getApplicationInfo(appProcess.process, 0);
                            temp.appName = (String) app.loadLabel(packageManager);
                            // In this branch importance is a random value from 0 to 14, not a
                            // measurement.
                            temp.importance = random.nextInt(15);
                            // getTotalPrivateDirty reports kilobytes, so multiplying by 1024 gives
                            // bytes.
                            temp.memory = am.getProcessMemoryInfo(new int[]{appProcess.pid})[0].getTotalPrivateDirty() * 1024;

                            // Entries stop being added after 15, but the loop still visits every
                            // service.
                            if (processInfoList.size() < 15) {
                                processInfoList.add(temp);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                return processInfoList;
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            List<AndroidAppProcess> androidAppProcesses = ProcessProvider.getRunningProcesses();
            for (int i = 0; i < androidAppProcesses.size(); i++) {
                AppProcessInfo temp = new AppProcessInfo();
                try {
                    // getApplicationInfo runs before the own-package check, so an unknown package
                    // is dropped by the catch before that check is reached.
                    ApplicationInfo app = pm.getApplicationInfo(androidAppProcesses.get(i).getPackageName(), 0);
                    if (androidAppProcesses.get(i).getPackageName().contains(context.getPackageName())) continue;
                    temp.appName = (String) app.loadLabel(pm);
                    temp.processKey = androidAppProcesses.get(i).getPackageName();
                    temp.pid = androidAppProcesses.get(i).pid;
                    // importance is the integer before the first colon of the process's cpu cgroup
                    // entry; a value that is not numeric throws and drops the entry.
                    temp.importance = Integer.parseInt(androidAppProcesses.get(i).cgroup().getGroup("cpu").toString().split(":")[0]);
                    temp.memory = am.getProcessMemoryInfo(new int[]{temp.pid})[0].getTotalPrivateDirty() * 1024;
                    if (processInfoList.size() < 15) {
                        processInfoList.add(temp);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
            ActivityManager.RunningAppProcessInfo appProcess;
            Random random = new Random();
            while (iterator.hasNext()) {
                appProcess = iterator.next();
                // Each package in a process's pkgList becomes its own entry, and all of them share
                // that process's pid for the memory figure.
                for (String s : appProcess.pkgList) {
                    AppProcessInfo temp = new AppProcessInfo();
                    // Packages whose name contains "com.lorvono" are left out.
                    if (s.contains("com.lorvono")) {
                        continue;
                    }
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo app = packageManager.getApplicationInfo(s, 0);
                        temp.appName = (String) app.loadLabel(packageManager);
                        temp.processKey = s;
                        temp.importance = random.nextInt(15);
                        temp.memory = am.getProcessMemoryInfo(new int[]{appProcess.pid})[0].getTotalPrivateDirty() * 1024;
                        if (processInfoList.size() < 15) {
                            processInfoList.add(temp);
                        }
                    } catch (Exception e) {

                    }
                }

            }
        }
        return processInfoList;
    }

    /**
     * Stores under "developed_country" whether the device matches one of the listed country codes.
     * Only the "US" test uses the SIM country, falling back to the locale when the SIM reports
     * none; every other code is compared with the default locale's country. Any exception,
     * including one from getSimCountry, leaves the preference unchanged.
     */
    public static void markDevelopedCountry(Context context) {
        try {
            String simCountry = AppInfoUtils.getSimCountry(context);
            String countryCode = simCountry.isEmpty() ? Locale.getDefault().getCountry() : simCountry;
            String countryName = Locale.getDefault().getCountry();
            if (countryCode.equals("US") ||
                    countryName.equals("AU") ||
                    countryName.equals("CH") ||
                    countryName.equals("NO") ||
                    countryName.equals("FI") ||
                    countryName.equals("SE") ||
                    countryName.equals("NL") ||
                    countryName.equals("KR") ||
                    countryName.equals("AT") ||
                    countryName.equals("IS") ||
                    countryName.equals("DK") ||
                    countryName.equals("EE") ||
                    countryName.equals("IE") ||
                    countryName.equals("IL") ||
                    countryName.equals("BE") ||
                    countryName.equals("FR") ||
                    countryName.equals("HK") ||
                    countryName.equals("GB") ||
                    countryName.equals("SG") ||
                    countryName.equals("JP") ||
                    countryName.equals("CA") ||
                    countryName.equals("NZ") ||
                    countryName.equals("DE") ||
                    countryName.equals("IE")) {
                AppPreferences.getInstance().putBoolean("developed_country", true);
            } else {
                AppPreferences.getInstance().putBoolean("developed_country", false);
            }
        } catch (Exception e) {

        }
    }

    public static String getSimCountry(Context context) {
        // The SIM's ISO country code is uppercased so it can match the uppercase codes in
        // markDevelopedCountry.
        String countryCode = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        Logger.log("ss", "CountryID--->>>" + countryCode);
        return countryCode;
    }
}
