/*
 * Both overloads apply the view options through ViewUtils on the calling thread. The video
 * overload then makes the player's parent view match its container in both directions. An audio
 * ad, which has no player view, gets the options alone.
 */
package welrenex;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * Lays out a video ad once it is shown.
 */
public class AdPlaybackHelper {

	/**
	 * The ad's view options, as for any shown ad.
	 */
	public static void applySettings(RelativeLayout container, Map<String, String> options) {
		ViewUtils.applyOptions(container, options);
	}

	/**
	 * The player fills the container, so that its video sits in the centre; posted to the main
	 * thread. An audio ad has no video view and is left as it is.
	 */
	public static void applySettings(RelativeLayout container, final VideoPlayerView videoView,
			Map<String, String> options) {
		applySettings(container, options);
		if (videoView == null) {
			return;
		}
		// Posted, so the layout change runs on the main thread even when applySettings is called
		// from another thread; it runs after the options have been applied.
		new MainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				((View) videoView.getParent()).setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
		});
	}
}
