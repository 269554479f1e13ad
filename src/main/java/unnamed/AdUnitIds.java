/*
 * Chooses ad identifier strings for a placement name. The stored developed_country flag from
 * AppPreferences picks between two parallel sets of identifiers. For the smart-locker placement,
 * getAdUnitId also sorts the time since the stored installation_time into four age ranges, and
 * past fifteen days it prefers an identifier saved in preferences. getPlacementId maps six
 * result-screen placements to their own identifiers, and every other placement gets a default.
 */
package unnamed;

import android.view.Display;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class AdUnitIds {

    /**
     * Public and mutable, and it holds lowercase two-letter codes; HashSet lookups are
     * case-sensitive, so a caller must lowercase a code before calling contains.
     */
    public static final Set<String> developedCountries = new HashSet<>();

    static {
        developedCountries.addAll(Arrays.asList("au", "us", "ca", "nz", "jp", "nl", "se", "kr", "de", "gb", "fr", "hk", "sg"));
    }

    /**
     * A null eventPlacement throws NullPointerException; every placement other than
     * ad_smart_locker returns the default identifier in both branches.
     */
    public static String getAdUnitId(String eventPlacement) {
        // An unset flag reads as false, so the developing-country branch is used until something
        // stores true.
        boolean isDeveloped = AppPreferences.getInstance().getBoolean("developed_country", false);
        String numb = "ADMOB_AD_UNIT_ID_DEFAULT";
        if (isDeveloped) {
            if (eventPlacement.equals("ad_smart_locker")) {
                // An unset installation time reads as 0, which makes the elapsed time equal the
                // current epoch millis and always lands in the fifteen-day branch.
                long installationTime = AppPreferences.getInstance().getLong("installation_time", 0);
                // A day is 86,400,000 ms and fifteen days is 1,296,000,000, still below the int
                // limit, so the int product does not overflow. Comparisons are strict, so exactly
                // fifteen days falls to the six-day bucket, and seven days elapsed gives
                // AFTER_6_DAYS.
                if (System.currentTimeMillis() - installationTime > 15 * (1000 * 60 * 60 * 24)) {
                    // A non-empty stored admob_developed value overrides the built-in identifier;
                    // an empty or missing one falls back to it below.
                    numb = AppPreferences.getInstance().getString("admob_developed", "");
                    if (numb.isEmpty()) {
                        numb = "ADMOB_AD_UNIT_ID_DEVELOPED_AFTER_15_DAYS";
                    }
                } else if (System.currentTimeMillis() - installationTime > 6 * (1000 * 60 * 60 * 24)) {
                    numb = "ADMOB_AD_UNIT_ID_DEVELOPED_AFTER_6_DAYS";
                } else if (System.currentTimeMillis() - installationTime > 2 * (1000 * 60 * 60 * 24)) {
                    numb = "ADMOB_AD_UNIT_ID_DEVELOPED_AFTER_2_DAYS";
                } else {
                    numb = "ADMOB_AD_UNIT_ID_DEVELOPED_NEW";
                }
            }
        } else {
            if (eventPlacement.equals("ad_smart_locker")) {
                long installationTime = AppPreferences.getInstance().getLong("installation_time", 0);
                if (System.currentTimeMillis() - installationTime > 15 * (1000 * 60 * 60 * 24)) {
                    // Same override rule, read from admob_developing.
                    numb = AppPreferences.getInstance().getString("admob_developing", "");
                    if (numb.isEmpty()) {
                        numb = "ADMOB_AD_UNIT_ID_DEVELOPING_AFTER_15_DAYS";
                    }
                } else if (System.currentTimeMillis() - installationTime > 6 * (1000 * 60 * 60 * 24)) {
                    numb = "ADMOB_AD_UNIT_ID_DEVELOPING_AFTER_6_DAYS";
                } else if (System.currentTimeMillis() - installationTime > 2 * (1000 * 60 * 60 * 24)) {
                    numb = "ADMOB_AD_UNIT_ID_DEVELOPING_AFTER_2_DAYS";
                } else {
                    numb = "ADMOB_AD_UNIT_ID_DEVELOPING_NEW";
                }
            }
        }
        return numb;
    }

    public static void bindAdView(WeakHashMap cachedViews, String eventPlacement) {
    }

    public static void bindAdViewWithDisplay(WeakHashMap cachedViews, String eventPlacement, Display display) {
    }

    /**
     * The checks are separate ifs rather than else-ifs, but the placement strings are distinct, so
     * at most one assignment runs; a null placement throws.
     */
    public static String getPlacementId(String placement) {
        String numb = "FB_PLACEMENT_ID_DEFAULT";
        boolean isDeveloped = AppPreferences.getInstance().getBoolean("developed_country", false);
        if (isDeveloped) {
            if (placement.equals("ad_cool_new_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPED_COOL";
            }

            if (placement.equals("ad_battery_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPED_BATTERY";
            }

            if (placement.equals("ad_shortcut_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPED_SHORTCUT";
            }

            if (placement.equals("ad_boost_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPED_BOOST";
            }

            if (placement.equals("ad_junk_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPED_JUNK";
            }

            if (placement.equals("ad_applock_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPED_APPLOCK";
            }

        } else {
            if (placement.equals("ad_cool_new_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPING_COOL";
            }

            if (placement.equals("ad_battery_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPING_BATTERY";
            }

            if (placement.equals("ad_shortcut_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPING_SHORTCUT";
            }

            if (placement.equals("ad_boost_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPING_BOOST";
            }

            if (placement.equals("ad_junk_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPING_JUNK";
            }

            if (placement.equals("ad_applock_result")) {
                numb = "FB_PLACEMENT_ID_DEVELOPING_APPLOCK";
            }
        }
        return numb;
    }
}
