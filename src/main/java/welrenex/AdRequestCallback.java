/*
 * Carries two user events, a shown ad and a click, from a renderer back to its loader.
 */
package welrenex;

/**
 * What a renderer tells its loader of the user.
 */
public interface AdRequestCallback {

	void onAdShown();

	void adClicked();
}
