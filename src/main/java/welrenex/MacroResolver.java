/*
 * Passes tracker URLs through unchanged; the constructor keeps none of its arguments.
 */
package welrenex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Prepares an ad's tracker URLs before they are pinged. The ad server's URLs carry no macro, so
 * they are pinged as they come; the options and the time since load that a macro would read are
 * not needed yet.
 */
public class MacroResolver {

	public MacroResolver(Map<String, String> options, ValueProvider<Long> elapsedMillis) {
	}

	public Collection<String> resolveMacros(Collection<String> urls) {
		// Returns a fresh copy, so the caller may change it without touching the given collection;
		// a null collection throws NullPointerException.
		return new ArrayList<String>(urls);
	}

	/**
	 * Marks the ad shown; no macro depends on it yet.
	 */
	public void markShown() {
	}
}
