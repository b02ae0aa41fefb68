/*
 * Overrides the one-week age check so that keeps returns true for every entry.
 */
package welrenex;

import java.io.File;

/**
 * A file cache's entries stay until they are removed.
 */
public class DefaultEvictionPolicy extends ExpiryPolicy {

	@Override
	public boolean keeps(File entry) {
		return true;
	}
}
