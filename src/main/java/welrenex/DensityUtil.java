/*
 * Converts dp to pixels, rounded to the nearest pixel; for example, 50 dp at density 1.5 gives 75
 * px.
 */
package welrenex;

import android.content.res.Resources;

public class DensityUtil {

	public static int dpToPx(Resources resources, int dp) {
		return Math.round(dp * resources.getDisplayMetrics().density);
	}
}
