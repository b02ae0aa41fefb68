/*
 * Callback for a property change, carrying the key, its new value and its previous value.
 */
package welrenex;

public interface PropertyStateListener {

	void onPropertyUpdated(String key, String value, String oldValue);
}
