/*
 * keeps compares an entry's modification time with the current clock; subclasses may override it,
 * as DefaultEvictionPolicy does.
 */
package welrenex;

import java.io.File;

/**
 * Which entries of a file cache stay: those written in the last week.
 */
public class ExpiryPolicy {

	/**
	 * 7 x 24 x 60 x 60 x 1000 = 604,800,000 ms; the L suffixes keep the product in long
	 * arithmetic.
	 */
	private static final long WEEK_MILLIS = 7L * 24L * 60L * 60L * 1000L;

	public boolean keeps(File entry) {
		// A missing file reports lastModified 0, so its age is huge and it is not kept.
		return System.currentTimeMillis() - entry.lastModified() < WEEK_MILLIS;
	}
}
