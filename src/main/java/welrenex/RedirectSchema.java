/*
 * Schema whose ad is loaded through the redirect, described by a map of string properties.
 */
package welrenex;

import java.util.Map;

/**
 * A schema that loads its ad through the ad server's redirect.
 */
public interface RedirectSchema {

	Map<String, String> getProperties();
}
