/*
 * Converts dp to pixels with the app's display density, adding 0.5 before truncating to round: 10
 * dp at density 1.5 gives 15.
 */
package unnamed;

import com.lorvono.CustomApplication;

/**
 * 单位转换
 */
public class DensityUtils2 {
	public static int dpToPx(float dp) {
		return (int) (dp * CustomApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}
}
