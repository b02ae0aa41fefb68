package welrenex;

/**
 * A loaded ad, ready to be shown.
 */
public interface AdInstance extends Ad {

	LifecycleCallback getListener();

	TimedHandle getLoadedParams();

	AdView2 adView();

	EventTracker getPropertyStates();

	boolean expires();
}
