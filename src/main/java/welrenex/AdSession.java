/*
 * Has a single setter through which a NetworkAdListener is attached.
 */
package welrenex;

/**
 * A mediated network's full-screen session, which tells its listener of the show.
 */
public interface AdSession {

	void setListener(NetworkAdListener listener);
}
