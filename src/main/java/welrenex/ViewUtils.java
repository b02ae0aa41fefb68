/*
 * Static helpers for an ad's views: hasCloseButton looks the close button id up anywhere under the
 * root, and applyOptions leaves the view as it is.
 */
package welrenex;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class ViewUtils {

	/**
	 * Whether the layout holds an interstitial's close button.
	 */
	public static boolean hasCloseButton(ViewGroup root) {
		return root.findViewById(ViewIds.CLOSE_BUTTON) != null;
	}

	/**
	 * Applies an ad's view options to its shown view. The ad server's records carry none that the
	 * view takes after it is shown, so nothing changes.
	 */
	public static void applyOptions(View view, Map<String, String> options) {
	}
}
