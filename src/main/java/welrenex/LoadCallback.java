package welrenex;

/**
 * A loaded ad's presentation hooks, in order: before its view is shown, once it is shown (the
 * impression), and at its end.
 */
public interface LoadCallback {

	void onLoaded(AdContext context);

	void onImpression(AdContext context);

	void onDismissed(AdContext context);
}
