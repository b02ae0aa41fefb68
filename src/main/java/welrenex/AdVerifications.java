/*
 * Serves only as a namespace. Its nested Verification adds nothing to AdVerification, and the
 * class holds no list of entries.
 */
package welrenex;

/**
 * The AdVerifications element of a VAST response.
 */
public class AdVerifications {

	/**
	 * One Verification element: its JavaScriptResource, vendor and VerificationParameters.
	 */
	public static class Verification extends AdVerification {

		public Verification(String url, String vendorKey, String params) {
			super(url, vendorKey, params);
		}
	}
}
