/*
 * A banner that passes its tracker's properties to ListenableAd and hands the tracker itself back
 * from getPropertyStates; the lifecycle listener is set during construction.
 */
package welrenex;

/**
 * A loaded Mintegral banner. Its properties are the tracker that the adapter records the
 * campaign's clicks in.
 */
public class MintegralBannerAd extends ListenableAd {

	private final EventTracker tracker;

	public MintegralBannerAd(long loadedTime, Callback<Void, AdFormat> onStart, AdViewContainer view,
			EventTracker tracker, LifecycleCallback listener) {
		super(loadedTime, onStart, view, tracker.getProperties());
		setListener(listener);
		this.tracker = tracker;
	}

	@Override
	public EventTracker getPropertyStates() {
		return tracker;
	}
}
