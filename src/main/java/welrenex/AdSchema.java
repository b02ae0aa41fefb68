/*
 * Exposes one map of string parameters through three views: the ad's size, the redirect
 * properties, and the OAuth endpoints.
 */
package welrenex;

import java.util.HashMap;
import java.util.Map;

/**
 * How an ad source of the SDK's own loads its ad, from the source's parameters: its size
 * (AD_WIDTH, AD_HEIGHT, in dp), and either OAUTH_TOKEN_ENDPOINT and OAUTH_AD_ENDPOINT, or the
 * redirect's properties (REDIRECT and those that the ad takes).
 */
public class AdSchema implements Dimensions, RedirectSchema, OAuthSchema {

	private final Map<String, String> properties;

	public AdSchema(Map<String, String> properties) {
		// The map is copied, so later changes to the caller's map don't reach the schema.
		this.properties = new HashMap<String, String>(properties);
	}

	@Override
	public int getWidth() {
		return size("AD_WIDTH");
	}

	@Override
	public int getHeight() {
		return size("AD_HEIGHT");
	}

	/**
	 * A missing key gives 0. A present value is trimmed and parsed, so " 320 " gives 320, and a
	 * value that isn't a number throws NumberFormatException.
	 */
	private int size(String key) {
		String value = properties.get(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	@Override
	public Map<String, String> getProperties() {
		// Each call returns a fresh copy, so callers can't change the stored parameters.
		return new HashMap<String, String>(properties);
	}

	@Override
	public String getTokenEndpoint() {
		// Both endpoint getters return null when their key is absent.
		return properties.get("OAUTH_TOKEN_ENDPOINT");
	}

	@Override
	public String getAdEndpoint() {
		return properties.get("OAUTH_AD_ENDPOINT");
	}
}
