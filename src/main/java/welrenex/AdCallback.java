package welrenex;

/**
 * Hears the first click on an ad that AdLoader3 loaded.
 */
public interface AdCallback {

	void adClicked();
}
