/*
 * AdLoadAttempt counts only an Ad of this type as a fill; any other Ad means no ad.
 */
package welrenex;

/**
 * A loaded ad, ready to be shown.
 */
public interface AdInstance extends Ad {

	LifecycleCallback getListener();

	TimedHandle getLoadedParams();

	AdViewProvider adView();

	EventTracker getPropertyStates();

	boolean expires();
}
