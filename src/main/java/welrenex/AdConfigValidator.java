/*
 * Only static checks. isValid rejects a null or empty map and stops at the first entry whose key
 * or value is null or only whitespace. For example, {"A"="1", "B"=" "} is invalid because B's
 * value trims to empty.
 */
package welrenex;

import java.util.Map;

/**
 * Checks the params parsed from an ad source ("K=V;K=V") before a network reads them. They are
 * valid when there is at least one and no key or value is null or blank. Which keys a network
 * needs, such as ADMOB_APP_ID, each network checks itself right after.
 */
public final class AdConfigValidator {

	private AdConfigValidator() {
	}

	public static boolean isValid(final Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return false;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (isBlank(entry.getKey()) || isBlank(entry.getValue())) {
				return false;
			}
		}
		return true;
	}

	private static boolean isBlank(final String value) {
		return value == null || value.trim().isEmpty();
	}
}
