/*
 * Gives the pixel bounds an MRAID ad may use. Both are taken from the display metrics once, at
 * construction. There is also a helper that converts dips to pixels.
 */
package welrenex;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Where an MRAID ad may place itself, in pixels: the screen, with the ad's own space at its
 * top-left corner.
 */
public class ScreenBounds {

	private final Rect maxRect;

	public ScreenBounds(Context context, float density) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The rect is fixed at construction, so a later rotation or size change is not reflected.
		maxRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
	}

	public Rect getMaxRect() {
		return maxRect;
	}

	public Rect getCurrentRect() {
		// Returns the same Rect instance as getMaxRect, so a change made through one is seen by
		// the other.
		return maxRect;
	}

	public static int dipsToPixels(int dips, Context context) {
		// Delegates the dp-to-pixel conversion to DensityUtil, using the context's resources.
		return DensityUtil.dpToPx(context.getResources(), dips);
	}
}
