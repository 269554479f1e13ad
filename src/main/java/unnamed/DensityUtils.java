package unnamed;

import com.lorvono.CustomApplication;

/**
 * Unit conversions: DisplayUtils' members, plus dp and sp without a Context.
 */
public class DensityUtils extends DisplayUtils {

    public static int dpToPx(float dp) {
        return DensityUtils2.dpToPx(dp);
    }

    public static int spToPx(float sp) {
        return (int) (sp * CustomApplication.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
