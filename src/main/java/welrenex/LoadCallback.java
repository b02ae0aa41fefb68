/*
 * Each of the three hooks receives the AdFormat of the ad being presented.
 */
package welrenex;

/**
 * A loaded ad's presentation hooks, in order: before its view is shown, once it is shown (the
 * impression), and at its end.
 */
public interface LoadCallback {

	void onLoaded(AdFormat format);

	void onImpression(AdFormat format);

	void onDismissed(AdFormat format);
}
