/*
 * Gives callers the AdProvider returned by getAdManager.
 */
package welrenex;

public interface AdManagerProvider {

	AdProvider getAdManager();

}
