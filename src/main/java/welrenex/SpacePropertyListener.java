/*
 * Turns string property updates from the shown ad into effects on an InterstitialSpace, reaching
 * the space's state through InterstitialSpace's static accessors. Event keys act only when the new
 * value is exactly "true". Each match queues one Space runnable on the space's executor, so the
 * events listener is called there and not on the thread that reported the update. Layout keys
 * change the close button found under ViewIds.CLOSE_BUTTON in the container, and DISABLE_BACK sets
 * the space's adShown flag.
 */
package welrenex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Reacts to property changes on the presented ad. Dismiss, click and video events are forwarded on
 * the executor. Close-button size and visibility and the back flag are applied to the space.
 * Unlike the network forwarders, repeated events are not filtered.
 */
public class SpacePropertyListener implements PropertyStateListener{

	public final InterstitialSpace space;
	/**
	 * Read only on dismissal, for its FINISH_ON_DISMISS property, which decides whether the
	 * space's activity is finished.
	 */
	public final AdInstance adInstance;
	
	/**
	 * Holds no state besides these two references, so one instance can serve every update for the
	 * ad. The Space runnables read space back through it.
	 */
	public SpacePropertyListener(InterstitialSpace space, AdInstance adInstance) {
		this.space=space;
		this.adInstance=adInstance;
	}
	
	@Override
	public void onPropertyUpdated(final String key, String newValue, String oldValue) {
		InterstitialSpace.getLog().debug("updated property " + key + " " + newValue);
		try {
			// Handled before the container check, so a dismissal is still reported after dispose
			// has cleared the container.
			if ("ON_DISMISSED".equals(key) && "true".equals(newValue)) {
				InterstitialSpace.getLog().debug("ON_DISMISSED event ");
				// The runnable keeps this listener and reaches the space through it only when the
				// executor runs it.
				InterstitialSpace.getExecutor(space).execute(new SpaceDismissedRunnable(this));
				if (InterstitialSpace.getActivity(space) != null) {
					// The activity is finished only when the ad's own FINISH_ON_DISMISS property
					// is "true". Otherwise it stays open after dismissal.
					if ("true".equals(adInstance.getPropertyStates().getProperty(
							"FINISH_ON_DISMISS"))) {
						((Activity) InterstitialSpace.getActivity(space)).finish();
					}
				}
			}

			// Clicks and video events are reported after dispose too: a video ad tells that it was
			// closed early only once it has been dismissed.
			if ("AD_CLICKED".equals(key) && "true".equals(newValue)) {
				// AD_CLICKED and the three VIDEO keys share one else-if chain, so a single update
				// queues at most one of these runnables.
				InterstitialSpace.getLog().debug("AD_CLICKED event ");
				InterstitialSpace.getExecutor(space).execute(new SpaceAdClickedRunnable(this));
			} else if ("VIDEO_STARTED".equals(key) && "true".equals(newValue)) {

				InterstitialSpace.getExecutor(space).execute(new SpaceVideoStartedRunnable(this));

			} else if ("VIDEO_DONE".equals(key) && "true".equals(newValue)) {
				// VIDEO_DONE leads to videoCompleted(false) and VIDEO_SKIPPED to
				// videoCompleted(true), through their two runnables.
				InterstitialSpace.getExecutor(space).execute(new SpaceVideoCompletedRunnable(this));

			} else if ("VIDEO_SKIPPED".equals(key) && "true".equals(newValue)) {
				InterstitialSpace.getExecutor(space).execute(new SpaceVideoSkippedRunnable(this));
			}

			// Every remaining key needs the close button inside the container, so they are ignored
			// once it is gone.
			if (InterstitialSpace.getContainer(space) == null) {
				return;
			}

			// The button is looked up for every update that gets this far, even for keys that
			// don't use it. A null result matters only in the size and hide branches, where using
			// it throws into the catch.
			ImageButton close = (ImageButton) InterstitialSpace.getContainer(space).findViewById(
					ViewIds.CLOSE_BUTTON);

			if ("INTERSTITIAL_CLOSE_SIZE".equals(key)) {

				// Null or blank sizes are ignored. A non-numeric value makes parseInt throw, and
				// the catch below logs it.
				if (newValue == null || newValue.trim().equals("")) {
					return;
				}

				// A size in dp, used for both sides. For example "32" makes the button 32 dp
				// square.
				int size = Integer.parseInt(newValue);
				// The cast needs RelativeLayout params on the button. Any other kind throws
				// ClassCastException, which the catch below logs.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) close
						.getLayoutParams();
				// Width and height take the same converted value, so the button ends up square
				// whatever its earlier shape.
				params.width = DensityUtil.dpToPx(InterstitialSpace.getContext(space)
						.getResources(), size);
				params.height = DensityUtil.dpToPx(InterstitialSpace.getContext(space)
						.getResources(), size);

				// The params object is changed in place either way. It is reapplied only when the
				// parent is a ViewGroup.
				ViewParent parent = close.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).updateViewLayout(close, params);
				}

			} else if ("HIDE_INTERSTITIAL_CLOSE".equals(key)
					&& "true".equals(newValue)) {
				// Only "true" hides the button. No value here makes it visible again.
				close.setVisibility(View.GONE);
			} else if ("DISABLE_BACK".equals(key)) {
				// "true" clears adShown. Any other value, null included, sets it.
				if ("true".equals(newValue)) {
					InterstitialSpace.setAdShown(space, false);
				} else {
					InterstitialSpace.setAdShown(space, true);
				}
			}

		} catch (Throwable e) {
			// Any failure here, such as a bad size or a missing close button, is logged and not
			// passed back to the caller.
			InterstitialSpace.getLog().error("ERROR:", e);
		}
	}

}
