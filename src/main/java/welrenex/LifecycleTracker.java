package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.Set;

/**
 * Activates the PostitialScheduler when the app comes to the foreground and deactivates it in the
 * background, as reported by ActivityTracker.
 */
public class LifecycleTracker {

	public final Context context;
	public final PostitialScheduler scheduler;
	public final ActivityTracker activityTracker;

	public LifecycleTracker(final Context context, final ValueProvider<Set<String>> identities, final PostitialScheduler scheduler) {
		this.context = context;
		this.scheduler = scheduler;

		activityTracker = new ActivityTracker(context, identities, new ActivityTracker.ActivityTrackerListener() {
			@Override
			public void onBackground() {
				scheduler.deactivate();
			}

			@Override
			public void onForeground() {
				scheduler.activate();
			}
		});
	}

	public void onResume(final Activity activity) {
		// The refresh runs even for a null activity. Only the tracking step needs one.
		scheduler.refresh();
		if (activity != null) {
			activityTracker.resume(activity);
		}
	}

	public void onPause(final Activity activity) {
		activityTracker.pause(activity);
	}


}
