package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

/**
 * Activates AdSettings when the app comes to the foreground and deactivates it in the background,
 * as reported by ActivityTracker.
 */
public class LifecycleTracker {

	public final Context context;
	public final AdSettings lifecycle;
	public final ActivityTracker activityTracker;

	public LifecycleTracker(final Context context, final ValueProvider<Set<String>> identities, final AdSettings settings) {
		this.context = context;
		lifecycle = settings;

		activityTracker = new ActivityTracker(context, identities, new ActivityTracker.ActivityTrackerListener() {
			@Override
			public void onBackground() {
				settings.deactivate();
			}

			@Override
			public void onForeground() {
				settings.activate();
			}
		});
	}

	public void onResume(final Activity activity) {
		// The refresh runs even for a null activity. Only the tracking step needs one.
		lifecycle.refresh();
		if (activity != null) {
			activityTracker.resume(activity);
		}
	}

	public void onPause(final Activity activity) {
		activityTracker.pause(activity);
	}


}
