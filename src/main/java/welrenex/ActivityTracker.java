/*
 * Turns activity resumes and pauses into foreground and background events for one listener. Every
 * resume and pause must be passed in, and the identity set is fetched again on each call, so
 * changes to it apply at once. The first counted resume while not in the foreground reports
 * foreground at once. A pause that drops the count to zero replaces any pending check with a new
 * one on the main looper. That check reports background only if the count is still zero when it
 * runs.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.Set;

/**
 * Tells when the app goes to the background and when it comes back, by counting its resumed
 * activities. Going from one activity to the next leaves none resumed for a moment, so the app
 * is in the background only when none is resumed a second after the last pause. The activities
 * whose class names the identities give are the SDK's own, and don't count.
 */
public class ActivityTracker {

	public interface ActivityTrackerListener {
		void onBackground();

		void onForeground();
	}

	private static final long BACKGROUND_DELAY_MILLIS = 1000;

	private final ValueProvider<Set<String>> identities;
	private final ActivityTrackerListener listener;
	private final Handler handler;
	private int resumed;
	private boolean foreground;

	/**
	 * Runs on the main looper a second after the last pause. If an activity resumed in the
	 * meantime, the count is non-zero and nothing happens. foreground also stayed true, so that
	 * resume fired no second onForeground.
	 */
	private final Runnable backgroundCheck = new Runnable() {
		public void run() {
			if (resumed == 0 && foreground) {
				foreground = false;
				listener.onBackground();
			}
		}
	};

	public ActivityTracker(Context context, ValueProvider<Set<String>> identities, ActivityTrackerListener listener) {
		this.identities = identities;
		this.listener = listener;
		this.handler = new Handler(context.getMainLooper());
	}

	public void resume(Activity activity) {
		if (isOwn(activity)) {
			return;
		}
		resumed++;
		if (!foreground) {
			foreground = true;
			listener.onForeground();
		}
	}

	public void pause(Activity activity) {
		// An activity resumed before the tracking began is not counted.
		if (isOwn(activity) || resumed == 0) {
			return;
		}
		if (--resumed == 0) {
			handler.removeCallbacks(backgroundCheck);
			handler.postDelayed(backgroundCheck, BACKGROUND_DELAY_MILLIS);
		}
	}

	private boolean isOwn(Activity activity) {
		return identities.get().contains(activity.getClass().getName());
	}
}
