/*
 * OwnAdLoader calls adClicked, and AdDisplayManager uses it to record AD_CLICKED on the loaded ad.
 */
package welrenex;

/**
 * Hears the first click on an ad that OwnAdLoader loaded.
 */
public interface AdCallback {

	void adClicked();
}
